package com.zalberio.mapmarker.common.dp.binary.index;

/**
 * A binary index file of a geoinfo data file, found by place name keys. Its items are given by
 * each country.
 */
public abstract class GeoInfoIndexFile extends MapMarkerBinaryIndexFile {
}
