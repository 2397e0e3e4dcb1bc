/*
 * Describes the second, terminal level of the highway exits read-only index: string keys leading
 * to MapMarkerIndexMultiValue values, with a new key and value object made per call.
 */
package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.ReadOnlyTreeSubIndex;

public class HwyExitsExitNameNumReadOnlySubIndex extends ReadOnlyTreeSubIndex
{
    public MapMarkerIndexKey getIndexKeyType() { return new MiStringIndexKey(); }
    public Object getIndexValueType() { return new MapMarkerIndexMultiValue(); }
    public boolean isTerminal() { return true; }
}
