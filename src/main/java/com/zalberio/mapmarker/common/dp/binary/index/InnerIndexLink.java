/*
 * Holds a file offset linking index records, plus linkToLink, the offset where this link was last
 * read or written, so update can overwrite it in place; NO_LINK (-1) marks a missing value of
 * either.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.RandomAccessFile;

public class InnerIndexLink implements MapMarkerIndexValue {

	protected static final long NO_LINK = -1L;

	private long link;
	private long linkToLink;

	public InnerIndexLink(){
		this(NO_LINK);
	}

	public InnerIndexLink(long link){
		this.link = link;
		this.linkToLink = NO_LINK;
	}

	public static InnerIndexLink getNoLinkLink(){
		return new InnerIndexLink();
	}

	public void setLink(long link){
		this.link = link;
	}

	public long getLink(){
		return link;
	}

	protected void setLinkToLink(long linkToLink){
		this.linkToLink = linkToLink;
	}

	public long getLinkToLink(){
		return linkToLink;
	}

	public boolean isLink(){
		return link != NO_LINK;
	}

	public void write(DataOutput out)
	throws IOException {
		// The casts mean write and read need a RandomAccessFile.
		this.linkToLink = ((RandomAccessFile)out).getFilePointer();
		out.writeLong(link);
	}

	public void read(DataInput in)
	throws IOException {
		this.linkToLink = ((RandomAccessFile)in).getFilePointer();
		link = in.readLong();
	}

	public void update(RandomAccessFile file)
	throws IOException{
		// Nothing is written until the link has been read or written once, and the caller's file
		// position is restored afterwards.
		if(linkToLink != NO_LINK){
			long filePointer = file.getFilePointer();
			file.seek(linkToLink);
			write(file);
			file.seek(filePointer);
		}
	}

	public boolean equals(Object obj){
		return (this.link == ((InnerIndexLink)obj).link);
	}

}
