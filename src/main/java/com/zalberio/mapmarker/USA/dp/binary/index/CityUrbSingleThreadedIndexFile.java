/*
 * Sets a single-threaded index file to int keys and MapMarkerIndexMultiValue values, matching
 * CityUrbReadOnlyIndex and USA_CityUrbIndex; both factory methods return a new object each time
 * they are called.
 */
package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIntIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerSimpleSingleThreadedIndexFile;

public class CityUrbSingleThreadedIndexFile extends MapMarkerSimpleSingleThreadedIndexFile {
    protected MapMarkerIndexKey getIndexKeyType() { return new MapMarkerIntIndexKey(); }
    protected MapMarkerIndexValue getIndexValueType() { return new MapMarkerIndexMultiValue(); }
}
