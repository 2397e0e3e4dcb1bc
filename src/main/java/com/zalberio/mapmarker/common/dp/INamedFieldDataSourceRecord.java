package com.zalberio.mapmarker.common.dp;

import com.zalberio.midev.geometry.DirectPosition;
import java.util.ArrayList;

public interface INamedFieldDataSourceRecord
{

    int getFieldIntValue(String fldName) throws DataSourceException;

    String getFieldName(String fldKey);

    short getFieldShortValue(String fldName) throws DataSourceException;

    String getFieldStringValue(String fldName) throws DataSourceException;

    boolean hasField(String fldKey);

    /**
     * @return the point of the record's geometry in WGS84 longitude/latitude, or null
     */
    DirectPosition getRecordPoint() throws DataSourceException;

    /**
     * @return the points (DirectPosition) of the record's geometry in WGS84, or null
     */
    ArrayList getRecordPoints() throws DataSourceException;
}
