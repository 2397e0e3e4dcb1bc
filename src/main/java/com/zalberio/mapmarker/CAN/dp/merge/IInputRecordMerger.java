package com.zalberio.mapmarker.CAN.dp.merge;

import com.zalberio.mapmarker.common.dp.DataSourceException;

/**
 * Merges the postal data into the ranges of one single-SAC input record.
 */
public interface IInputRecordMerger
{
	MergeOutputRecord merge(SingleSACMergeInputRecord input) throws DataSourceException;
}
