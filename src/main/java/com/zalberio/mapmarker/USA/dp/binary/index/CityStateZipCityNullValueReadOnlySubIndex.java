/*
 * Read-only sub-index that CityStateZipMultiLevelReadOnlyIndex returns for level 2, with string
 * keys and MapMarkerIndexNullValue values.
 */
package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexNullValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.ReadOnlyTreeSubIndex;

public class CityStateZipCityNullValueReadOnlySubIndex extends ReadOnlyTreeSubIndex
{

    public CityStateZipCityNullValueReadOnlySubIndex()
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
     * Terminal, unlike the zip and state sub-indexes used at levels 0 and 1.
     */
    public boolean isTerminal()
    {
        return true;
    }
}
