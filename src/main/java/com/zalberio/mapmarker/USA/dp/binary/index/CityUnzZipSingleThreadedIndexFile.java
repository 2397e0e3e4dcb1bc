/*
 * Gives a single-threaded index file int keys and MapMarkerIndexNullValue values, the same pairing
 * as CityUnzZipIndex and CityUnzReadOnlyIndex; each factory method creates a new object when
 * called.
 */
package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexNullValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIntIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerSimpleSingleThreadedIndexFile;

public class CityUnzZipSingleThreadedIndexFile extends MapMarkerSimpleSingleThreadedIndexFile
{
    protected MapMarkerIndexKey getIndexKeyType() { return new MapMarkerIntIndexKey(); }
    protected MapMarkerIndexValue getIndexValueType() { return new MapMarkerIndexNullValue(); }
}
