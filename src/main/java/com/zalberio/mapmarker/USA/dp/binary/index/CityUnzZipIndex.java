/*
 * Declares a simple loadable index keyed by int with MapMarkerIndexNullValue entries. Unlike the
 * read-only and single-threaded variants, its factory methods are public, and each returns a new
 * instance.
 */
package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexNullValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIntIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.SimpleLoadableMapMarkerIndex;

public class CityUnzZipIndex extends SimpleLoadableMapMarkerIndex
{
    public MapMarkerIndexKey getIndexKeyType() { return new MapMarkerIntIndexKey(); }
    public MapMarkerIndexValue getIndexValueType() { return new MapMarkerIndexNullValue(); }
}
