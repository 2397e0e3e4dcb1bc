package com.zalberio.mapmarker.USA.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;

/**
 * The census block of one side of a USA source segment.
 */
public interface IUSA_CensusBlockDataSourceRecord
{
	boolean hasCensusBlock() throws DataSourceException;

	String getCensusBlock() throws DataSourceException;
}
