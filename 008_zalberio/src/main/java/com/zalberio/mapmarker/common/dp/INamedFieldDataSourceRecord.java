package com.zalberio.mapmarker.common.dp;

public interface INamedFieldDataSourceRecord
{

    int getFieldIntValue(String fldName) throws DataSourceException;

    String getFieldName(String fldKey);

    short getFieldShortValue(String fldName) throws DataSourceException;

    String getFieldStringValue(String fldName) throws DataSourceException;

    boolean hasField(String fldKey);
}
