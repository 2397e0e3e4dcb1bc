package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.IOException;

/**
 * An index that finds the value of a key.
 */
public interface IMapMarkerIndex {

    MapMarkerIndexValue search(MapMarkerIndexKey key) throws IOException;
}
