package com.zalberio.mapmarker.USA.dp.LACSLink;

/**
 * The value tables of a packed LACSLink output address record. A packed reference is one-based
 * (0 means absent) and is read with the radix given beside each table.
 */
public interface ILACSOutputAddressConstants
{
	/** The characters of packed address numbers, three to an unsigned short. */
	char[] NUMBER_CHARS = { ' ', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
					'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '-', '/', '.' };

	/** The radix of one packed character: 40 * 40 * 40 fits in an unsigned short. */
	int NUMBER_CHARS_MAX = NUMBER_CHARS.length;

	/** Record types: firm, general delivery, highrise, post office box, rural route, street. */
	char[] RECORD_TYPES = { 'F', 'G', 'H', 'P', 'R', 'S' };

	long RECORD_TYPE_MAX = RECORD_TYPES.length + 1;

	String[] DIRECTIONALS = { "N", "S", "E", "W", "NE", "NW", "SE", "SW" };

	long DIRECTIONALS_MAX = DIRECTIONALS.length + 1;

	/** Odd/even codes: 0 both, 1 odd, 2 even. */
	int[] ODD_EVENS = { 0, 1, 2 };

	long ODD_EVEN_MAX = ODD_EVENS.length + 1;
}
