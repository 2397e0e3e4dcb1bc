/*
 * Sets up MapMarkerSimpleReadOnlyIndexFile with string keys and MapMarkerIndexMultiValue values,
 * differing from the location-ID index only in the value type.
 */
package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerSimpleReadOnlyIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

public class AirportStateReadOnlyIndexFile extends MapMarkerSimpleReadOnlyIndexFile
{

    public AirportStateReadOnlyIndexFile()
    {
    }

    /**
     * A new string key instance on every call.
     */
    protected MapMarkerIndexKey getIndexKeyType()
    {
        return new MiStringIndexKey();
    }

    /**
     * A new multi-value instance on every call, where the location-ID index uses a single value.
     */
    protected MapMarkerIndexValue getIndexValueType()
    {
        return new MapMarkerIndexMultiValue();
    }
}
