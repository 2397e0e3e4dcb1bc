package com.zalberio.mapmarker.CAN.dp.binary;

/**
 * Packs the two halves of a Canadian postal code into a short: the FSA
 * (letter, digit, letter, e.g. "K1A") and the LDU (digit, letter, digit,
 * e.g. "0B1"). A value that is not in that form gives -1.
 */
public final class DataEncoder
{
	private DataEncoder()
	{
	}

	public static short encodeFSA(String fsa)
	{
		if (fsa == null || fsa.length() != 3)
			return -1;
		int l1 = letter(fsa.charAt(0)), d = digit(fsa.charAt(1)), l2 = letter(fsa.charAt(2));
		if (l1 < 0 || d < 0 || l2 < 0)
			return -1;
		return (short) ((l1 * 10 + d) * 26 + l2);
	}

	public static short encodeLDU(String ldu)
	{
		if (ldu == null || ldu.length() != 3)
			return -1;
		int d1 = digit(ldu.charAt(0)), l = letter(ldu.charAt(1)), d2 = digit(ldu.charAt(2));
		if (d1 < 0 || l < 0 || d2 < 0)
			return -1;
		return (short) ((d1 * 26 + l) * 10 + d2);
	}

	/**
	 * @return the FSA that encodeFSA packed into the value, or null for -1
	 */
	public static String decodeFSA(short value)
	{
		if (value < 0)
			return null;
		return new String(new char[] {(char) ('A' + value / 260), (char) ('0' + value / 26 % 10), (char) ('A' + value % 26)});
	}

	/**
	 * @return the LDU that encodeLDU packed into the value, or null for -1
	 */
	public static String decodeLDU(short value)
	{
		if (value < 0)
			return null;
		return new String(new char[] {(char) ('0' + value / 260), (char) ('A' + value / 10 % 26), (char) ('0' + value % 10)});
	}

	private static int letter(char c)
	{
		c = Character.toUpperCase(c);
		return (c >= 'A' && c <= 'Z') ? c - 'A' : -1;
	}

	private static int digit(char c)
	{
		return (c >= '0' && c <= '9') ? c - '0' : -1;
	}
}
