/*
 * Loadable tree sub-index that CityStateZipMultiLevelIndex returns for level 2. It takes string
 * keys and MapMarkerIndexNullValue values.
 */
package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.LoadableMapMarkerTreeSubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexNullValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

public class CityStateZipCityLevelSubIndexNoFile extends LoadableMapMarkerTreeSubIndex
{

    public CityStateZipCityLevelSubIndexNoFile()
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
     * The only level of CityStateZipMultiLevelIndex marked terminal; levels 0 and 1 return false.
     */
    public boolean isTerminal()
    {
        return true;
    }
}
