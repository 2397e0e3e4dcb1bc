package com.zalberio.mapmarker.common.dp;

/**
 * What a data source hands its data handler for one source record (a result set row, a TAB
 * cursor position, a converted record ...): the handler's makeDataSourceRecord casts it to the
 * type its source gives.
 */
public interface IDataSourceRecordObjects
{
}
