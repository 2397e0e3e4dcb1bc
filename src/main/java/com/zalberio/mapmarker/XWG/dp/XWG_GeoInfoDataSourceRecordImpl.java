/*
 * Wraps a named-field source record, adding a country given by the caller and an optional city
 * rank read from the "geoInfo_cityrank" field. All other geo-info fields come from the superclass
 * built on the same record, which is also kept here for the city rank lookup.
 */
package com.zalberio.mapmarker.XWG.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.GeoInfoDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;
import com.zalberio.mapmarker.utils.StringUtilities;

public class XWG_GeoInfoDataSourceRecordImpl extends GeoInfoDataSourceRecordImpl
                                             implements XWG_IGeoInfoDataSourceRecord
{
    private String m_country;

    private INamedFieldDataSourceRecord m_record;

    public XWG_GeoInfoDataSourceRecordImpl(INamedFieldDataSourceRecord record, String country) {
       super(record);
       m_country = country;
       m_record = record;
     }

     @Override
     public boolean hasCountry() {
      // False when the given country is null or empty.
      return !StringUtilities.isEmpty(m_country);
    }

    @Override
    public String getCountry() {
      return m_country;
    }
    
    @Override
    public boolean hasCityRank() throws DataSourceException {
      return m_record.hasField("geoInfo_cityrank");
    }
    
    @Override
    public byte getCityRank() throws DataSourceException {
      // No resolved field name gives 0. The short value is narrowed to byte, so values outside
      // -128 to 127 wrap, e.g. 300 becomes 44.
      String fieldName = m_record.getFieldName("geoInfo_cityrank");
      if (fieldName != null) {
        return (byte)m_record.getFieldShortValue(fieldName);
      }
      else {
        return 0;
      }  
    }
}
