/*
 * Adapts a generic named-field data source record into an Australian area-level record. Geographic
 * fields come from the GeoInfoDataSourceRecordImpl base class. The postcode is read through a
 * postal record bound to the "geoInfo_postCode1" field, and the locality PID through a GNAF record
 * bound to "geoInfo_localityPID". Both helpers wrap the same underlying record passed to the
 * constructor.
 */
package com.zalberio.mapmarker.AUS.dp.binary;

import com.zalberio.mapmarker.AUS.dp.IAUS_GeoInfoDataSourceRecord;
import com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFLocalityPIDDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.GeoInfoDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IPostalDataSourceRecord;
import com.zalberio.mapmarker.common.dp.PostalDataSourceRecordImpl;

public class AUS_GeoInfoDataSourceRecordImpl extends GeoInfoDataSourceRecordImpl implements IAUS_GeoInfoDataSourceRecord
{
   private IPostalDataSourceRecord m_postalRecord;
   private IAUS_GNAFLocalityPIDDataSourceRecord m_localityPIDRecord;

   public AUS_GeoInfoDataSourceRecordImpl(INamedFieldDataSourceRecord record)
   {
      super(record);

      m_postalRecord = new PostalDataSourceRecordImpl(record, "geoInfo_postCode1", null);  // Just using the one postcode for now, as no alternative field yet.
      m_localityPIDRecord = new AUS_GNAFLocalityPIDDataSourceRecordImpl(record, "geoInfo_localityPID");
   }

   public boolean hasPostCode1() throws DataSourceException
   {
      return m_postalRecord.hasPostCode1();
   }

   public String getPostCode1() throws DataSourceException
   {
      return m_postalRecord.getPostCode1();
   }

   /**
    * Australia does not have a Zip+4 field!
    */
   public boolean hasPostCode2() throws DataSourceException
   {
      // There is no second postcode: this always answers false and getPostCode2 always returns
      // null, so m_postalRecord is never asked for a second code.
      return false;
   }

   public String getPostCode2() throws DataSourceException
   {
      return null;
   }

   public boolean hasLocalityPID() throws DataSourceException
   {
      return m_localityPIDRecord.hasLocalityPID();
   }

   public String getLocalityPID() throws DataSourceException
   {
      return m_localityPIDRecord.getLocalityPID();
   }
}
