package com.zalberio.mapmarker.CAN.dp.merge;

import com.zalberio.mapmarker.common.dp.DataSourceException;

/**
 * Receives each merge result (null when the input gave nothing).
 */
public interface IMergeOutputRecordOutputer
{
	void output(MergeOutputRecord record) throws DataSourceException;
}
