package com.zalberio.mapmarker.USA.dp.USPS;

import com.zalberio.mapmarker.utils.DataInputUtilities;
import com.zalberio.mapmarker.utils.SeekableDataInput;

import java.io.IOException;

/**
 * One probe: a single bit in one byte of the hash file that must be set for the key to count as
 * present.
 */
public class USPSHashTest {
	/**
	 * The top three bits of the first key byte pick the bit. For 0xA3 the top bits are 101, so the
	 * index is 5, the mask is 4, and the first byte becomes 0x03.
	 */
	private static final int MASK_SHIFT = 5;
	private static final int MASK_MASK = 0x7;
	private static final int FIRST_BYTE_MASK = 0x1F;

	private int m_offset;
	private short m_mask;
	
	/*
	 * Pre-calculated array of bitmasks to avoid having to
	 * calculate these each for test run.
	 */
	private static final short[] MASKS = {
		128, /* 10000000 */
		64, /* 01000000 */
		32, /* 00100000 */
		16, /* 00010000 */
		8, /* 00001000 */
		4, /* 00000100 */
		2, /* 00000010 */
		1}; /* 00000001 */
	
	/**
	 * Constructor.
	 * 
	 * Extracts the required bits from the key to be used to generate the offset
	 * to be probed.
	 * 
	 * @param keyBytes an array of bytes from which the hash test will be built.
	 * @param fileSizeMask mask to be applied to allow file size wraparound.
	 */
	public USPSHashTest(byte[] keyBytes, int fileSizeMask) {
		// Bytes are signed, so the shifted value is sign extended and has
		// to be masked down to the three mask index bits.
		int maskIndex = (keyBytes[0] >> MASK_SHIFT) & MASK_MASK;
		
		// Set the mask.
		m_mask = MASKS[maskIndex];
		
		// Clear the mask index bits. This approach has the side effect of
		// modifying the incoming byte array.
		keyBytes[0] = (byte) (keyBytes[0] & FIRST_BYTE_MASK);

		// Extract the integer and apply the size mask to get the offset.
		m_offset = DataInputUtilities.getIntFromByteArray(0, keyBytes) & fileSizeMask;
	}
	
	public final boolean test(SeekableDataInput hashStream) throws IOException {
		// Seek to offset and read a byte;
		hashStream.seek(m_offset);
		// MASKS[0] is 128, so index 0 probes the high bit.
		return ((hashStream.readUnsignedByte() & m_mask) != 0);
	}
}
