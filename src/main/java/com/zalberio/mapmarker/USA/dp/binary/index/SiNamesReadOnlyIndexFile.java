/*
 * Fixes the entry types of the county abbreviation index for the simple read-only index base. Keys
 * are MapMarkerIntIndexKey and values are SiNamesIndexValue, each created fresh on every call.
 */
package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIntIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerSimpleReadOnlyIndexFile;

/**
 * Read-only index of the county abbreviations (sinames.jdx), keyed by state FIPS * 1000 + county FIPS.
 */
public class SiNamesReadOnlyIndexFile extends MapMarkerSimpleReadOnlyIndexFile
{
	protected MapMarkerIndexKey getIndexKeyType()
	{
		return new MapMarkerIntIndexKey();
	}

	protected MapMarkerIndexValue getIndexValueType()
	{
		return new SiNamesIndexValue();
	}
}
