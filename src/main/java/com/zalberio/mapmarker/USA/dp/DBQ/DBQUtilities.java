package com.zalberio.mapmarker.USA.dp.DBQ;

import java.io.DataInput;
import java.io.IOException;

/**
 * This class holds utility function used mostly by the DBQ data source creator
 * classes.
 */
public class DBQUtilities {
	/**
	 * Converts a byte[] to a String.
	 * @param bytes the byte[] to convert into a String
	 */
	public static String convert(byte bytes[]) {
		StringBuffer buffer = new StringBuffer();
		
		for (int count = 0; count < bytes.length; ++count) { buffer.append((char)(bytes[count] & 0xFF)); }
		
		return buffer.toString();
	}
	/**
	 * Reads a big-endian unsigned 4 byte integer from the DataInput. The
	 * bytes are masked into a long so the returned value is never negative.
	 * @param in the DataInput to read from
	 * @return a long containing the unsigned int read
	 */
	public static long readUnsignedInt(DataInput in) throws IOException {
		byte b[] = new byte[4];
		long result;
		
		in.readFully(b, 0, 4);
		
		// Example: bytes FF 00 00 01 give 4278190081. Without the masks, the sign-extended 0xFF
		// would fill the upper bits and the result would be negative.
		result = (long) b[0] & 0xFF;
		result = (result << 8) | ((long) b[1] & 0xFF);
		result = (result << 8) | ((long) b[2] & 0xFF);
		result = (result << 8) | ((long) b[3] & 0xFF);
		
		return result;
	}

}
