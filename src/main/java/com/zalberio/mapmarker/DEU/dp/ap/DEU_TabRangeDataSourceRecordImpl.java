/*
 * Reads a tab range record that also carries position accuracy and point ID, whose field keys are
 * passed to the constructor and stored beside the parent's keys. Each has-method checks whether
 * its key maps to a field. Each getter resolves the field name and returns 0 when there is none,
 * so callers check has-methods first.
 */
package com.zalberio.mapmarker.DEU.dp.ap;

import com.zalberio.mapmarker.CHE.dp.IAPRangeAttributeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabRangeDataSourceRecordImpl;

import java.util.ArrayList;

public class DEU_TabRangeDataSourceRecordImpl extends TabRangeDataSourceRecordImpl implements IAPRangeAttributeDataSourceRecord {

    private String m_positionAccuracy;
    private String m_pointID;

    public DEU_TabRangeDataSourceRecordImpl(TabDataSourceRecordObjects objects, String fromFieldKey, String toFieldKey, String statusFieldKey, String placeNameFieldKey, ArrayList unitRecords, boolean isLeft, String positionAccuracy, String pointID) {
        super(objects, fromFieldKey, toFieldKey, statusFieldKey, placeNameFieldKey, unitRecords, isLeft);
        m_positionAccuracy = positionAccuracy;
        m_pointID = pointID;
    }

    public boolean hasPositionAccuracy() throws DataSourceException {
        return hasField(m_positionAccuracy);
    }

    /**
     * The int read is narrowed to a byte, so values outside -128..127 wrap: 300 becomes 44.
     */
    public byte getPositionAccuracy() throws DataSourceException {
        String fieldName = getFieldName(m_positionAccuracy);
        int value = 0;
        if (fieldName != null) {
            value = getFieldIntValue(fieldName);
        }
        return (byte)value;
    }

    public boolean hasPointID() throws DataSourceException {
        return hasField(m_pointID);
    }

    public long getPointID() throws DataSourceException {
        String fieldName = getFieldName(m_pointID);
        long value = 0;
        if (fieldName != null) {
            // Long.parseLong throws NumberFormatException on empty or non-numeric text, including
            // text with surrounding blanks.
            value = Long.parseLong(getFieldStringValue(fieldName));
        }
        return value;
    }
}
