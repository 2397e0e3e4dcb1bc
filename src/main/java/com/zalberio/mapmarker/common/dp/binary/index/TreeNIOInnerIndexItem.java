/*
 * Adds left and right child links to a NIO inner index item, writing and reading them after the
 * inherited key and value data on a RandomAccessDataStream.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.RandomAccessDataStream;

import java.io.IOException;

/** The class intended to allow tree-sub index classes to be written to the file. */
public class TreeNIOInnerIndexItem extends NIOInnerIndexItem {

	/**
	 * Each item gets its own new links, which read fills in place.
	 */
	private NIOInnerIndexLink leftLink = new NIOInnerIndexLink();
	
	private NIOInnerIndexLink rightLink = new NIOInnerIndexLink();
	
	public TreeNIOInnerIndexItem(MapMarkerIndexKey key, NIOInnerIndexValue value) {
		super(key, value);
	}
	
	public NIOInnerIndexLink getLeftLink() {
		return leftLink;
	}
	
	public NIOInnerIndexLink getRightLink() {
		return rightLink;
	}
	
	public void write(RandomAccessDataStream output) throws IOException {
		super.write(output);
		leftLink.write(output);
		rightLink.write(output);
	} 
	
	/**
	 * Reads the same fields in the same order as write: inherited data, then the left link, then
	 * the right link.
	 */
	public void read(RandomAccessDataStream input) throws IOException {
		super.read(input);
		leftLink.read(input);
		rightLink.read(input);
	}

}
