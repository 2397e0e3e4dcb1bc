/*
 * Adds left and right child links to an inner index item, writing and reading them right after the
 * inherited key and value data on a RandomAccessFile.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.IOException;
import java.io.RandomAccessFile;

/** The class intended to allow tree-sub index classes to be written to the file. */
public class TreeFileInnerIndexItem extends FileInnerIndexItem {

	/**
	 * Both links start from InnerIndexLink.getNoLinkLink(), so an item with no children still has
	 * links to write.
	 */
	private InnerIndexLink leftLink=InnerIndexLink.getNoLinkLink();
	
	private InnerIndexLink rightLink=InnerIndexLink.getNoLinkLink();
	
	public TreeFileInnerIndexItem(MapMarkerIndexKey key, FileInnerIndexValue value) {
		super(key, value);
	}
	
	public InnerIndexLink getLeftLink() {
		return leftLink;
	}
	
	public InnerIndexLink getRightLink() {
		return rightLink;
	}
	
	public void write(RandomAccessFile output) throws IOException {
		super.write(output);
		leftLink.write(output);
		rightLink.write(output);
	}
	
	/**
	 * Reads the same fields in the same order as write; reading in another order would fill the
	 * links with the wrong bytes.
	 */
	public void read(RandomAccessFile input) throws IOException {
		super.read(input);
		leftLink.read(input);
		rightLink.read(input);
	}

}
