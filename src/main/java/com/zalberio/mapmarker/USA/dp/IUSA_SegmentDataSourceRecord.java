package com.zalberio.mapmarker.USA.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;

/**
 * A street segment of a USA source, with the census block of each side.
 */
public interface IUSA_SegmentDataSourceRecord extends ISegmentDataSourceRecord
{
	boolean hasLeftCensusBlock() throws DataSourceException;

	String getLeftCensusBlock() throws DataSourceException;

	boolean hasRightCensusBlock() throws DataSourceException;

	String getRightCensusBlock() throws DataSourceException;
}
