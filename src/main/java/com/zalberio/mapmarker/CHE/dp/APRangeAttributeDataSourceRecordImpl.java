package com.zalberio.mapmarker.CHE.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;

/**
 * Implements the IAPRangeAttributeDataSourceRecord interface.
 * The IAPRangeAttributeDataSourceRecord is used to provide position accuracy and pointID
 * for conversion to MMJ's binary format.
 */
public class APRangeAttributeDataSourceRecordImpl implements IAPRangeAttributeDataSourceRecord {

    // Fields

    /**
     * The underlying record
     */
    private final INamedFieldDataSourceRecord m_record;

    /**
     * The name of the field keys used to identify the position accuracy
     * and the PointID field in the underlying record
     */
    private final String m_positionAccuracyFieldKey, m_pointIDFieldKey;

    // Public Methods

    /**
     * Creates a new APRangeAttributeDataSourceRecordImpl
     *
     * @param record - The underlying Data Source Record containing data.
     * @param positionAccuracyFieldKey - The field key to use for the extraction of the position accuracy
     *                                        attribute.
     * @param pointIDFieldKey - The field key to use for the extraction of the pointID attribute.
     */
    public APRangeAttributeDataSourceRecordImpl(
            INamedFieldDataSourceRecord record,
            String positionAccuracyFieldKey,
            String pointIDFieldKey) {

        // Only the keys are stored. Field names are resolved from the record on every access, so
        // each getter reflects the record's current layout.
        m_record = record;
        m_positionAccuracyFieldKey = positionAccuracyFieldKey;
        m_pointIDFieldKey = pointIDFieldKey;
    }

    /**
     * Returns true if this record contains Position Accuracy.
     *
     * @return boolean true if Position Accuracy present.
     */
    public boolean hasPositionAccuracy() throws DataSourceException {
        return m_record.hasField(m_positionAccuracyFieldKey);
    }

    /**
     * Returns the Position Accuracy attribute as a byte.
     *
     * @return byte current position accuracy
     */
    public byte getPositionAccuracy() throws DataSourceException {
        // A key the record cannot map gives a null field name, and the getter then returns 0
        // instead of reading a value.
        String fieldName = m_record.getFieldName(m_positionAccuracyFieldKey);
        // The int value is narrowed to a byte, so anything outside -128..127 wraps. For example,
        // 200 is returned as -56.
        if (fieldName != null)
            return (byte)m_record.getFieldIntValue(fieldName);
        else
            return 0;
    }

    /**
     * Returns true if this record contains Point ID.
     *
     * @return boolean true if Point ID present.
     */
    public boolean hasPointID() throws DataSourceException {
        return m_record.hasField(m_pointIDFieldKey);
    }

    /**
     * Returns the PointID attribute as a long
     *
     * @return long current pointID.
     */
    public long getPointID() throws DataSourceException {
        // A missing field name yields 0. Use hasPointID to tell an absent ID from a stored 0.
        // Long.parseLong throws NumberFormatException on empty or non-numeric text.
        String fieldName = m_record.getFieldName(m_pointIDFieldKey);
        if (fieldName != null)
            return Long.parseLong(m_record.getFieldStringValue(fieldName));
        else
            return 0;
    }
}
