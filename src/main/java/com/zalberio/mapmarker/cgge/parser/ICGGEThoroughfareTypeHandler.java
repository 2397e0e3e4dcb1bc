package com.zalberio.mapmarker.cgge.parser;

/**
 * Finds the thoroughfare types of a country in a text.
 */
public interface ICGGEThoroughfareTypeHandler {

	/**
	 * The start and end of the first thoroughfare type in str, also one written onto the text
	 * before or after it; null when there is none.
	 */
	int[] findThoroughfareTypeHandlesAttachedPreTypes(String str);

	boolean isThoroughfareType(String word);

	/** The start and end of the first word of str that is a thoroughfare type; null when none. */
	int[] findThoroughfareType(String str);

	java.util.List<String> getAllThoroughfareTypes();
}
