package com.zalberio.mapmarker.common.dp;

/**
 * A source record of the area-name to street-area-code (geo2sac) table.
 */
public interface IGeo2SacDataSourceRecord
    extends IDataSourceRecord, IGeoDataSourceRecord, IAlternateGeoDataSourceRecord
{
}
