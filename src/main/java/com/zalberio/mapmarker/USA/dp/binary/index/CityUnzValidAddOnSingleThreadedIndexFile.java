/*
 * Supplies the key and value types for a single-threaded index file: int keys with single values,
 * the same pairing used by CityUnz4ReadOnlyIndex and CityUnz4LoadableIndex. Every factory call
 * builds a new object.
 */
package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIntIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerSimpleSingleThreadedIndexFile;

public class CityUnzValidAddOnSingleThreadedIndexFile extends MapMarkerSimpleSingleThreadedIndexFile {
	protected MapMarkerIndexKey getIndexKeyType() { return new MapMarkerIntIndexKey(); }
	protected MapMarkerIndexValue getIndexValueType() { return new MapMarkerIndexSingleValue(); }
}
