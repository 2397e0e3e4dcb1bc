/*
 * Pairs a word with a soundex and a bit set of word kinds. The static tests each read bits from a
 * bare attribute value, so callers such as AddressWord can test attributes without an instance.
 * Only the number, numeric and delimiter bits are ever derived from the characters; the article,
 * common, numeral, thoroughfare type and directional bits come only from the caller.
 */
package com.zalberio.mapmarker.cgge.address;

/**
 * A word with its soundex and its attributes, a bit set of the kinds of word it is (number,
 * article, thoroughfare type, ...). Attributes given as -1 are worked out from the characters.
 */
public class CodedWord {

	public static final int ATTRIB_NUMBER = 1;
	public static final int ATTRIB_NUMERIC = 1 << 1;
	public static final int ATTRIB_NUMERAL = 1 << 2;
	public static final int ATTRIB_ARTICLE = 1 << 8;
	public static final int ATTRIB_COMMON = 1 << 4;
	public static final int ATTRIB_THOROUGHFARE_TYPE = 1 << 9;
	public static final int ATTRIB_DIRECTIONAL = 1 << 10;
	public static final int ATTRIB_DELIMITER = 1 << 6;

	private String m_word;
	private int m_soundex;
	private int m_attributes;

	public CodedWord(String word, int soundex, int attributes) {
		m_word = word;
		m_soundex = soundex;
		// A value of -1 means not given, so the bits are derived once here; later setWord calls
		// leave the attributes as they were.
		m_attributes = attributes == -1 ? attributesOf(word) : attributes;
	}

	public CodedWord(CodedWord copy) {
		// The copy passes on the stored bits, which are never -1 unless setAttributes made them
		// so, so bits given by a caller, such as article, survive the copy and are not derived
		// again.
		this(copy.m_word, copy.m_soundex, copy.m_attributes);
	}

	/** NUMBER for digits only, NUMERIC for a word holding a digit, DELIMITER for punctuation. */
	public static int attributesOf(String word) {
		// Null or empty text gets no bits, so it counts as significant.
		if (word == null || word.length() == 0) {
			return 0;
		}
		boolean digits = false;
		boolean allDigits = true;
		boolean letterOrDigit = false;
		for (int i = 0; i < word.length(); i++) {
			char ch = word.charAt(i);
			digits |= Character.isDigit(ch);
			allDigits &= Character.isDigit(ch);
			letterOrDigit |= Character.isLetterOrDigit(ch);
		}
		// A word with no letter or digit, such as "-" or "/", gets only the delimiter bit (64).
		if (!letterOrDigit) {
			return ATTRIB_DELIMITER;
		}
		// Example: "12" gives NUMBER | NUMERIC = 3, "12A" gives NUMERIC = 2, and "Main" gives 0.
		return (allDigits ? ATTRIB_NUMBER : 0) | (digits ? ATTRIB_NUMERIC : 0);
	}

	public String getWord() {
		return m_word;
	}

	public void setWord(String word) {
		m_word = word;
	}

	public char[] getChars() {
		return m_word == null ? new char[0] : m_word.toCharArray();
	}

	public int getSoundex() {
		return m_soundex;
	}

	public int getAttributes() {
		return m_attributes;
	}

	public void setAttributes(int attributes) {
		m_attributes = attributes;
	}

	public static boolean isNumber(int attributes) {
		return (attributes & ATTRIB_NUMBER) != 0;
	}

	public static boolean isNumeric(int attributes) {
		return (attributes & ATTRIB_NUMERIC) != 0;
	}

	public static boolean isNumeral(int attributes) {
		return (attributes & ATTRIB_NUMERAL) != 0;
	}

	public static boolean isArticleWord(int attributes) {
		return (attributes & ATTRIB_ARTICLE) != 0;
	}

	public static boolean isCommonWord(int attributes) {
		return (attributes & ATTRIB_COMMON) != 0;
	}

	public static boolean isThoroughfareTypeWord(int attributes) {
		return (attributes & ATTRIB_THOROUGHFARE_TYPE) != 0;
	}

	public static boolean isDirectionalWord(int attributes) {
		return (attributes & ATTRIB_DIRECTIONAL) != 0;
	}

	public static boolean isDelimiter(int attributes) {
		return (attributes & ATTRIB_DELIMITER) != 0;
	}

	/** A word that names something: no article, common word or delimiter. */
	public static boolean isSignificantWord(int attributes) {
		// Only these three bits exclude a word; a number, thoroughfare type or directional word
		// still counts as significant.
		return (attributes & (ATTRIB_ARTICLE | ATTRIB_COMMON | ATTRIB_DELIMITER)) == 0;
	}

	@Override
	public String toString() {
		return m_word;
	}
}
