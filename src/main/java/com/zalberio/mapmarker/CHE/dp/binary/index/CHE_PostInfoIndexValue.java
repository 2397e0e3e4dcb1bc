package com.zalberio.mapmarker.CHE.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;

/**
 * Adds no members. CHE post info indexes and the convertor use it as their value type.
 */
public class CHE_PostInfoIndexValue extends MapMarkerIndexMultiValue
{
}
