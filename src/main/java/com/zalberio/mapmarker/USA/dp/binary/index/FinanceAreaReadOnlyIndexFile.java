/*
 * Opens a read-only index file whose int keys map to FinanceAreaIndexValue entries; the value
 * factory gives a fresh object that read can fill with the two stored ints.
 */
package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIntIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerSimpleReadOnlyIndexFile;

public class FinanceAreaReadOnlyIndexFile extends MapMarkerSimpleReadOnlyIndexFile
{
    public MapMarkerIndexKey getIndexKeyType() { return new MapMarkerIntIndexKey(); }
    public MapMarkerIndexValue getIndexValueType() { return new FinanceAreaIndexValue(); }
}
