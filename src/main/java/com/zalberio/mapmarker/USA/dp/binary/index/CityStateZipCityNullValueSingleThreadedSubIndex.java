/*
 * Single-threaded sub-index that CityStateZipMultiLevelSingleThreadedIndexFile returns for level
 * 2, with string keys and null values.
 */
package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexNullValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerSingleThreadedTreeSubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

public class CityStateZipCityNullValueSingleThreadedSubIndex extends MapMarkerSingleThreadedTreeSubIndex
{

    public CityStateZipCityNullValueSingleThreadedSubIndex()
    {
    }

    public MapMarkerIndexKey getIndexKeyType()
    {
        return new MiStringIndexKey();
    }

    public Object getIndexValueType()
    {
        return new MapMarkerIndexNullValue();
    }

    /**
     * Terminal; the state sub-index used at level 1 returns false here.
     */
    public boolean isTerminal()
    {
        return true;
    }
}
