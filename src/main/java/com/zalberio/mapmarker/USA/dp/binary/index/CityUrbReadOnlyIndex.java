/*
 * Binds a read-only index file to int keys whose values are MapMarkerIndexMultiValue objects, the
 * same pairing as CityUrbSingleThreadedIndexFile and USA_CityUrbIndex. Each factory call creates a
 * new object.
 */
package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIntIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerSimpleReadOnlyIndexFile;

public class CityUrbReadOnlyIndex extends MapMarkerSimpleReadOnlyIndexFile
{
    protected MapMarkerIndexKey getIndexKeyType() { return new MapMarkerIntIndexKey(); }
    protected MapMarkerIndexValue getIndexValueType() { return new MapMarkerIndexMultiValue(); }
}
