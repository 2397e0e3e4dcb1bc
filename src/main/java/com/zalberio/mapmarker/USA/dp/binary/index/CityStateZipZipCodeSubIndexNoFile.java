/*
 * Describes a non-terminal level of a loadable tree subindex: keys are int subindex keys and
 * values are MapMarkerNextIndexValue objects, with each factory call returning a fresh instance.
 */
package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.LoadableMapMarkerTreeSubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIntSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerNextIndexValue;

public class CityStateZipZipCodeSubIndexNoFile extends LoadableMapMarkerTreeSubIndex
{
    public MapMarkerIndexKey getIndexKeyType() { return new MapMarkerIntSubIndexKey(); }
    public Object getIndexValueType() { return new MapMarkerNextIndexValue(); }
    public boolean isTerminal() { return false; }
}
