package com.zalberio.mapmarker.common.dp.binary;

/**
 * A dictionary that can also be searched by location (reverse geocoding), through the spatial
 * index (.spx) that sits beside its data files. The service layer looks this type up by name to
 * know whether the engine on the class path supports reverse geocoding.
 */
public interface IReverseGeocodeDataDictionary extends IDataDictionary {
}
