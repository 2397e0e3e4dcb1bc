package com.zalberio.mapmarker.cgge.parser;

/**
 * The words and characters a country's parser treats specially.
 */
public interface ICGGEParserTerms {

	boolean isDelimiter(String str);

	/** The delimiter characters, as one string. */
	String getDelimiters();

	boolean isAbbreviatableWord(String word);

	boolean isCommonWord(String word);

	boolean isThoroughfareType(String word);
}
