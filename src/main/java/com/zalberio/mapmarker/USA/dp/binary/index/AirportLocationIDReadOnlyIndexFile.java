/*
 * Sets up MapMarkerSimpleReadOnlyIndexFile with string keys (MiStringIndexKey) and one value per
 * key (MapMarkerIndexSingleValue).
 */
package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerSimpleReadOnlyIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

public class AirportLocationIDReadOnlyIndexFile extends MapMarkerSimpleReadOnlyIndexFile
{

    public AirportLocationIDReadOnlyIndexFile()
    {
    }

    /**
     * A new key instance on every call.
     */
    protected MapMarkerIndexKey getIndexKeyType()
    {
        return new MiStringIndexKey();
    }

    /**
     * A new single-value instance on every call.
     */
    protected MapMarkerIndexValue getIndexValueType()
    {
        return new MapMarkerIndexSingleValue();
    }
}
