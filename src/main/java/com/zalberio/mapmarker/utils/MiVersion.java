package com.zalberio.mapmarker.utils;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Simple class to read, write and manage a version numbering.  A version number is comprised of three bytes which correspond to the major release number, the minor release number and the revision level.
 */
public class MiVersion {

	/**
	 * Defaults give version 1.0.0 until the numbers are set or read.
	 */
	private byte major = 1;
	private byte minor = 0;
	private byte revision = 0;

	public MiVersion() {
	}

	public MiVersion(byte major, byte minor, byte revision) {
		this.major = major;
		this.minor = minor;
		this.revision = revision;
	}

	/**
	 * Set the major release number
	 * @param b the major release number to be set
	 * @category Release Numbers
	 */
	public void setMajorRelease(byte b) {
		major = b;
	}

	/**
	 * Set the minor release number
	 * @param b the minor release number to be set
	 * @category Release Numbers
	 */
	public void setMinorRelease(byte b) {
		minor = b;
	}

	/**
	 * Set the revision number
	 * @param b the revision number to be set
	 * @category Release Numbers
	 */
	public void setRevision(byte b) {
		revision = b;
	}

	/**
	 * Get the full version number as a String
	 * @return the version number as a string in the format:  major.minor.revision.
	 * @category Version String
	 */
	public String getVersionString() {
		// Bytes are signed, so a revision set to (byte)200 prints as "1.0.-56".
		StringBuffer buff = new StringBuffer();
		
		buff.append(major);
		buff.append(".");
		buff.append(minor);
		buff.append(".");
		buff.append(revision);
		
		return buff.toString();
	}

	/**
	 * Read in the Release bytes and set them according to the content of the di parameter
	 * @param di DataInput stream containing version bytes
	 * @throws IOException
	 */
	public void read(DataInput di) throws IOException {
		
		// Reads in the same major, minor, revision order that write uses. If fewer than three
		// bytes remain, EOFException is thrown after the earlier fields are already changed.
		major = di.readByte();
		minor = di.readByte();
		revision = di.readByte();	
	}

	/**
	 * Write out the version numbers to the data output
	 * @param dout DataOutput stream to write the version bytes to
	 * @throws IOException
	 */
	public void write(DataOutput dout) throws IOException {
		
		dout.writeByte(major);
		dout.writeByte(minor);
		dout.writeByte(revision);
		
	}

}
