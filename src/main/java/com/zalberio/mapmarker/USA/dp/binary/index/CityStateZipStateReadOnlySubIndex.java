/*
 * Read-only sub-index that CityStateZipMultiLevelReadOnlyIndex returns for level 1. It has string
 * keys and MapMarkerNextIndexValue values, and it is not terminal.
 */
package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerNextIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.ReadOnlyTreeSubIndex;

public class CityStateZipStateReadOnlySubIndex extends ReadOnlyTreeSubIndex
{

    public CityStateZipStateReadOnlySubIndex()
    {
    }

    public MapMarkerIndexKey getIndexKeyType()
    {
        return new MiStringIndexKey();
    }

    public Object getIndexValueType()
    {
        return new MapMarkerNextIndexValue();
    }

    /**
     * False, since level 2 still follows this level in the read-only index.
     */
    public boolean isTerminal()
    {
        return false;
    }
}
