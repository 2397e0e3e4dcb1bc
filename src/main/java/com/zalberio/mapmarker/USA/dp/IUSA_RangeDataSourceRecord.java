package com.zalberio.mapmarker.USA.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;

/**
 * An address range of a USA source, with the ZIP+4 add-ons of its low and high ends.
 */
public interface IUSA_RangeDataSourceRecord extends IRangeDataSourceRecord
{
	boolean hasLowZipPlus4() throws DataSourceException;

	String getLowZipPlus4() throws DataSourceException;

	boolean hasHighZipPlus4() throws DataSourceException;

	String getHighZipPlus4() throws DataSourceException;
}
