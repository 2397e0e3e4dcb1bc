package com.zalberio.mapmarker.SWE.dp;

import com.zalberio.mapmarker.SWE.SWE_AddressUtils;
import com.zalberio.mapmarker.SWE.dp.binary.SWE_GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.GeoInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.IGeoInfoDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Implement Locating level processing for the GeoInfo file for SWE
 *
 */

public class SWE_GeoInfoDataSourceRecordConvertorImpl extends GeoInfoDataSourceRecordConvertorImpl {
  /**
   * Constructor
   */
  public SWE_GeoInfoDataSourceRecordConvertorImpl(Properties dataProperties) {
    super(dataProperties);
  }

  /**
   * makeGeoInfoRecord casts the superclass result to SWE_GeoInfoRecord, so this factory must
   * return that type.
   */
  protected GeoInfoRecord makeGeoInfoRecordType() {
    return new SWE_GeoInfoRecord();
  }

  /**
   * Takes an IGeoInfoDataSourceRecord and builds the GeoInfoRecord for it: the names are
   * upper-cased, the precision is set from the deepest populated area level and the
   * alternate area names are split on '/'.
   */
  protected GeoInfoRecord makeGeoInfoRecord(IGeoInfoDataSourceRecord input)throws DataSourceException{

    SWE_GeoInfoRecord record  = (SWE_GeoInfoRecord) super.makeGeoInfoRecord(input);

    // Upper-casing runs before the precision checks and the splitting, so the alternate arrays
    // hold upper-cased names.
    uppercaseData(record);

    // Precision follows the deepest populated level: 11 for areaname4, 10 for areaname3, 9 for
    // areaname2, otherwise 8.
    if(!StringUtilities.isEmpty(record.getAreaName4())) {
      record.setPrecision((byte) 11);
    } else if(!StringUtilities.isEmpty(record.getAreaName3())) {
      record.setPrecision((byte) 10);
    } else if(!StringUtilities.isEmpty(record.getAreaName2())) {
      record.setPrecision((byte)  9);
    } else {
      record.setPrecision((byte)  8);
    }


    // An input precision of exactly 0 overrides the derived value.
    if((input.hasPrecision()) && (input.getPrecision() ==0)){
      record.setPrecision((byte) 0);
    }

    // set value for AltAreaName1
    String alts = record.getAltAreaName1();
    if(alts != null) {
      // Once split, the raw string is cleared so only the array form is kept.
      record.setAltAreaName1Array(splitAltAreaNames(alts));
      record.setAltAreaName1(null);
    }

    // set value for AltAreaName2
    alts = record.getAltAreaName2();
    if(alts != null) {
      record.setAltAreaName2Array(splitAltAreaNames(alts));
      record.setAltAreaName2(null);
    }

    // set value for AltAreaName3
    alts = record.getAltAreaName3();
    if(alts != null) {
      record.setAltAreaName3Array(splitAltAreaNames(alts));
      record.setAltAreaName3(null);
    }

    // set value for AltAreaName4
    alts = record.getAltAreaName4();
    if(alts != null) {
      record.setAltAreaName4Array(splitAltAreaNames(alts));
      record.setAltAreaName4(null);
    }

    return record;
  }


  /**
    * Makes an index key for a record
    *
    * @param record the record
    * @return the index key
    */
   protected MapMarkerIndexKey makeGeoInfoKey(GeoInfoRecord record) {
       // Names are joined with no separator and null levels add nothing, so "A"+"BC" and "AB"+"C"
       // give the same key.
       MapMarkerIndexKey key = new MiStringIndexKey(
       ((record.getAreaName1() != null) ?       record.getAreaName1() : "") +
       ((record.getAreaName2() != null) ?       record.getAreaName2() : "") +
       ((record.getAreaName3() != null) ?       record.getAreaName3() : "") +
       ((record.getAreaName4() != null) ?       record.getAreaName4() : ""));

       return key;
   }

  /**
   * Converts (upper-cases) all the names in the record
   * @param record - the GeoInfoRecord
   */
  protected void uppercaseData(GeoInfoRecord record){
    // A null record is left untouched.
    if(record == null){
      return;
    }

    record.setAreaName1(SWE_AddressUtils.uppercase(record.getAreaName1()));
    record.setAreaName2(SWE_AddressUtils.uppercase(record.getAreaName2()));
    record.setAreaName3(SWE_AddressUtils.uppercase(record.getAreaName3()));
    record.setAreaName4(SWE_AddressUtils.uppercase(record.getAreaName4()));
    record.setAltAreaName1(SWE_AddressUtils.uppercase(record.getAltAreaName1()));
    record.setAltAreaName2(SWE_AddressUtils.uppercase(record.getAltAreaName2()));
    record.setAltAreaName3(SWE_AddressUtils.uppercase(record.getAltAreaName3()));
    record.setAltAreaName4(SWE_AddressUtils.uppercase(record.getAltAreaName4()));
  }

  protected String[] splitAltAreaNames(String areanames){
    List split = new ArrayList();
    // StringTokenizer skips empty tokens, so "A//B/" gives ["A","B"]. An empty string, or one
    // holding only slashes, gives an empty array.
    StringTokenizer st = new StringTokenizer(areanames, "/");
    while(st.hasMoreTokens()){
      split.add(st.nextToken().trim());
    }

    return (String[]) split.toArray(new String[split.size()]);
  }
}
