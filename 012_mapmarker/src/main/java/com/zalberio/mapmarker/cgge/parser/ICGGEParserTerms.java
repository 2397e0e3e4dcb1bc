package com.zalberio.mapmarker.cgge.parser;

/**
 * The words and characters a country's parser treats specially.
 */
public interface ICGGEParserTerms {

	boolean isDelimiter(String str);

	boolean isAbbreviatableWord(String word);

	boolean isCommonWord(String word);

	boolean isThoroughfareType(String word);
}
