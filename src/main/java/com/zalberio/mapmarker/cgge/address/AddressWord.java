package com.zalberio.mapmarker.cgge.address;

/**
 * A word of an address as the parser and matcher see it: its coded word, the field it was
 * given for (m_wordType) and its share of the field's weight (m_weight, the shares of a field
 * adding up to 100).
 */
public class AddressWord {

	public int m_weight;
	public FieldType m_wordType;

	private CodedWord m_codedWord;

	public AddressWord(CodedWord codedWord) {
		m_codedWord = codedWord;
	}

	/** A copy of the word, with its type and weight. */
	public AddressWord(AddressWord other) {
		this(new CodedWord(other.m_codedWord));
		m_weight = other.m_weight;
		m_wordType = other.m_wordType;
	}

	public AddressWord(String word) {
		this(new CodedWord(word, 0, -1));
	}

	public CodedWord getCodedWord() {
		return m_codedWord;
	}

	public void setCodedWord(CodedWord codedWord) {
		m_codedWord = codedWord;
	}

	public String getWord() {
		return m_codedWord.getWord();
	}

	public void setWord(String word) {
		m_codedWord = new CodedWord(word, m_codedWord.getSoundex(), -1);
	}

	public char[] getWordChars() {
		return m_codedWord.getChars();
	}

	/** The characters upper-cased, as the dictionaries index them. */
	public char[] getNormalizedChars() {
		return getWord() == null ? new char[0] : getWord().toUpperCase().toCharArray();
	}

	public int getWordLength() {
		return getWord() == null ? 0 : getWord().length();
	}

	public int length() {
		return getWordLength();
	}

	public int getSoundex() {
		return m_codedWord.getSoundex();
	}

	public short getAttributes() {
		return (short) m_codedWord.getAttributes();
	}

	public boolean isNumber() {
		return CodedWord.isNumber(getAttributes());
	}

	public boolean isNumeric() {
		return CodedWord.isNumeric(getAttributes());
	}

	public boolean isNumeral() {
		return CodedWord.isNumeral(getAttributes());
	}

	public boolean isArticleWord() {
		return CodedWord.isArticleWord(getAttributes());
	}

	public boolean isCommonWord() {
		return CodedWord.isCommonWord(getAttributes());
	}

	public boolean isThoroughfareTypeWord() {
		return CodedWord.isThoroughfareTypeWord(getAttributes());
	}

	public boolean isDirectionalWord() {
		return CodedWord.isDirectionalWord(getAttributes());
	}

	public boolean isDelimiter() {
		return CodedWord.isDelimiter(getAttributes());
	}

	public boolean isSignificantWord() {
		return CodedWord.isSignificantWord(getAttributes());
	}

	public static boolean isSignificantWord(AddressWord word) {
		return word.isSignificantWord();
	}

	@Override
	public String toString() {
		return getWord();
	}
}
