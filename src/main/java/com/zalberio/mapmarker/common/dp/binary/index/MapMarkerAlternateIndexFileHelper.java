/*
 * Returns a new read-only sub index on each call for levels 0, 1 and 2 of the alternate index, and
 * null for any other level.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public class MapMarkerAlternateIndexFileHelper implements IMapMarkerReadOnlyMultiLevelIndexFileHelper
{
	public MapMarkerAlternateIndexFileHelper()
	{
	}

	public IReadOnlySubIndex getSubIndexAt(int level)
	{
		switch(level)
		{
			case 0:
				return new MapMarkerStreetReadOnlySacSubIndex();
				
			case 1:
				return new MapMarkerStreetReadOnlyFirstLetterSubIndex();

			case 2:
				return new MapMarkerAlternateReadOnlyMiSoundexIntSubIndex();
		}
		return(null);
	}

}
