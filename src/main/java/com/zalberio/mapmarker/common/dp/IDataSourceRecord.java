package com.zalberio.mapmarker.common.dp;

/**
 * One record of a data build's source, as a data handler makes it for its convertor: the
 * convertor casts it to the record interface of its kind of data (street, range, geo info ...).
 */
public interface IDataSourceRecord
{
}
