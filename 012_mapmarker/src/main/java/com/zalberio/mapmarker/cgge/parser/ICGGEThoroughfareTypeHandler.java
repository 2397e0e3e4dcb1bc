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
}
