package com.zalberio.mapmarker.CAN.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerReadOnlyMultiLevelIndexFileHelper;
import com.zalberio.mapmarker.common.dp.binary.index.IReadOnlySubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerAlternateReadOnlyMiSoundexIntSubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerStreetReadOnlySacSubIndex;

/**
 * Reads the postal alternate index (.pcx): level 0 is keyed on the sac, level 1
 * on the encoded LDU, whose values are the street locations.
 */
public class AlternatePostalIndexFileHelper implements IMapMarkerReadOnlyMultiLevelIndexFileHelper
{
	public AlternatePostalIndexFileHelper()
	{
	}

	public IReadOnlySubIndex getSubIndexAt(int level)
	{
		switch (level)
		{
			case 0:
				return new MapMarkerStreetReadOnlySacSubIndex();
			case 1:
				return new MapMarkerAlternateReadOnlyMiSoundexIntSubIndex();
		}
		return null;
	}
}
