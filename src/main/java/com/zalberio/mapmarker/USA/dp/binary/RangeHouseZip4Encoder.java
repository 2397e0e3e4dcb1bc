package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.USA.RangeHouseZip4Info;

/**
 * Space constrained encoding of the zip four, low house and high house
 * compressed values for a range of house numbers into a single byte.
 * 
 */
public class RangeHouseZip4Encoder
{
	/* bits for the incoming zip four compressed values */
	private static final byte ZIP4_MASK = (byte) 0x3;
	
	/* bits for the incoming low house compressed values */ 
	private static final byte LOW_HOUSE_MASK = (byte) 0x3;
	
	/* bits for the incoming high house compressed values */
	private static final byte HIGH_HOUSE_MASK = (byte) 0x3;
	
	/* shift constants */
	private static final byte LOW_HOUSE_SHIFT = (byte) 2;
	private static final byte HIGH_HOUSE_SHIFT = (byte) 4;

	/* denote no information */
	private static final byte NO_INFO = (byte) 0;

	/**
	 * Create a composite of the zip four, low house number and high house
	 * number information.
	 */
	public static byte encode(RangeHouseZip4Info info)
	{
		byte zip4 = encodeZip4(info.getZip4CompressedValue());
		byte lowHouse = encodeLowHouse(info.getLowHouseCompressedValue());
		byte highHouse = encodeHighHouse(info.getHighHouseCompressedValue());
		// Bits 0-1 hold zip four, bits 2-3 low house, bits 4-5 high house. Each value must be 0 to
		// 3, because encode does not mask. Example: 1, 2, 3 gives 1 | 8 | 48 = 57.
		return (byte) (zip4 | lowHouse | highHouse);
	}

	/**
	 * Decode the individual values and return the information.
	 */
	public static RangeHouseZip4Info decode(byte composite)
	{
		RangeHouseZip4Info info = new RangeHouseZip4Info();
		// A zero byte means all three values are 0, so the record is returned with no setter
		// called.
		if (composite == NO_INFO)
		{
			return info;
		}
		info.setZip4Compressed(decodeZip4(composite));
		info.setLowHouseCompressed(decodeLowHouse(composite));
		info.setHighHouseCompressed(decodeHighHouse(composite));
		return info;
	}

	private static byte encodeLowHouse(byte value)
	{
		return (byte) (value << LOW_HOUSE_SHIFT);
	}

	private static byte decodeLowHouse(byte composite)
	{
		// The mask drops sign-extended bits, so a negative composite still decodes each field to 0
		// to 3.
		return (byte) ((composite >> LOW_HOUSE_SHIFT) & LOW_HOUSE_MASK);
	}

	private static byte encodeHighHouse(byte value)
	{
		return (byte) (value << HIGH_HOUSE_SHIFT);
	}

	private static byte decodeHighHouse(byte composite)
	{
		return (byte) ((composite >> HIGH_HOUSE_SHIFT) & HIGH_HOUSE_MASK);
	}

	private static byte encodeZip4(byte value)
	{
		// No shift: zip four sits in the low two bits as given.
		return value;
	}

	private static byte decodeZip4(byte composite)
	{
		return (byte) (composite & ZIP4_MASK);
	}
}
