package com.zalberio.geocode.api;

/**
 * Represents each of the possible geocoding sources used in attaining the result.
 */
public enum DataType
{
	/**
	 * Renaming or reordering constants changes name() and ordinal() values seen by callers.
	 */
	POINT, STREET, POST_CODE_1, POST_CODE_2, AREA_NAME_1, AREA_NAME_2, AREA_NAME_3, AREA_NAME_4
}
