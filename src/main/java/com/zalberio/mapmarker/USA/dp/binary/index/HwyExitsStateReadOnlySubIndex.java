/*
 * Describes the first, non-terminal level of the highway exits read-only index: string keys whose
 * values are MapMarkerNextIndexValue objects, each factory call returning a new instance.
 */
package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerNextIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.ReadOnlyTreeSubIndex;

public class HwyExitsStateReadOnlySubIndex extends ReadOnlyTreeSubIndex
{
    public MapMarkerIndexKey getIndexKeyType() { return new MiStringIndexKey(); }
    public Object getIndexValueType() { return new MapMarkerNextIndexValue(); }
    public boolean isTerminal() { return false; }
}
