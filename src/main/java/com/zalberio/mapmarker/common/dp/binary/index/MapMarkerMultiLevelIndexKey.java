package com.zalberio.mapmarker.common.dp.binary.index;

/**
 * A key made of one key per index level.
 */
public interface MapMarkerMultiLevelIndexKey extends MapMarkerIndexKey {

    int getLevels();

    MapMarkerIndexKey getKeyAt(int level);
}
