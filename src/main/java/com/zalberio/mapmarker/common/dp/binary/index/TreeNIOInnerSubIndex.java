/*
 * Lets the red-black tree NIO inner index serve as an INIOInnerSubIndex, passing the stream and
 * helper straight to its parent.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.RandomAccessDataStream;

/**
 * a tree NIO inner subindex
 */
public class TreeNIOInnerSubIndex 
	extends RedBlackTreeNIOInnerIndex
	implements INIOInnerSubIndex {
	
	public TreeNIOInnerSubIndex(RandomAccessDataStream stream, INIOInnerIndexHelper helper) {
		super(stream, helper);
	}
}
