package com.zalberio.mapmarker.DEU.dp.tab;

import com.zalberio.mapmarker.DEU.dp.DEU_TabGeoDataSourceRecordImpl;
import com.zalberio.mapmarker.EMEA.dp.tab.EMEA_TabGeoInfoDataSourceRecord;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;

/**
 * DEU geoinfo record of a tab table: its geographic part is a DEU_TabGeoDataSourceRecordImpl,
 * which also reads the municipality code (geoInfo_KGS).
 */
public class DEU_TabGeoInfoDataSourceRecord extends EMEA_TabGeoInfoDataSourceRecord
{
    public DEU_TabGeoInfoDataSourceRecord(TabDataSourceRecordObjects recordObjects)
    {
        super(recordObjects);
        m_geoRecord = new DEU_TabGeoDataSourceRecordImpl(recordObjects,
                                                         "geoInfo_areaName1",
                                                         "geoInfo_areaName2",
                                                         "geoInfo_areaName3",
                                                         "geoInfo_areaName4",
                                                         "geoInfo_precision");
    }
}
