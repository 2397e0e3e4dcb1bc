/*
 * Wraps a named-field source record as a French geoinfo record. The area names come through the
 * superclass, and the postcode questions go to a postal record that reads the geoInfo_postCode1
 * column. The second postcode is always reported absent.
 */
package com.zalberio.mapmarker.FRA.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.GeoInfoDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IPostalDataSourceRecord;
import com.zalberio.mapmarker.common.dp.PostalDataSourceRecordImpl;

/**
 * A French geoinfo record of a database table: the geoInfo_ columns and the postcode of the place
 * (geoInfo_postCode1; there is no second postcode).
 */
public class FRA_GeoInfoDataSourceRecordImpl extends GeoInfoDataSourceRecordImpl implements FRA_IGeoInfoDataSourceRecord
{
    private IPostalDataSourceRecord m_postalRecord;

    public FRA_GeoInfoDataSourceRecordImpl(INamedFieldDataSourceRecord record)
    {
        super(record);
        // No column name is given for the second postcode, so this postal record reads only
        // geoInfo_postCode1.
        m_postalRecord = new PostalDataSourceRecordImpl(record, "geoInfo_postCode1", null);
    }

    public boolean hasPostCode1() throws DataSourceException
    {
        return m_postalRecord.hasPostCode1();
    }

    public String getPostCode1() throws DataSourceException
    {
        return m_postalRecord.getPostCode1();
    }

    public boolean hasPostCode2()
    {
        // Fixed answers, with no lookup in the source record, so these two never throw
        // DataSourceException.
        return false;
    }

    public String getPostCode2()
    {
        return null;
    }
}
