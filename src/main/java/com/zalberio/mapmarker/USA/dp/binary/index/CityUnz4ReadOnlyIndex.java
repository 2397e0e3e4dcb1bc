/*
 * Binds a read-only index file to int keys and single values, supplying a fresh key and value
 * object from each factory method.
 */
package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIntIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerSimpleReadOnlyIndexFile;

/**
 * A read-only index using an int key and a single value.
 */
public class CityUnz4ReadOnlyIndex extends MapMarkerSimpleReadOnlyIndexFile
{
    /**
     * Uses the same int key and single value pairing as CityUnz4LoadableIndex.
     */
    protected MapMarkerIndexKey getIndexKeyType() { return new MapMarkerIntIndexKey(); }
    protected MapMarkerIndexValue getIndexValueType() { return new MapMarkerIndexSingleValue(); }
}
