/*
 * Defines a closed set of eleven singleton encoding tags, each holding one byte mask from 0 to 10,
 * so that a mask read from a stream can be turned back into a shared instance. The constructor is
 * private, so the static constants are the only instances and tags can be compared with ==.
 * getMask gives the byte to write, and getEncoding maps a byte back to its constant. The names
 * pair each tag with an equal value, a plus or minus offset of one to three, or a one- to
 * four-byte width.
 */
package com.zalberio.mapmarker.USA.dp.fast;

public class BlockEncoding
{
	public final static byte		EQUAL_MASK = 0;
	public final static byte		EQUAL_PLUS_1_MASK = 1;
	public final static byte		EQUAL_MINUS_1_MASK = 2;
	public final static byte		EQUAL_PLUS_2_MASK = 3;
	public final static byte		EQUAL_MINUS_2_MASK = 4;
	public final static byte		EQUAL_PLUS_3_MASK = 5;
	public final static byte		EQUAL_MINUS_3_MASK = 6;
	public final static byte		ONE_BYTE_MASK = 7;
	public final static byte		TWO_BYTE_MASK = 8;
	public final static byte		THREE_BYTE_MASK = 9;
	public final static byte		FOUR_BYTE_MASK = 10;
	/**
	 * Equals the number of masks, because the masks run from 0 to 10 with no gaps.
	 */
	public final static byte		MASK_COUNT = 11;
	
	/**
	 * Each instance keeps the matching *_MASK constant, so getEncoding(x.getMask()) returns x
	 * itself.
	 */
	public final static BlockEncoding	EQUAL = new BlockEncoding(EQUAL_MASK);
	public final static BlockEncoding	EQUAL_PLUS_1 = new BlockEncoding(EQUAL_PLUS_1_MASK);
	public final static BlockEncoding	EQUAL_MINUS_1 = new BlockEncoding(EQUAL_MINUS_1_MASK);
	public final static BlockEncoding	EQUAL_PLUS_2 = new BlockEncoding(EQUAL_PLUS_2_MASK);
	public final static BlockEncoding	EQUAL_MINUS_2 = new BlockEncoding(EQUAL_MINUS_2_MASK);
	public final static BlockEncoding	EQUAL_PLUS_3 = new BlockEncoding(EQUAL_PLUS_3_MASK);
	public final static BlockEncoding	EQUAL_MINUS_3 = new BlockEncoding(EQUAL_MINUS_3_MASK);
	public final static BlockEncoding	ONE_BYTE = new BlockEncoding(ONE_BYTE_MASK);
	public final static BlockEncoding	TWO_BYTE = new BlockEncoding(TWO_BYTE_MASK);
	public final static BlockEncoding	THREE_BYTE = new BlockEncoding(THREE_BYTE_MASK);
	public final static BlockEncoding	FOUR_BYTE = new BlockEncoding(FOUR_BYTE_MASK);

	private final byte	m_mask;

	private BlockEncoding(byte mask)
	{
		m_mask = mask;
	}
	
	public byte getMask()
	{
		return(m_mask);
	}
	
	/**
	 * For example, getEncoding((byte)9) returns THREE_BYTE; any byte outside 0 to 10, including a
	 * negative one, ends at the throw below.
	 */
	public static BlockEncoding getEncoding(byte mask)
	{
		switch (mask)
		{
		case EQUAL_MASK:
			return(EQUAL);
		case EQUAL_PLUS_1_MASK:
			return(EQUAL_PLUS_1);
		case EQUAL_MINUS_1_MASK:
			return(EQUAL_MINUS_1);
		case EQUAL_PLUS_2_MASK:
			return(EQUAL_PLUS_2);
		case EQUAL_MINUS_2_MASK:
			return(EQUAL_MINUS_2);
		case EQUAL_PLUS_3_MASK:
			return(EQUAL_PLUS_3);
		case EQUAL_MINUS_3_MASK:
			return(EQUAL_MINUS_3);
		case ONE_BYTE_MASK:
			return(ONE_BYTE);
		case TWO_BYTE_MASK:
			return(TWO_BYTE);
		case THREE_BYTE_MASK:
			return(THREE_BYTE);
		case FOUR_BYTE_MASK:
			return(FOUR_BYTE);
		}
		
		// Reached only when no case matched, so an unknown mask fails instead of mapping to a
		// default tag.
		throw new IllegalArgumentException();
	}
}
