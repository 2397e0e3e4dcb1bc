package com.zalberio.mapmarker.CAN.dp.merge;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IStreetDataSourceRecord;

/**
 * Prepares a street of the street data for the merge; null rejects it.
 */
public interface IMergeInputRecordBuilder
{
	IMergeInputRecord makeRecord(IStreetDataSourceRecord street) throws DataSourceException;
}
