/*
 * Five singleton tags with masks 0 to 4, named for how house-number ranges fall on the left or
 * right side. getMask gives the byte to store and getEncoding returns the shared instance for that
 * byte. The constructor is private, so the constants are the only instances and tags can be
 * compared with ==.
 */
package com.zalberio.mapmarker.USA.dp.fast;

public class HouseNumberEncoding
{
	public final static byte		ALL_RANGES_ON_LEFT_MASK = 0;
	public final static byte		ALL_RANGES_ON_RIGHT_MASK = 1;
	public final static byte		ALL_ODD_ON_LEFT_MASK = 2;
	public final static byte		ALL_ODD_ON_RIGHT_MASK = 3;
	public final static byte		OTHER_MASK = 4;
	/**
	 * Equals the number of masks, because the masks run from 0 to 4 with no gaps.
	 */
	public final static byte		MASK_COUNT = 5;

	public final static HouseNumberEncoding	ALL_RANGES_ON_LEFT = new HouseNumberEncoding(ALL_RANGES_ON_LEFT_MASK);
	public final static HouseNumberEncoding	ALL_RANGES_ON_RIGHT = new HouseNumberEncoding(ALL_RANGES_ON_RIGHT_MASK);
	public final static HouseNumberEncoding	ALL_ODD_ON_LEFT = new HouseNumberEncoding(ALL_ODD_ON_LEFT_MASK);
	public final static HouseNumberEncoding	ALL_ODD_ON_RIGHT = new HouseNumberEncoding(ALL_ODD_ON_RIGHT_MASK);
	public final static HouseNumberEncoding	OTHER = new HouseNumberEncoding(OTHER_MASK);
	
	private final byte	m_mask;

	private HouseNumberEncoding(byte mask)
	{
		m_mask = mask;
	}
	
	public byte getMask()
	{
		return(m_mask);
	}

	/**
	 * For example, getEncoding((byte)3) returns ALL_ODD_ON_RIGHT; 5 or a negative byte throws
	 * IllegalArgumentException.
	 */
	public static HouseNumberEncoding getEncoding(byte mask)
	{
		switch (mask)
		{
		case ALL_RANGES_ON_LEFT_MASK:
			return(ALL_RANGES_ON_LEFT);
		case ALL_RANGES_ON_RIGHT_MASK:
			return(ALL_RANGES_ON_RIGHT);
		case ALL_ODD_ON_LEFT_MASK:
			return(ALL_ODD_ON_LEFT);
		case ALL_ODD_ON_RIGHT_MASK:
			return(ALL_ODD_ON_RIGHT);
		case OTHER_MASK:
			return(OTHER);
		}
		
		throw new IllegalArgumentException();
	}
}
