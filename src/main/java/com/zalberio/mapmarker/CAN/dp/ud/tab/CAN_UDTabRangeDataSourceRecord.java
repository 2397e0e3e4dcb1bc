package com.zalberio.mapmarker.CAN.dp.ud.tab;

import com.zalberio.mapmarker.CAN.dp.ud.ICAN_UDLDUDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.ud.ICAN_UDRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabRangeDataSourceRecordImpl;

import java.util.ArrayList;

/**
 * Range record that also exposes an LDU value, read through a separate LDU record built over the
 * same data source objects.
 */
public class CAN_UDTabRangeDataSourceRecord extends TabRangeDataSourceRecordImpl implements ICAN_UDRangeDataSourceRecord 
{
    private ICAN_UDLDUDataSourceRecord m_LDURecord;

  
    /**
     * Constructor.
     * 
     * @param dataSourceObjects Data source objects
     * @param startingAddressNumberKey Fieldkey for starting address number.
     * @param endingAddressNumberKey Field key for ending address number.
     * @param addressNumberStatusKey Field key for range status.
     * @param placeNameKey Field key for place name.
     * @param postCodeRecords unit records of the range.
     * @param isLeft true if left side.
     * @param LDUKey field key for ldu.
     */
    public CAN_UDTabRangeDataSourceRecord( TabDataSourceRecordObjects dataSourceObjects,
                                     String startingAddressNumberKey,
                                     String endingAddressNumberKey,
                                     String addressNumberStatusKey,
                                     String placeNameKey,
                                     ArrayList postCodeRecords, 
                                     boolean isLeft,
									 String LDUKey)
    {
        super( dataSourceObjects, startingAddressNumberKey, endingAddressNumberKey,
               addressNumberStatusKey, placeNameKey, postCodeRecords, isLeft );
        // The LDU record shares dataSourceObjects with the inherited range fields, so it reads
        // LDUKey from the same source as the range keys.
        m_LDURecord = new CAN_UDTabLDUDataSourceRecord(dataSourceObjects, LDUKey);
    }


    /**
     * Both LDU accessors only delegate, so a DataSourceException from the LDU record reaches the
     * caller unchanged.
     */
    public boolean hasLDU() throws DataSourceException { return m_LDURecord.hasLDU(); }
    public String  getLDU() throws DataSourceException { return m_LDURecord.getLDU(); }

    
}
