package com.zalberio.mapmarker.common.dp;

/**
 * A source record of the postcode to street-area-code (post2sac) table.
 */
public interface IPost2SacDataSourceRecord
    extends IDataSourceRecord, IPostalDataSourceRecord
{
}
