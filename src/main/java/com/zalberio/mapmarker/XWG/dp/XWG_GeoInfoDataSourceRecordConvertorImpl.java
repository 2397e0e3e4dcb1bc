/*
 * Turns raw geo-info source records into XWG_GeoInfoRecord objects and builds their index keys.
 * makeGeoInfoRecord lets the superclass build the base record, then adds the country, its
 * alternates and the city rank, derives a precision, uppercases the area names and expands the
 * alternate area name strings into arrays. Extra alternates come from AlternatesProviderFactory
 * through addCustomAlternates, and for USA also from addUSA_CountyAltNoWordCounty. The input must
 * be an XWG_IGeoInfoDataSourceRecord and the superclass must produce an XWG_GeoInfoRecord, since
 * both are cast. makeGeoInfoKey joins the country, area names and postcode into one uppercase
 * string key.
 */
package com.zalberio.mapmarker.XWG.dp;

import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.XWG.dp.binary.XWG_GeoInfoRecord;
import com.zalberio.mapmarker.XWG.utils.AlternatesProviderFactory;
import com.zalberio.mapmarker.XWG.utils.IAlternatesProvider;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.GeoInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.IGeoInfoDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * implementation of converter from IGeoInfoDataSourceRecord objects to GeoInfo objects
 */
public class XWG_GeoInfoDataSourceRecordConvertorImpl extends GeoInfoDataSourceRecordConvertorImpl {
  
  /**
   * Selector codes for the field argument of addCustomAlternates; any other value makes it throw
   * DataSourceException.
   */
  static final int COUNTRY_ALTERNATES   = 0;
  static final int AREANAME1_ALTERNATES = 1;
  static final int AREANAME2_ALTERNATES = 2;
  
  /**
   * Each character is its own delimiter for StringTokenizer, so "A,B/C;D" splits into four tokens.
   */
  private static String AltSeps = ",/;";

  /**
   * Constructor.
   */
  public XWG_GeoInfoDataSourceRecordConvertorImpl(Properties dataProperties) {
    super(dataProperties);
  }

  /**
   * Factory hook so the superclass creates an XWG_GeoInfoRecord, which makeGeoInfoRecord then
   * casts.
   */
  protected GeoInfoRecord makeGeoInfoRecordType() {
      return new XWG_GeoInfoRecord();
  }


  /**
   * Constructs a <code>GeoInfoRecord</code> form a <code>IGeoInfoDataSourceRecord</code>.
   *
   * @param input The <code>IGeoInfoDataSourceRecord</code> to be copied.
   */
  @Override
  protected GeoInfoRecord makeGeoInfoRecord(IGeoInfoDataSourceRecord input) throws DataSourceException {

    // A null from the superclass skips all XWG steps and is returned as is.
    XWG_GeoInfoRecord record = (XWG_GeoInfoRecord) super.makeGeoInfoRecord(input);
    if (record != null) {
      XWG_IGeoInfoDataSourceRecord xwgInput = (XWG_IGeoInfoDataSourceRecord) input;
      String country = xwgInput.getCountry();
      record.setCountry(country);
      
      // Starting from an empty array means the result is either that empty array or only the
      // provider's country alternates, never null.
      record.setAlternateCountryArray(
          addCustomAlternates(country, country, new String[0], COUNTRY_ALTERNATES));      
      
      // City rank is set only when the source has the field; otherwise the record keeps its
      // default.
      if (xwgInput.hasCityRank()){
        byte ctyRank = xwgInput.getCityRank();
        record.setCityRank(ctyRank);
      }
      
      // derive the precision from the finest populated area name
      if (!input.hasPrecision() && record.getPoint() != null) {
        // Precision follows the finest populated area name: AreaName4 gives 11, AreaName3 10,
        // AreaName2 9, AreaName1 8. For example, AreaName1 and AreaName2 filled with 3 and 4 empty
        // gives 9. This runs only when the source has no precision and the record has a point.
        if (!StringUtilities.isEmpty(record.getAreaName4())) {
          record.setPrecision((byte) 11);
        }
        else if (!StringUtilities.isEmpty(record.getAreaName3())) {
          record.setPrecision((byte) 10);
        }
        else if (!StringUtilities.isEmpty(record.getAreaName2())) {
          record.setPrecision((byte) 9);
        }
        // we will never write records that have no areanames
        else if (!StringUtilities.isEmpty(record.getAreaName1())) {
          record.setPrecision((byte) 8);
        }
        else {
          // A record with a point, no precision and no area names is dropped by returning null.
          return null;
        }
      }
      
      // Empty or null names are left untouched, so toUpperCase is never called on null.
      if (!StringUtilities.isEmpty(record.getAreaName1()))
        record.setAreaName1(record.getAreaName1().toUpperCase());
      if (!StringUtilities.isEmpty(record.getAreaName2()))
        record.setAreaName2(record.getAreaName2().toUpperCase());
      if (!StringUtilities.isEmpty(record.getAreaName3()))
        record.setAreaName3(record.getAreaName3().toUpperCase());
      if (!StringUtilities.isEmpty(record.getAreaName4()))
        record.setAreaName4(record.getAreaName4().toUpperCase());
      
      // TODO - keep or discard AltAreaName arrays?
      record.setAltAreaName1Array(
          addCustomAlternates(country, record.getAreaName1(), splitAltAreaNames(record.getAltAreaName1()), AREANAME1_ALTERNATES));
      // The raw alternate string is cleared once its array is built, leaving only the array form
      // on the record.
      record.setAltAreaName1(null);
      
      String[] split =
          addCustomAlternates(country, record.getAreaName2(), splitAltAreaNames(record.getAltAreaName2()), AREANAME2_ALTERNATES);
      // The country still has its source case here because it is uppercased only at the end, hence
      // equalsIgnoreCase.
      if ("USA".equalsIgnoreCase(record.getCountry()))
        split = addUSA_CountyAltNoWordCounty(record.getAreaName2(), split);
      
      record.setAltAreaName2Array(split);
      record.setAltAreaName2(null);
      
      // AreaName3 and AreaName4 alternates come only from the record's own text, with no provider
      // lookup.
      record.setAltAreaName3Array(splitAltAreaNames(record.getAltAreaName3()));
      record.setAltAreaName3(null);
      record.setAltAreaName4Array(splitAltAreaNames(record.getAltAreaName4()));
      record.setAltAreaName4(null);
      // Uppercased last, so the addCustomAlternates calls above received the country in its source
      // case.
      record.setCountry(record.getCountry().toUpperCase());
    }
    return record;
  }

  /**
   * For an AreaName2 of more than one token ending in "County" or "Parish", returns a new array of
   * the existing alternates plus the name without that last word, e.g. "Orange County" adds
   * "Orange". Otherwise it returns existingAlternates unchanged, which may be null; a lone
   * "County" is left alone.
   */
  protected String[] addUSA_CountyAltNoWordCounty(String an2, String [] existingAlternates) {
    int size = 1; // arbitrary initial size, if existingAlternates is null
    if (existingAlternates != null)
      size += existingAlternates.length;
    ArrayList<String> alternates = new ArrayList<String>(size);
    if (existingAlternates != null)
      alternates.addAll(Arrays.asList(existingAlternates));

    StringWithTokens toks = new StringWithTokens(an2);
    if (toks.size() > 1 &&
        ((toks.getLastToken().equalsIgnoreCase("County")) ||
            toks.getLastToken().equalsIgnoreCase("Parish"))) {
      toks.removeLast();
      alternates.add(toks.toString());
        return alternates.toArray(new String[alternates.size()]);
    }
    else
      return existingAlternates;
  }

  /**
   * The country alternates provider takes no country, while the AreaName1 and AreaName2 providers
   * are chosen per country. A non-empty provider result is appended after the existing alternates
   * in a new array; a null or empty result returns existingAlternates unchanged, possibly null.
   * MapMarkerInternalException from the factory or provider escapes wrapped in a RuntimeException.
   */
  protected String[] addCustomAlternates(String country, String areaname, String [] existingAlternates, int field) 
                                                        throws DataSourceException {
    try {
      IAlternatesProvider provider;
      switch (field) {
        case COUNTRY_ALTERNATES:
          provider = AlternatesProviderFactory.getCountryAlternatesProvider();
          break;
        case AREANAME1_ALTERNATES:
          provider = AlternatesProviderFactory.getAreaName1AlternatesProvider(country);
          break;
        case AREANAME2_ALTERNATES:
          provider = AlternatesProviderFactory.getAreaName2AlternatesProvider(country);
          break;
        default:
          throw new DataSourceException(-1, "Illegal CustomAlternate type: "+field);
      }
      
      Collection<String> alts = provider.getAlternates(areaname);
      
      if (alts != null && alts.size() > 0) {
        int size = alts.size();
        if (existingAlternates != null)
          size += existingAlternates.length;
        
        ArrayList<String> alternates = new ArrayList<String>(size);
        if (existingAlternates != null)
          alternates.addAll(Arrays.asList(existingAlternates));
        alternates.addAll(alts);
        
        return alternates.toArray(new String[alternates.size()]);
        
      }
      else
        return existingAlternates;
    } catch (MapMarkerInternalException ex) {
      throw new RuntimeException(ex);
    }
  }
  
  
  /**
   * Returns null for null or empty input. Otherwise uppercases, splits on AltSeps, strips leading
   * '+' characters and then trims each token, so "+north; South" gives "NORTH" and "SOUTH".
   */
  String[] splitAltAreaNames(String areanames) {
    if (StringUtilities.isEmpty(areanames))
      return null;
    
    String s;
    ArrayList<String> split = new ArrayList<String>();
    StringTokenizer st = new StringTokenizer(areanames.toUpperCase(), AltSeps);
    while (st.hasMoreTokens()) {
      s = st.nextToken();
      // remove any prepended +
      while (s.startsWith("+"))
        s = s.substring(1);
      
      split.add(s.trim());
    }
    return split.toArray(new String[split.size()]);
  }

  /**
   * Creates a MapMarkerIndexKey from a GeoInfoRecord.
   * @param record
   * @return an MapMarkerIndexKey
   */
  @Override
  protected MapMarkerIndexKey makeGeoInfoKey(GeoInfoRecord record) {
    // Fields are joined with no separator in the order country, AreaName1 to AreaName4, postcode;
    // StringBuilder appends a null field as the text "null".
    XWG_GeoInfoRecord rec = (XWG_GeoInfoRecord) record;
    StringBuilder sb = new StringBuilder();
    sb.append(rec.getCountry());
    sb.append(rec.getAreaName1());
    sb.append(rec.getAreaName2());
    sb.append(rec.getAreaName3());
    sb.append(rec.getAreaName4());
    sb.append(rec.getPostCode());  
    return new MiStringIndexKey(sb.toString().toUpperCase());
  }  
}
