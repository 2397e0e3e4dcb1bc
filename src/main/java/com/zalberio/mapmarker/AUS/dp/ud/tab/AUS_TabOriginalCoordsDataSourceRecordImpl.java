/*
 * Reads the original latitude and longitude of a user dictionary range from a tab record. The two
 * keys given to the constructor are mapped to field names through the record's field mapping, and
 * each coordinate is returned as text, or as null when its key maps to no field.
 */
package com.zalberio.mapmarker.AUS.dp.ud.tab;

import com.zalberio.mapmarker.AUS.dp.ud.IAUS_OriginalCoordsDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecord;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;

/**
 * Tab record of the original coordinates of a user dictionary range, each looked up by its key;
 * a key that maps to no field gives null.
 */
public class AUS_TabOriginalCoordsDataSourceRecordImpl extends TabDataSourceRecord implements IAUS_OriginalCoordsDataSourceRecord
{
    /**
     * These are keys, not column names; getFieldName turns them into column names.
     */
    private final String m_latitudeFieldKey;
    private final String m_longitudeFieldKey;

    public AUS_TabOriginalCoordsDataSourceRecordImpl(TabDataSourceRecordObjects dataSourceObjects, String latitudeFieldKey, String longitudeFieldKey)
    {
        // The base tab record holds the row; this class adds only the two keys.
        super(dataSourceObjects);
        m_latitudeFieldKey = latitudeFieldKey;
        m_longitudeFieldKey = longitudeFieldKey;
    }

    public boolean hasOriginalLatitude() throws DataSourceException
    {
        // Tests the key's mapping, not whether the value is non-empty.
        return hasField(m_latitudeFieldKey);
    }

    public String getOriginalLatitude() throws DataSourceException
    {
        // An unmapped key returns null without reading the row.
        String fieldName = getFieldName(m_latitudeFieldKey);
        return fieldName != null ? getFieldStringValue(fieldName) : null;
    }

    public boolean hasOriginalLongitude() throws DataSourceException
    {
        return hasField(m_longitudeFieldKey);
    }

    public String getOriginalLongitude() throws DataSourceException
    {
        // The longitude is looked up in the same way as the latitude, through its own key.
        String fieldName = getFieldName(m_longitudeFieldKey);
        return fieldName != null ? getFieldStringValue(fieldName) : null;
    }
}
