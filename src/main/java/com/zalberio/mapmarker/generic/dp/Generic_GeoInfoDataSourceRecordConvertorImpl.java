package com.zalberio.mapmarker.generic.dp;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.GeoInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IGeoInfoDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJGeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.generic.Generic_Handler;
import com.zalberio.mapmarker.generic.dp.binary.Generic_GeoinfoRecord;
import com.zalberio.mapmarker.generic.parser.GenericPostAddressParser;
import com.zalberio.mapmarker.generic.parser.Generic_Abbreviations;
import com.zalberio.mapmarker.generic.parser.Generic_AddressTerm;
import com.zalberio.mapmarker.generic.parser.Generic_Parser;

import java.util.HashMap;
import java.util.Properties;

/**
 * 
 * Class to convert a general maker 'geoinfo' record into the MMJ internal geoinfo record object ({@link com.zalberio.mapmarker.generic.dp.binary.Generic_GeoinfoRecord}).
 */

public class Generic_GeoInfoDataSourceRecordConvertorImpl extends GeoInfoDataSourceRecordConvertorImpl 
{
  // flags which can occur
  private final int FLAG_DONTCARE = 0;
  /**
   * These are values of the source precision field, and each selects how convert builds the browse
   * key.
   */
  private final int FLAG_TOWN = 1;
  private final int FLAG_LOCALITY = 2;
  private final int FLAG_ALIAS  = 3;

  // counts how often each key was used, to make non multi valued keys unique
  private static HashMap m_aliasKeyMap;

  // whether records may share the same key
  private boolean m_RecordIsMultiValue;

  public Generic_GeoInfoDataSourceRecordConvertorImpl(Properties dataProperties, boolean recordIsMultiValue) {
    super(dataProperties );
    m_RecordIsMultiValue = recordIsMultiValue;
    // m_aliasKeyMap is static but reset by every constructor. Creating another convertor therefore
    // restarts the alias counters seen by all instances.
    m_aliasKeyMap = new HashMap();
  }

  public Object convert(IDataSourceRecord ds) throws DataCreationException {
    // Stores a short town name only when stripping common words changed the name. A null from
    // convert is returned unchanged.
    MMJGeoInfoRecord mgi = this.convert(ds, makeGeoInfoRecordType());
    if (mgi != null) {
      Generic_GeoinfoRecord grecord = (Generic_GeoinfoRecord) mgi.getRecord();
      String val = grecord.getAreaName3();
      String shortval = getPostAddressParser((IConstraints) null).removeCommonWords(val, (Generic_Abbreviations) Generic_DataBuildHandler.gethandlerInstance().getComponent("Abbreviations"), (Generic_AddressTerm) Generic_DataBuildHandler.gethandlerInstance().getComponent("AddressTerm"));
      if (shortval != null && !shortval.equals(val)) {
        grecord.setAreaName3Short(shortval);
      }
    }
    return mgi;
  }

  /**
   * Method to convert an IDataSourceRecord into an general maker 'geoinfo' record
   * @param ds IDataSourceRecord data to be converted
   * @param mgi GeoInfoRecord structure of conversion
   * @throws DataCreationException if conversion cannot be performed
   * @return MMJ GeoInfoRecord
   */
  public MMJGeoInfoRecord convert(IDataSourceRecord ds, GeoInfoRecord mgi) throws DataCreationException
  {

    String areaName1 = null;
    String areaName2 = null;
    String areaName3 = null;
    String altAreaName3 = null;
    String altAreaName2 = null;
    String altAreaName4 = null;
    String areaName4 = null;
    String altAreaName1 = null;

    // the flag for the current record type, taken from the precision
    int keyFlag = -1;

    //check for the next -> if exist return the next record
    if(ds == null){
      // A null input drains records queued in the base class, and returns null once none remain.
      if(this.hasNextDataRecord()) return (MMJGeoInfoRecord) this.getNextDataRecord();
      else return null;
    }

    //convert inputrecord
    IGeoInfoDataSourceRecord gir = (IGeoInfoDataSourceRecord) ds;
    try
    {
      Generic_GeoinfoRecord gmi = (Generic_GeoinfoRecord) mgi;

      // Each field is taken only when present and accepted by stringExists; otherwise it stays
      // null.
      if (gir.hasAreaName4() && stringExists(gir.getAreaName4())) {
        areaName4 = gir.getAreaName4();
      }
      if (gir.hasAreaName3() && stringExists(gir.getAreaName3())) {
        areaName3 = gir.getAreaName3();
      }
      if (gir.hasAreaName2() && stringExists(gir.getAreaName2())) {
        areaName2 = gir.getAreaName2();
      }
      if (gir.hasAreaName1() && stringExists(gir.getAreaName1())) {
        areaName1 = gir.getAreaName1();
      }
      if (gir.hasAlternateAreaName4() && stringExists(gir.getAlternateAreaName4())) {
        altAreaName4 = gir.getAlternateAreaName4();
      }
      if (gir.hasAlternateAreaName3() && stringExists(gir.getAlternateAreaName3())) {
        altAreaName3 = gir.getAlternateAreaName3();
      }
      if (gir.hasAlternateAreaName2() && stringExists(gir.getAlternateAreaName2())) {
        altAreaName2 = gir.getAlternateAreaName2();
      }
      if (gir.hasAlternateAreaName1() && stringExists(gir.getAlternateAreaName1())) {
        altAreaName1 = gir.getAlternateAreaName1();
      }



      // Without a precision, keyFlag stays -1. That matches no case below, so the record is built
      // with a null key.
      if (gir.hasPrecision()) {
       keyFlag = gir.getPrecision();
      }

      //no record without a town name
      if (areaName3 == null) {
        // A record without area name 3 is dropped.
        return null;
      }

      if (areaName4 != null && (areaName4.trim().length() > 0)) {
        gmi.setAreaName4(areaName4.trim());
      }
      gmi.setAreaName3(areaName3.trim());
      if (areaName2 != null && (areaName2.trim().length() > 0)) {
        gmi.setAreaName2(areaName2.trim());
      }
      if (areaName1 != null && (areaName1.trim().length() > 0)) {
        gmi.setAreaName1(areaName1.trim());
      }

      //the postcode
      if ( (altAreaName2 != null) && (altAreaName2.trim().length() > 0) ) {
        // Alternate names are stored untrimmed, unlike the main area names. Alternate name 3 is
        // checked only for null.
        gmi.setAltAreaName2(altAreaName2);
      }


      //the 'tag'
     if ( (altAreaName1 != null) && (altAreaName1.trim().length() > 0) ) {
        gmi.setAltAreaName1(altAreaName1);

      }

     if (altAreaName3 != null) {
       gmi.setAltLanguageNames(altAreaName3); //name from the second language
     }
     if ( (altAreaName4 != null) && (altAreaName4.trim().length() > 0) ) {
       gmi.setAliasedLocality(altAreaName4); //additional locality name
     }



      if (gir.hasCentroid()) {
        gmi.setPoint(gir.getCentroid());
      }

           // Precision 0 builds the don't-care key, 1 the town key, 2 the locality key and 3 the
           // alias key.
           MapMarkerIndexKey key = null;

       //create the keys according to the flag setting
       //used for fast browsing
       switch (keyFlag)
       {
       case FLAG_DONTCARE :
           key = createDontCareFlagKey(gmi);
           break;

       case FLAG_TOWN :
         key = createTownFlagKey(gmi);
         break;

       case FLAG_LOCALITY :
         key = createLocalityFlagKey(gmi);
         break;
       case FLAG_ALIAS :
         key = createAliasFlagKey(gmi);
         break;
       } // switch
        return new MMJGeoInfoRecord(mgi, key);
    }
    catch(DataSourceException DSEx)
    {
      throw new DataCreationException(DataCreationException.GEOINFO_RECORD , DSEx);
    }
  }
  //create locality flag key
  protected MapMarkerIndexKey createLocalityFlagKey(Generic_GeoinfoRecord gmi)
  {
   // Locality records get precision 11 and are keyed by the town name alone.
   gmi.setPrecision( (byte) 11);
   return makeKey( gmi.getAreaName3() );
  }

  //create town flag key
  protected MapMarkerIndexKey createTownFlagKey(Generic_GeoinfoRecord gmi)
 {
  // Town records get precision 10 and are keyed by the town name alone.
  gmi.setPrecision( (byte) 10);
  return makeKey(gmi.getAreaName3() );
 }
  //create by alias key
 protected MapMarkerIndexKey createAliasFlagKey(Generic_GeoinfoRecord gmi)
 {
      gmi.setPrecision( (byte) 0);

  // Town and postcode are joined with no separator, so "TOWN" and "AB1" give "TOWNAB1". A null
  // postcode adds nothing.
  return makeKey(gmi.getAreaName3() + (gmi.getAltAreaName2() == null ? "" : gmi.getAltAreaName2()));
  }

  //create dontcare flag key
  protected MapMarkerIndexKey createDontCareFlagKey(Generic_GeoinfoRecord gmi)
  {
     gmi.setPrecision( (byte) 0);

    // The parts are joined in the order aliased locality, town, area 2, area 1, and null parts are
    // skipped. For example, no locality with "TOWN", "COUNTY" and "REGION" gives
    // "TOWNCOUNTYREGION".
    String val = gmi.getAliasedLocality() == null ? "" : gmi.getAliasedLocality();
    val += (gmi.getAreaName3() == null ? "" : gmi.getAreaName3());
    val += (gmi.getAreaName2() == null ? "" : gmi.getAreaName2());
    val += (gmi.getAreaName1() == null ? "" : gmi.getAreaName1());
    return makeKey(val.toUpperCase());
  }


  protected GeoInfoRecord makeGeoInfoRecordType() {
    return new Generic_GeoinfoRecord();
  }



  /**
   * @param key String - key for which the full key has to be generated
   * @return String - GeoinfoAliasKey
   */
 protected String getGeoInfoAliasKey(String key)
  {
    // Prefixes a per-key use count so repeated keys differ. The first "X" gives "0X" and the next
    // gives "1X". A null key is counted too and gives "0null".
    Integer nItem = (Integer)m_aliasKeyMap.get(key);
    int nextIndexNumber = 0;
    if ( nItem != null )
    nextIndexNumber = nItem.intValue() ;

    String properAliasKey = nextIndexNumber + key ;

    //replace the item in the map for this key mapped to a higher valued iterator
   m_aliasKeyMap.put(key , new Integer( nextIndexNumber + 1) );

    return properAliasKey;
  }
  /**
   * creates an appropriate mapmarker index key
   * @param key String
   * @return MapMarkerIndexKey
   */
  protected MapMarkerIndexKey makeKey(String key)
  {
    if(key != null)
      key = key.toUpperCase();
    MapMarkerIndexKey indexKey;
    //On the basis of the uniquness of the data
    if(m_RecordIsMultiValue)
    {
       indexKey = new MiStringIndexKey( key );
    }else
    {//Non duplicate value for the Geoinfo keys
      indexKey = new MiStringIndexKey(getGeoInfoAliasKey(key));
    }
    return indexKey;
  }
  
   /**
    * With constraints, this takes the rule-4 (post address) parser from the handler. Without them,
    * it takes the registry's "Parser" component, which is null if none was added.
    */
   protected GenericPostAddressParser getPostAddressParser(IConstraints constraints)
    {
      GenericPostAddressParser postAddressParser = null;
      if (constraints != null) {
        // 4 is the post address rule
        postAddressParser = (GenericPostAddressParser) ( (Generic_Parser) ( (com.zalberio.mapmarker.generic.Generic_Handler)
          constraints.getHandler()).getParser()).getAddressParsingRules().get(
              new Integer(4));
      }
      else
      {
      postAddressParser = (GenericPostAddressParser)Generic_DataBuildHandler.gethandlerInstance().getComponent("Parser");   
      }
      return postAddressParser;
    }
}
