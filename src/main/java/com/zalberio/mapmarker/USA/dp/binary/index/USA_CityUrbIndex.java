/*
 * Declares a simple loadable index whose int keys map to MapMarkerIndexMultiValue values, the same
 * pairing used by the CityUrb read-only and single-threaded files; both factories return fresh
 * objects.
 */
package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIntIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.SimpleLoadableMapMarkerIndex;

public class USA_CityUrbIndex extends SimpleLoadableMapMarkerIndex
{
    public MapMarkerIndexKey getIndexKeyType() { return new MapMarkerIntIndexKey(); }
    public MapMarkerIndexValue getIndexValueType() { return new MapMarkerIndexMultiValue(); }
};
