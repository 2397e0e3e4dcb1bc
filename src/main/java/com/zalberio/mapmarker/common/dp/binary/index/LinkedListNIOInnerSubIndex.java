/*
 * A list inner index marked as a sub index through INIOInnerSubIndex, with all its behaviour
 * inherited unchanged.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.RandomAccessDataStream;

public class LinkedListNIOInnerSubIndex extends LinkedListNIOInnerIndex implements INIOInnerSubIndex {

    public LinkedListNIOInnerSubIndex(RandomAccessDataStream indexFile, INIOInnerIndexHelper helper) {
        super(indexFile, helper);
    }
}
