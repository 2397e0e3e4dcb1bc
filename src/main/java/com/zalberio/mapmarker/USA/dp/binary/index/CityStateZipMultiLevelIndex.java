/*
 * Builds the loadable three-level city/state/zip index by giving MultiLevelLoadableMapMarkerIndex
 * a helper that supplies one sub-index per level.
 */
package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.ILoadableMapMarkerSubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.IMultiLevelMapMarkerIndexHelper;
import com.zalberio.mapmarker.common.dp.binary.index.MultiLevelLoadableMapMarkerIndex;

public class CityStateZipMultiLevelIndex extends MultiLevelLoadableMapMarkerIndex
{
    private static class CityStateZipMultiLevelIndexHelper implements IMultiLevelMapMarkerIndexHelper {

    	public CityStateZipMultiLevelIndexHelper()
    	{
    	}

    	/**
    	 * Level 0 is the zip-code sub-index, 1 the state sub-index, 2 the terminal city-level one;
    	 * any other level gives null. Each call builds a new sub-index.
    	 */
    	public ILoadableMapMarkerSubIndex getSubIndexAt(int i)
    	{
    		switch(i)
    		{
    		default:
    			return null;

    		case 0:
    			return new CityStateZipZipCodeSubIndexNoFile();

    		case 1:
    			return new CityStateZipStateSubIndexNoFile();

    		case 2:
    			return new CityStateZipCityLevelSubIndexNoFile();
    		}
    	}
    }

    public CityStateZipMultiLevelIndex()
    {
        super(new CityStateZipMultiLevelIndexHelper());
    }
}
