package com.zalberio.mapmarker.generic.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabGeoDataSourceRecordImpl;

/**
 * Implementation for MapInfo TAB datasource.
 */
public class Generic_TabGeoDataSourceRecordImpl extends TabGeoDataSourceRecordImpl {
    /**
     * A lookup key, not a field name; it is resolved through getFieldName or hasField.
     */
    protected String m_flagFieldKey;
    /**
     * Sets up storage for objects and set the keys for the position of
     * area-name-related fields.
     * @param recordObjects the MapInfo TAB record.
     * @param areaName1Key default key for area names 1.
     * @param areaName2Key default key for area names 2.
     * @param areaName3Key default key for area names 3.
     * @param areaName4Key default key for area names 4.
     * @param flagKey the key identifying the generic usage flag field
     */
    public Generic_TabGeoDataSourceRecordImpl(
        TabDataSourceRecordObjects recordObjects,
        String areaName1Key,
        String areaName2Key,
        String areaName3Key,
        String areaName4Key,
        String flagKey)
    {
        super(recordObjects, areaName1Key, areaName2Key, areaName3Key, areaName4Key);
        m_flagFieldKey = flagKey;
    }

    /**
     * Returns true if the generic usage flag field exists
     * @return true if the generic usage flag field exists
     * @throws DataSourceException if any exceptions occur.
     */
    public boolean hasFlag() throws DataSourceException {
        return hasField(m_flagFieldKey);
    }
    
    /**
     * Returns the value of the flag. If the field doesn't exist return -1
     * @return the value of the flag
     * @throws DataSourceException if any exceptions occur.
     */
    public int getFlag() throws DataSourceException {
        // A missing field gives -1, so a stored -1 reads the same as no field; use hasFlag to tell
        // them apart.
        String fieldName = getFieldName(m_flagFieldKey);
        if (fieldName != null)
            return getFieldIntValue(fieldName);
        else
            return -1;
    }
}
