/*
 * Two-value tag, COMMON with mask 0 or UNCOMMON with mask 1, that getMask turns into a byte and
 * getEncoding turns back into a tag; getEncoding throws IllegalArgumentException for any other
 * byte.
 */
package com.zalberio.mapmarker.USA.dp.fast;

public class FipsEncoding
{
	public final static byte		COMMON_MASK = 0;
	public final static byte		UNCOMMON_MASK = 1;
	public final static byte		MASK_COUNT = 2;
	
	public final static FipsEncoding	COMMON = new FipsEncoding(COMMON_MASK);
	public final static FipsEncoding	UNCOMMON = new FipsEncoding(UNCOMMON_MASK);

	private final byte	m_mask;

	private FipsEncoding(byte mask)
	{
		m_mask = mask;
	}
	
	public byte getMask()
	{
		return(m_mask);
	}
	
	public static FipsEncoding getEncoding(byte mask)
	{
		switch (mask)
		{
		case COMMON_MASK:
			return(COMMON);
		case UNCOMMON_MASK:
			return(UNCOMMON);
		}
		
		throw new IllegalArgumentException();
	}
}
