package com.zalberio.mapmarker.common.dp.intermediate;

/**
 * The id under which an intermediate data handler keeps a record.
 */
public interface IDataRecordID
{
}
