/*
 * Configures one level of a single-threaded tree subindex. Its keys are int subindex keys, its
 * values are StandardSingleThreadedNextIndexValue objects, and isTerminal reports false.
 */
package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIntSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerSingleThreadedTreeSubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.StandardSingleThreadedNextIndexValue;

public class CityStateZipZipCodeSingleThreadedSubIndex extends MapMarkerSingleThreadedTreeSubIndex
{
    /**
     * Each call builds a new key object, so no two callers ever share one instance.
     */
    public MapMarkerIndexKey getIndexKeyType() { return new MapMarkerIntSubIndexKey(); }
    public Object getIndexValueType() { return new StandardSingleThreadedNextIndexValue(); }
    public boolean isTerminal() { return false; }
}
