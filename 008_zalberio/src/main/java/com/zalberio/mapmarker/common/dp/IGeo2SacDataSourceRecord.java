package com.zalberio.mapmarker.common.dp;

public interface IGeo2SacDataSourceRecord
{
}
