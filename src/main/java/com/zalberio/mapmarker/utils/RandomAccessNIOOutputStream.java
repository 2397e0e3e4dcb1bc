package com.zalberio.mapmarker.utils;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * <p>This class is used whenever random access writing to a file is required.
 * This code allows for what appear to be seek() and other random access file
 * calls as long as all of this is done before flush() is called.
 * <p> Essentially once flush or close is called, this stream behaves in a way
 * equivalent to a FileOutputStream with a ByteBuffer interface.
 * <p>The assumption throughout is that you will do all of your seeks before you
 * call flush().  This means that all of your writing back and forth (holes and such)
 * is done before that final flush.
 */
public class RandomAccessNIOOutputStream extends NIOOutputStream implements IRandomAccessStream {
	
	// have we ever actually read information from the file
	private boolean bufferFilled;
	
	// what's the highest position that we've ever put data into
	private int highWaterMark = 0;
	




	/**
	 * Open a stream to a file.
	 *
	 */
	public RandomAccessNIOOutputStream(File file) throws IOException {
		super(file, true);
	}

	/**
	 * Get the current position within the file
	 */
	public long getFilePointer() throws IOException {
		return getPosition() + getBuffer().position();
	}

	/**
	 * Seek the random access output stream to the given position
	 * @param seekPos the position to seek to
	 */
	public void seek(long seekPos) throws IOException {
		
		int newSeekOffset = (int)(seekPos - this.getPosition());
		ByteBuffer buffer = this.getBuffer();
		int currentPos = buffer.position();
		
		// Moving within the buffer first records the current position, so the high water mark
		// still covers bytes written beyond the new position.
		if (bufferFilled && (newSeekOffset >= 0) && (newSeekOffset < buffer.limit())) {
			updateHighWaterMark(currentPos);
			buffer.position(newSeekOffset);
		 } else {
			 // if the buffer isn't filled, or in certain circumstances
			 if (newSeekOffset >= 0 && (newSeekOffset <= buffer.position() ||
					 newSeekOffset <= highWaterMark)) {
				 updateHighWaterMark(currentPos);
				 buffer.position(newSeekOffset);
			} else {
				// Drains the buffer up to its high water mark, then reads the block starting at
				// seekPos so later writes overlay existing file content.
				FileChannel channel = this.getChannel();
				 this.write();
				 channel.position(seekPos);
				 channel.read(buffer);
				 this.bufferFilled = true;
				 buffer.position(0);
				 this.setPosition(seekPos);
			 }
	       }
	}

	/**
	 * Get the length of the randomaccess stream
	 */
	public final long length() throws IOException {

		long channelSizeBytes = this.getChannel().size();
		long position = this.getPosition();
		
		// Example: size 1000, buffer at 900 and used up to 300 gives a length of 1200.
		long bufLimit = position + this.getBuffer().limit();
		if(bufLimit > channelSizeBytes){
		
			long bufMaxPos = this.getBuffer().position() > this.highWaterMark ? this.getBuffer().position() : (long)this.highWaterMark;
			long potentialSize = position + bufMaxPos;
			return potentialSize > channelSizeBytes ? potentialSize : channelSizeBytes;
		}
		else {
			return channelSizeBytes;		

		}
	}
		
	private void updateHighWaterMark(int newMark) {
		if (newMark > highWaterMark)
			highWaterMark = newMark;

	}
	
	protected void write() throws IOException {
		// make sure everything up to the high water mark gets written
		if (this.highWaterMark > this.getBuffer().position()) {
			// Extends the drained range to the high water mark; the mark resets afterwards because
			// the buffer has been cleared.
			this.getBuffer().position(this.highWaterMark);
		}

		super.write();
		this.highWaterMark = 0;
		this.bufferFilled = false;


	}

}
