/*
 * Loadable tree sub-index that CityStateZipMultiLevelIndex returns for level 1, with string keys
 * and MapMarkerNextIndexValue values.
 */
package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.LoadableMapMarkerTreeSubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerNextIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

public class CityStateZipStateSubIndexNoFile extends LoadableMapMarkerTreeSubIndex
{

    public CityStateZipStateSubIndexNoFile()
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
     * False, because level 2 comes after this level in CityStateZipMultiLevelIndex.
     */
    public boolean isTerminal()
    {
        return false;
    }
}
