package com.zalberio.mapmarker.CHE.dp.tab;

import com.zalberio.mapmarker.EMEA.dp.EMEA_TabGeoDataSourceRecordImpl;
import com.zalberio.mapmarker.EMEA.dp.tab.EMEA_TabGeoInfoDataSourceRecord;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;

/**
 * CHE geoinfo record.  Can't get geoRecord as in base class until data members have been set.
 */
public class CHE_TabGeoInfoDataSourceRecord extends EMEA_TabGeoInfoDataSourceRecord
{

    /** Constructor
     *  @param recordObjects Object array for geoinfo record
     */
    public CHE_TabGeoInfoDataSourceRecord(TabDataSourceRecordObjects recordObjects)
    {
        super(recordObjects);

        // This runs after super() returns, so the record objects are already stored, and it
        // overwrites whatever the base constructor left in m_geoRecord. The replacement reads the
        // four geoInfo area name columns and geoInfo_precision.
        m_geoRecord = new EMEA_TabGeoDataSourceRecordImpl(recordObjects,
                                                      "geoInfo_areaName1",
                                                      "geoInfo_areaName2",
                                                      "geoInfo_areaName3",
                                                      "geoInfo_areaName4",
                                                      "geoInfo_precision");
    }

}
