/*
 * Adds a next link to a file index item so items form a singly linked list; it starts as NO_LINK
 * and is stored right after the base item's data.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.IOException;
import java.io.RandomAccessFile;

public class LinkedListFileInnerIndexItem extends FileInnerIndexItem{

	private InnerIndexLink nextLink;

	public LinkedListFileInnerIndexItem(MapMarkerIndexKey key, FileInnerIndexValue value){
		super(key,value);
		nextLink = InnerIndexLink.getNoLinkLink();
	}

	public InnerIndexLink getNextLink(){
		return nextLink;
	}

	public void write(RandomAccessFile out)
	throws IOException{
		super.write(out);
		nextLink.write(out);
	}

	public void read(RandomAccessFile in)
	throws IOException{
		super.read(in);
		nextLink.read(in);
	}
}
