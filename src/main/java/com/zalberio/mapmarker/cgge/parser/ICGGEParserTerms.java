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

	/** Words that name a building or place, so that the text before them names a POI. */
	boolean isBuildingIdentifier(String word);

	java.util.Set<String> getBuildingIdentifiers();

	/** Words that name a unit (FLAT, SHOP ...). */
	java.util.List<String> getUnitTypeList();

	/** Numbers written as words (ONE, FIRST ...). */
	boolean isNumericWord(String word);

	/** The weights (of the 100 of a field) the parser gives such words. */
	int getCommonWordWeight();

	int getArticleWeight();

	int getThoroughfareTypeWeight();
}
