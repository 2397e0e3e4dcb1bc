/*
 * Single-threaded form of the three-level city/state/zip index file:
 * MapMarkerMultiLevelSingleThreadedIndexFile receives a helper mapping each level to its
 * single-threaded sub-index.
 */
package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerSingleThreadedMultiLevelIndexFileHelper;
import com.zalberio.mapmarker.common.dp.binary.index.ISingleThreadedSubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelSingleThreadedIndexFile;

public class CityStateZipMultiLevelSingleThreadedIndexFile extends MapMarkerMultiLevelSingleThreadedIndexFile
{
    private static class Helper implements IMapMarkerSingleThreadedMultiLevelIndexFileHelper {

    	public Helper()
    	{
    	}

    	/**
    	 * Level 0 is the zip-code sub-index, 1 the state sub-index, 2 the terminal null-value city
    	 * sub-index; any other level yields null, and a new object is built per call.
    	 */
    	public ISingleThreadedSubIndex getSubIndexAt(int i)
    	{
    		switch(i)
    		{
    		default:
    			return null;

    		case 0:
    			return new CityStateZipZipCodeSingleThreadedSubIndex();

    		case 1:
    			return new CityStateZipStateSingleThreadedSubIndex();

    		case 2:
    			return new CityStateZipCityNullValueSingleThreadedSubIndex();
    		}
    	}
    }

    public CityStateZipMultiLevelSingleThreadedIndexFile()
    {
        super(new Helper());
    }
}
