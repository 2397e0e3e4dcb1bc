/*
 * Extends the tab range record for Swiss address-point data with two optional attributes, position
 * accuracy and point ID, on top of the fields read by TabRangeDataSourceRecordImpl. The
 * constructor keeps the keys for both fields, and the has methods check field presence through
 * hasField. The getters resolve the field name, read its value, and return 0 when the name
 * resolves empty. CHE_APStreetDataSourceRecordConverter reads these values through
 * IAPRangeAttributeDataSourceRecord.
 */
package com.zalberio.mapmarker.CHE.dp.ap;

import com.zalberio.mapmarker.CHE.dp.IAPRangeAttributeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabRangeDataSourceRecordImpl;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;

public class CHE_TabRangeDataSourceRecordImpl extends TabRangeDataSourceRecordImpl implements IAPRangeAttributeDataSourceRecord
{
    /**
     * Key passed to hasField and getFieldName to locate the position accuracy field. The record
     * may have no field matching it.
     */
    private String m_positionAccuracy;
    private String m_pointID;

    public CHE_TabRangeDataSourceRecordImpl(TabDataSourceRecordObjects dataSourceRecord,
                                            String fromField,
                                            String toField,
                                            String statusField,
                                            String placeNameField,
                                            ArrayList unitRecords,
                                            boolean isLeft,
                                            String positionAccuracy,
                                            String pointID)
    {
        super(dataSourceRecord,fromField,toField,statusField,placeNameField,unitRecords,isLeft);
        m_positionAccuracy=positionAccuracy;
        m_pointID=pointID;
    }


    /*
     * @see com.zalberio.mapmarker.CHE.dp.IAPRangeAttributeDataSourceRecord#hasPositionAccuracy()
     */
    public boolean hasPositionAccuracy() throws DataSourceException
    {
        return hasField(m_positionAccuracy);
    }


    /*
     * @see com.zalberio.mapmarker.CHE.dp.IAPRangeAttributeDataSourceRecord#getPositionAccuracy()
     */
    public byte getPositionAccuracy() throws DataSourceException
    {

        String fieldName=getFieldName(m_positionAccuracy);
        int positionAccuracyInt=0;

        if(!StringUtilities.isEmpty(fieldName))
        {
            // The int read is narrowed to a byte, keeping only the low eight bits, so 300 becomes
            // 44 and 200 becomes -56.
            positionAccuracyInt = getFieldIntValue(fieldName);

        }
        return (byte)positionAccuracyInt;
    }


    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.CHE.dp.IAPRangeAttributeDataSourceRecord#hasPointID()
     */
    public boolean hasPointID() throws DataSourceException
    {
        return hasField(m_pointID);

    }


    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.CHE.dp.IAPRangeAttributeDataSourceRecord#getPointID()
     */
    public long getPointID() throws DataSourceException
    {

        String fieldName=getFieldName(m_pointID);
        long pointIDLong =0;

        if(!StringUtilities.isEmpty(fieldName))
        {
            // Empty, null or non-numeric text gives 0, as an empty field name does.
            try
            {
                // Long.parseLong accepts no surrounding blanks, so " 12" yields 0, while "12345"
                // yields 12345.
                pointIDLong=Long.parseLong(getFieldStringValue(fieldName));
            }
            catch(NumberFormatException e)
            {
                pointIDLong=0;
            }

        }
        return pointIDLong;
    }


}
