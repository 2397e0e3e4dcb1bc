/*
 * Tree index item that adds a parent link and a red/black flag to the base item's fields. New
 * items start red, as red-black insertion expects. write and read must keep the same order: base
 * fields, then the parent link, then one boolean.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.RandomAccessDataStream;

import java.io.IOException;

public class RedBlackTreeNIOInnerIndexItem extends TreeNIOInnerIndexItem
{
	private NIOInnerIndexLink parentLink = new NIOInnerIndexLink();
	private boolean red;
	
	public RedBlackTreeNIOInnerIndexItem( MapMarkerIndexKey key,NIOInnerIndexValue value)
	{
		super(key,value);
		makeRed();
	}
	
	public boolean isRed() {return red;}
	public void makeRed() { red = true; }
	public void makeBlack() { red = false; }

	public NIOInnerIndexLink getParent() { return parentLink; }
	
	public void write(RandomAccessDataStream raf) throws IOException
	{
		super.write(raf);
		parentLink.write(raf);
		raf.writeBoolean(red);
	}
	public void read( RandomAccessDataStream raf) throws IOException
	{
		super.read( raf);
		parentLink.read( raf);
		red = raf.readBoolean();
	}
}
