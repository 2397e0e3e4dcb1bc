/*
 * An inner index item stored in an NIO stream that remembers where it was last written or read.
 * Both write and read first record the current stream position in selfLink, then handle the key
 * followed by the value. getSelfLink gives that start offset to callers.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.RandomAccessDataStream;

import java.io.IOException;

public class NIOInnerIndexItem extends InnerIndexItem{
	private NIOInnerIndexLink selfLink=new NIOInnerIndexLink();
	/**
	 * Constructor for NIOInnerIndexItem
	 */
	public NIOInnerIndexItem(MapMarkerIndexKey key, NIOInnerIndexValue value) {
		super(key, value);
	}
	public NIOInnerIndexLink getSelfLink(){
		return selfLink;
	}
	public void write(RandomAccessDataStream file) throws IOException{
		selfLink.setLink(file.getFilePointer());
		this.getKey().write(file);
		((NIOInnerIndexValue)this.getValue()).write(file);
	}

	public void read(RandomAccessDataStream file) throws IOException {
		selfLink.setLink(file.getFilePointer());
		this.getKey().read(file);
		((NIOInnerIndexValue)this.getValue()).read(file);
	}

}
