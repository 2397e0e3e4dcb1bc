/*
 * Fixes a read-only index file to int keys and MapMarkerIndexNullValue values, and each factory
 * call returns a new object. The same key and value pairing appears in CityUnzZipIndex and
 * CityUnzZipSingleThreadedIndexFile.
 */
package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexNullValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIntIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerSimpleReadOnlyIndexFile;

public class CityUnzReadOnlyIndex extends MapMarkerSimpleReadOnlyIndexFile
{
    protected MapMarkerIndexKey getIndexKeyType() { return new MapMarkerIntIndexKey(); }
    protected MapMarkerIndexValue getIndexValueType() { return new MapMarkerIndexNullValue(); }
}
