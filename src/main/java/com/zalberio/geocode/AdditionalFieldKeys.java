package com.zalberio.geocode;

/**
 * The keys of the extra fields that candidates, ranges and units carry in their custom values.
 */
public enum AdditionalFieldKeys
{
	AREA_NAME_1, AREA_NAME_2, AREA_NAME_3, AREA_NAME_4, POST_CODE_1, POST_CODE_2
}
