/*
 * Packs small sub-codes into an int by mixed-radix arithmetic, and reads and writes 24-bit
 * big-endian integers.
 */
package com.zalberio.mapmarker.USA.dp.fast;

import com.zalberio.mapmarker.utils.DataInputUtilities;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class DataUtilities
{
	/**
	 * For example, appendSubCode(7, 3, 5) gives 38, extractSubCode(38, 5) gives 3 and
	 * stripSubCode(38, 5) gives 7; the round trip needs 0 <= subCode < subCodeCount and a
	 * non-negative value that doesn't overflow.
	 */
	public static int appendSubCode(int value, int subCode, int subCodeCount)
	{
		value *= subCodeCount;
		value += subCode;
		
		return(value);
	}
	
	public static int extractSubCode(int value, int subCodeCount)
	{
		return(value % subCodeCount);
	}
	
	public static int stripSubCode(int value, int subCodeCount)
	{
		return(value / subCodeCount);
	}

	public static int readThreeByteValue(DataInput dataInput, boolean signed)
		throws IOException
	{
		byte[] bytes = DataInputUtilities.readByteArray(dataInput, 3);
		
		// When signed, the top byte sign-extends: bytes FF FF FE read as -2 when signed and as
		// 16777214 when unsigned.
		int	value = (signed ? ((int)bytes[0]) : ((int)bytes[0] & 0xFF)) << 16;
		value += ((int)bytes[1] & 0xFF) << 8;
		value += ((int)bytes[2] & 0xFF) << 0;
		
		return(value);
	}
	
	/**
	 * Writes only the low 24 bits, most significant first; values outside -8388608..16777215 do
	 * not survive a round trip.
	 */
	public static void writeThreeByteValue(DataOutput dataOutput, int value)
		throws IOException
	{
		dataOutput.write((value >>> 16) & 0xFF);
		dataOutput.write((value >>> 8) & 0xFF);
		dataOutput.write((value >>> 0) & 0xFF);
	}
}
