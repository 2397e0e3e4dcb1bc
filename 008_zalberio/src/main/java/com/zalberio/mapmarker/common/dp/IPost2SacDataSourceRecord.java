package com.zalberio.mapmarker.common.dp;

public interface IPost2SacDataSourceRecord
{
}
