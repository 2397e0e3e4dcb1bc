/*
 * Exposes a France geoinfo row from a tab data source, taking the general geoinfo fields from the
 * base record and the postcode from a separate postal record built over the same row objects. Only
 * postcode level 1 is delegated, while level 2 is always reported absent.
 */
package com.zalberio.mapmarker.FRA.dp.tab;

import com.zalberio.mapmarker.FRA.dp.FRA_IGeoInfoDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IPostalDataSourceRecord;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabGeoInfoDataSourceRecord;
import com.zalberio.mapmarker.common.dp.tab.TabPostalDataSourceRecordImpl;

/**
 * TabGeoInfoDataSourceRecord implementation for France geoinfo.
 *
 */

public class FRA_TabGeoInfoDataSourceRecord extends TabGeoInfoDataSourceRecord implements FRA_IGeoInfoDataSourceRecord
{
    private IPostalDataSourceRecord m_postalRecord;

    public FRA_TabGeoInfoDataSourceRecord(TabDataSourceRecordObjects objects) {
        super(objects);
        // Postcode 1 is read from the field named geoInfo_postCode1, and no field name is given
        // for the second level.
        this.m_postalRecord = new TabPostalDataSourceRecordImpl(objects,
                                  "geoInfo_postCode1", null);
    }

    @Override
    public boolean hasPostCode1()
        throws DataSourceException
    {
        return m_postalRecord.hasPostCode1();
    }

    @Override
    public String getPostCode1()
        throws DataSourceException
    {
        return m_postalRecord.getPostCode1();
    }

    @Override
    public boolean hasPostCode2()
    {
        return false;
    }

    @Override
    public String getPostCode2()
    {
        return null;
    }
}
