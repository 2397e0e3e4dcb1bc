package com.zalberio.mapmarker.CAN.dp.merge;

import java.util.Collection;

/**
 * The postal records of a street: by province, FSA and street name; null when there are none.
 */
public interface IMergeSource
{
	Collection getMergeData(String province, String FSA, String streetName);
}
