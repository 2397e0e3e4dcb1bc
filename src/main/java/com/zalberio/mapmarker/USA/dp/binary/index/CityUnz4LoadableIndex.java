/*
 * Sets the types for a simple loadable index whose entries pair an int key with a single value;
 * both factory methods build a new object on every call rather than sharing one.
 */
package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIntIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.SimpleLoadableMapMarkerIndex;

public class CityUnz4LoadableIndex extends SimpleLoadableMapMarkerIndex
{
    protected MapMarkerIndexKey getIndexKeyType() { return new MapMarkerIntIndexKey(); }
    protected MapMarkerIndexValue getIndexValueType() { return new MapMarkerIndexSingleValue(); }
}
