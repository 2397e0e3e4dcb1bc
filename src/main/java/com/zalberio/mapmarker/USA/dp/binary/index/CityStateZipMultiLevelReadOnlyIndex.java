/*
 * Read-only form of the three-level city/state/zip index: MapMarkerMultiLevelReadOnlyIndexFile
 * gets a helper that supplies the read-only sub-index for each level.
 */
package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerReadOnlyMultiLevelIndexFileHelper;
import com.zalberio.mapmarker.common.dp.binary.index.IReadOnlySubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelReadOnlyIndexFile;

public class CityStateZipMultiLevelReadOnlyIndex extends MapMarkerMultiLevelReadOnlyIndexFile
{
    private static class Helper implements IMapMarkerReadOnlyMultiLevelIndexFileHelper {

    	public Helper()
    	{
    	}

    	/**
    	 * Level 0 is the zip-code sub-index, 1 the state sub-index, 2 the terminal null-value city
    	 * sub-index; other levels give null, and each call creates a new object.
    	 */
    	public IReadOnlySubIndex getSubIndexAt(int i)
    	{
    		switch(i)
    		{
    		default:
    			return null;

    		case 0:
    			return new CityStateZipZipCodeReadOnlySubIndex();

    		case 1:
    			return new CityStateZipStateReadOnlySubIndex();

    		case 2:
    			return new CityStateZipCityNullValueReadOnlySubIndex();
    		}
    	}
    }

    public CityStateZipMultiLevelReadOnlyIndex()
    {
        super(new Helper());
    }
}
