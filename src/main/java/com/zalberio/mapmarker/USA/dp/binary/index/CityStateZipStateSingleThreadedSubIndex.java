/*
 * Single-threaded sub-index for level 1 of CityStateZipMultiLevelSingleThreadedIndexFile. It uses
 * string keys and StandardSingleThreadedNextIndexValue values.
 */
package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerSingleThreadedTreeSubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.StandardSingleThreadedNextIndexValue;

public class CityStateZipStateSingleThreadedSubIndex extends MapMarkerSingleThreadedTreeSubIndex
{

    public CityStateZipStateSingleThreadedSubIndex()
    {
    }

    public MapMarkerIndexKey getIndexKeyType()
    {
        return new MiStringIndexKey();
    }

    public Object getIndexValueType()
    {
        return new StandardSingleThreadedNextIndexValue();
    }

    /**
     * Not terminal; only the city sub-index at level 2 returns true in that index file.
     */
    public boolean isTerminal()
    {
        return false;
    }
}
