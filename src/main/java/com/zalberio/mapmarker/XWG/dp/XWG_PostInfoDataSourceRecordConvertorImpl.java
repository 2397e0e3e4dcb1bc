/*
 * Turns raw post-info source records into XWG_PostInfoRecord objects and builds their index keys.
 * makePostInfoRecord lets the superclass copy the common fields, then sets the uppercased country,
 * fills the alternate country array from the country alternates provider and uppercases the area
 * names. A MapMarkerInternalException from the provider is rethrown as a DataSourceException with
 * code -1. The input must be an XWG_IPostInfoDataSourceRecord and the superclass must produce an
 * XWG_PostInfoRecord, since both are cast.
 */
package com.zalberio.mapmarker.XWG.dp;

import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.XWG.dp.binary.XWG_PostInfoRecord;
import com.zalberio.mapmarker.XWG.utils.AlternatesProviderFactory;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IPostInfoDataSourceRecord;
import com.zalberio.mapmarker.common.dp.PostInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.binary.PostInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Collection;
import java.util.Properties;

/**
 * Implementation of converter from IPostInfoDataSourceRecord objects to PostInfo objects
 */
public class XWG_PostInfoDataSourceRecordConvertorImpl extends PostInfoDataSourceRecordConvertorImpl {

  /**
   * Constructor
   * @param dataProperties
   */
  public XWG_PostInfoDataSourceRecordConvertorImpl(Properties dataProperties) {
     super(dataProperties);
  }

  @Override
  protected PostInfoRecord makePostInfoRecordType() {
    // Factory hook so the superclass creates an XWG_PostInfoRecord, which makePostInfoRecord then
    // casts.
    return new XWG_PostInfoRecord();
  }


  /**
   * Constructs a <code>PostInfoRecord</code> form a <code>IPostInfoDataSourceRecord</code>.
   * @param srcRecIn The <code>IPostInfoDataSourceRecord</code> to be copied.
   */
  @Override
  protected PostInfoRecord makePostInfoRecord(IPostInfoDataSourceRecord srcRecIn) throws DataSourceException {
    
    XWG_PostInfoRecord record = (XWG_PostInfoRecord)super.makePostInfoRecord(srcRecIn);
    if (record != null) {
      XWG_IPostInfoDataSourceRecord xwgRecIn = (XWG_IPostInfoDataSourceRecord) srcRecIn;
      // The country is uppercased before the lookup below, so the provider is always queried with
      // the uppercase form.
      record.setCountry(xwgRecIn.getCountry().toUpperCase());
      try {
        Collection<String> alternates = AlternatesProviderFactory.getCountryAlternatesProvider().getAlternates(record.getCountry());
        
        // With no alternates the record's alternate country array is left unset.
        if (!alternates.isEmpty()) {
          String[] array = new String[alternates.size()];
          record.setAlternateCountryArray(alternates.toArray(array));
        }
        // TODO altpostalcode
        
        if (!StringUtilities.isEmpty(record.getAreaName1()))
          record.setAreaName1(record.getAreaName1().toUpperCase());
        if (!StringUtilities.isEmpty(record.getAreaName2()))
          record.setAreaName2(record.getAreaName2().toUpperCase());
        if (!StringUtilities.isEmpty(record.getAreaName3()))
          record.setAreaName3(record.getAreaName3().toUpperCase());
        if (!StringUtilities.isEmpty(record.getAreaName4()))
          record.setAreaName4(record.getAreaName4().toUpperCase());
      } catch (MapMarkerInternalException MMIEx) {
        throw new DataSourceException(-1, MMIEx);
      }
    }
    return record;
  }
  
  /**
   * Creates a MapMarkerIndexKey from a PostInfoRecord.
   * @param record
   * @return an MapMarkerIndexKey
   */
  protected MapMarkerIndexKey makePostInfoIndexKey(PostInfoRecord record) {
    // Null fields are skipped, and the rest are joined with no separator in the order country,
    // postal code 1, AreaName1 to AreaName4, then uppercased; country "abc", code "123" and
    // AreaName1 "Town" give "ABC123TOWN".
    XWG_PostInfoRecord rec = (XWG_PostInfoRecord) record;
    StringBuilder sb = new StringBuilder();
    String tmp;
    tmp = rec.getCountry();
    if (tmp != null)
      sb.append(tmp);
    tmp = rec.getPostalCode1();
    if (tmp != null)
      sb.append(tmp);
    tmp = rec.getAreaName1();
    if (tmp != null)
      sb.append(tmp);
    tmp = rec.getAreaName2();
    if (tmp != null)
      sb.append(tmp);
    tmp = rec.getAreaName3();
    if (tmp != null)
      sb.append(tmp);
    tmp = rec.getAreaName4();
    if (tmp != null)
      sb.append(tmp);
    
    return new MiStringIndexKey(sb.toString().toUpperCase());
  }
}
