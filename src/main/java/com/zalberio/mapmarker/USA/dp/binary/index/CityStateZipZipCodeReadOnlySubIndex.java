/*
 * Read-only sub-index for level 0 of CityStateZipMultiLevelReadOnlyIndex. It has int keys
 * (MapMarkerIntSubIndexKey) and MapMarkerNextIndexValue values.
 */
package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIntSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerNextIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.ReadOnlyTreeSubIndex;

public class CityStateZipZipCodeReadOnlySubIndex extends ReadOnlyTreeSubIndex
{

    public CityStateZipZipCodeReadOnlySubIndex()
    {
    }

    /**
     * An int key, matching the MapMarkerIntSubIndexKey that CityStateZipMultiLevelIndexKey keeps
     * at level 0.
     */
    public MapMarkerIndexKey getIndexKeyType()
    {
        return new MapMarkerIntSubIndexKey();
    }

    public Object getIndexValueType()
    {
        return new MapMarkerNextIndexValue();
    }

    /**
     * Not terminal; levels 1 and 2 follow.
     */
    public boolean isTerminal()
    {
        return false;
    }
}
