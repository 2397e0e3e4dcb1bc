package com.zalberio.mapmarker.CHE.dp.binary;

import com.zalberio.mapmarker.CHE.CHESwissSoundex;
import com.zalberio.mapmarker.CHE.CHE_AddressUtils;
import com.zalberio.mapmarker.CHE.CHE_DictionaryGeographyInfo;
import com.zalberio.mapmarker.CHE.CHE_Handler;
import com.zalberio.mapmarker.CHE.CHE_ScoringHelper;
import com.zalberio.mapmarker.CHE.parser.CHE_AddressTerm;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_DataDictionary;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_Geo2SacRecord;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoBase;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.IDictionaryGeographyInfo;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.IAddressFetcher;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.common.dp.binary.IGeoInfoFetcher;
import com.zalberio.mapmarker.common.dp.binary.IPostInfoFetcher;
import com.zalberio.mapmarker.common.dp.binary.IPostalBase;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSac2FnData;
import com.zalberio.mapmarker.common.dp.binary.MiSoundexGeoBase;
import com.zalberio.mapmarker.common.dp.binary.StandardPostalBase;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBrowseMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerStreetMultiLevelIndexKey;
import com.zalberio.mapmarker.generic.soundex.GenericSoundex;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class CHE_DataDictionary extends EMEA_DataDictionary {

  // error keys
  private static final String NO_SAC2FN_FILE = "exception.no.sac2fn";
  private static final String SAC2FN_FILE_OPEN = "exception.open.sac2fn";

  // custom keys
  public static final String KEY_GEOBASE_FOR_AREA1 = "KEY_GEOBASE_FOR_AREA1";
  public static final String KEY_GEOBASE_FOR_AREA3 = "KEY_GEOBASE_FOR_AREA3";
  public static final String KEY_GEOBASE_FOR_AREA4 = "KEY_GEOBASE_FOR_AREA4";
  public static final String KEY_GEOBASE_USE_PROVINCE_SEARCH = "KEY_GEOBASE_USE_PROVINCE_SEARCH";
  public static final String KEY_GEOBASE_FOR_GEOGRAPHIC_CENTROID = "KEY_GEOBASE_FOR_GEOGRAPHIC_CENTROID";
  public static final String KEY_DEU_ALTERNATE_SOUNDEX_CODES = "KEY_DEU_ALTERNATE_SOUNDEX_CODES";
  public static final String KEY_GEOBASE_STRING_ONLY = "KEY_GEOBASE_STRING_ONLY";

  /**
   * This is the level for province geobases. City and locality geobases use levels 3 and 4
   * directly.
   */
  public static final short GEOBASE_AREA1_FLAG = 0x0001;

  // this key is for parsers to pass information to this class
  private final static String KEY_GEOBASE_USE_THIS_TOWN = "key_geobase_use_this_town";

  // customer specified constraints
  public final static String KEY_IGNORE_NO_SAC_ERROR = "KEY_IGNORE_NO_SAC_ERROR";

  // customer specified street names to remove
  public final static String KEY_STREETS_TO_REMOVE = "KEY_STREETS_TO_REMOVE";

  // customer specified constraints
  public final static String KEY_SAC_MUSTMATCH_GEO_AND_POSTAL = "KEY_SAC_MUSTMATCH_GEO_AND_POSTAL";

  // customer specified constraints
  public final static String KEY_GEOBASE_FOR_AREA2 = "KEY_GEOBASE_FOR_AREA2";


  // we should have one soundex instance for the dictionary
  private static Soundex m_soundex = null;

  // whether this is an AP dictionary
  private boolean m_isAPDictionary;

  /**
   * Constructor takes in dictionary number and the data manager settings.
   *
   */
  public CHE_DataDictionary(int dictionaryNumber, Properties dataManagerSettings)throws DataDictionaryIntializationException {
    super(dictionaryNumber, dataManagerSettings);
  }

  /**
   *
   * Collation key generator across all Swiss locales.
   */
  private final static CollationKeyGenerator m_collationKeyGenerator =
      new CollationKeyGenerator(new Locale("CH", "CHE"),
                                CHE_ScoringHelper.getCollationRules());

  /**
   * Queries this dictionary's data and returns an array of
   * matching IGEOBases.
   *
   * @param preParsedAddress    the address
   * @param preferences         the preferences
   *
   * @return          matching IGEOBases
   */
  public IGeoBase[] getGeoBases(Address preParsedAddress, IConstraints preferences) {
    IGeoBase[] retbases = null;
    ISoundexKey sndxKey3 = null;
    ISoundexKey sndxKey1 = null;

    String areaName3 = preParsedAddress.getAreaName3();

    // The language comes from the handler's own pre-parsed address, not from preParsedAddress.
    // Every soundex key in this method is built with that language's soundex.
    String language = (String) ((CHE_Handler)preferences.getHandler()).getPreParsedAddress().getAdditionalFields().get("highest_scoring_language");
    GenericSoundex languageSoundex = CHESwissSoundex.getSoundexInstance().getLanguageSoundex(language);

    // check if we need to search for geographic centroid
    boolean isGeographicCentroid = (new Boolean(preferences.getCustomString(KEY_GEOBASE_FOR_GEOGRAPHIC_CENTROID))).booleanValue();
    // These flags use Boolean parsing, so only "true" in any case turns one on. A missing key
    // reads as false.
    boolean bStringKey = (new Boolean(preferences.getCustomString(KEY_GEOBASE_STRING_ONLY))).booleanValue();

    // parsers can pass information using this key
    String strTownToUse = preferences.getCustomString(KEY_GEOBASE_USE_THIS_TOWN);

    if(isGeographicCentroid)
    {
      // soundex the 'level 3 name'. This is city if dictionary is PostInfo capable.
      sndxKey3 = languageSoundex.getSoundex(areaName3);
    }
    // For multiple saved words
    else if(bStringKey)
    {
        if (strTownToUse != null && strTownToUse.trim().length() != 0)
            sndxKey3 = getSoundexString(languageSoundex, strTownToUse);
        else
            sndxKey3 = getSoundexString(languageSoundex, areaName3);
    }
    else
    {
      // If a parser has communicated to use to use this town then use this town rather than what comes in with the
      // address object itself.
      if(strTownToUse != null && strTownToUse.trim().length() != 0)
          sndxKey3 = languageSoundex.getSoundex(strTownToUse);
      else
          sndxKey3 = languageSoundex.getSoundex(areaName3);
    }
    // soundex the 'level 1 name'. This is province
    String province = preParsedAddress.getAreaName2();
    if (province != null) {
      sndxKey1 = languageSoundex.getSoundex(province);
    }

    // The centroid search skips the area flags and returns at most two bases, province first. It
    // returns null when neither key could be built.
    if(isGeographicCentroid){
      IGeoBase[] bases = null;
      if(sndxKey3 != null && sndxKey1 != null){
        bases = new IGeoBase[2];
        bases[0] = new MiSoundexGeoBase((MiSoundexKey)sndxKey1);
        bases[1] = new MiSoundexGeoBase((MiSoundexKey)sndxKey3);
      }
      else if(sndxKey3 != null || sndxKey1 != null){
        bases = new IGeoBase[1];
        if(sndxKey3 != null){
          bases[0] = new MiSoundexGeoBase((MiSoundexKey)sndxKey3);
        }else{
          bases[0] = new MiSoundexGeoBase((MiSoundexKey)sndxKey1);
        }
      }
      return bases;
    }

    if(bStringKey)
    {
      sndxKey3 = getSoundexString(languageSoundex, (strTownToUse != null && strTownToUse.trim().length() != 0) ? strTownToUse : areaName3);
      if (province != null)
        sndxKey1 = getSoundexString(languageSoundex, province);
    }

    // The order of the bases follows the flags checked below: province, then area 3, then area 4.
    Vector bases = new Vector(3);           // capacity of 3 should cover most situations
    // if province matches and we want to use it, add it
    if (sndxKey1 != null) {
       boolean bAreaName1 = (new Boolean(preferences.getCustomString(KEY_GEOBASE_FOR_AREA1))).booleanValue();
       if(bAreaName1)
         bases.add(new EMEA_GeoBase((MiSoundexKey) sndxKey1, GEOBASE_AREA1_FLAG));

    }
    // if city matches and we want to use it, add it
    if (sndxKey3 != null) {
       boolean bAreaName3 = (new Boolean(preferences.getCustomString(KEY_GEOBASE_FOR_AREA3))).booleanValue();
       boolean bAreaName4 = (new Boolean(preferences.getCustomString(KEY_GEOBASE_FOR_AREA4))).booleanValue();

       if(bAreaName3)
         bases.add(new EMEA_GeoBase((MiSoundexKey) sndxKey3, (short) 3));
       if(bAreaName4)
         bases.add(new EMEA_GeoBase((MiSoundexKey) sndxKey3, (short) 4));
    }

    // turn vector into array of IGeoBases
    if (bases.size() > 0) {
      retbases = new IGeoBase[bases.size()];
      for (int i = 0; i < bases.size(); i++)
        retbases[i] = (EMEA_GeoBase)bases.get(i);
    }

    return retbases;
  }

  /**
   * Only codes shorter than five characters become a postal base; longer or null codes give null.
   * An empty string still gives a base. Swiss postal codes have four digits.
   */
  protected IPostalBase makePostalBase(String zipCode) {
    IPostalBase postalBase = null;

    if (zipCode != null && zipCode.length() < 5)
    {
      // build postal-based record
      postalBase = new StandardPostalBase(zipCode.substring(0, zipCode.length()));
    }
    return postalBase;
  }

  /**
   * Gets the appropriate Geo2Sac record type
   * for this dictionary.
   *
   * @return        an EMEA_Geo2SacRecord
   */
  protected MMJGeo2SacRecord getGeo2SacRecordType() {
    return new EMEA_Geo2SacRecord();
  }

  /**
   * Used to initialize an address fetcher.
   */
  protected IAddressFetcher initAddressFetcher() {
    // Passing null means no alias file is used for this dictionary. The AP flag passed here is the
    // one set by initSac2FnData.
    return new
        CHE_AddressFetcher(getDataManagerSettings(),
                              null, // no alias file for Switzerland
                              m_isAPDictionary);
  }

  /**
   * Initializes its internal sac 2 fn table. If its unable
   * to find the sac2fn file, then it throws a
   * DataDictionaryIntializationException
   *
   * @return      a CHE_MMJSac2FnData object
   * @exception   DataDictionaryIntializationException if no
   *                Sac2fn file exists or it cannot be opened
   */
  protected MMJSac2FnData initSac2FnData()
      throws DataDictionaryIntializationException {
    try {
      CHE_MMJSac2FnData data = new CHE_MMJSac2FnData(super.getDictionaryPath());
      // The fetcher initializers pass on m_isAPDictionary, so they only see the real value once
      // this has run.
      m_isAPDictionary = data.isAPDictionary();
      // initPostInfoFetcher reads this flag and builds no postinfo fetcher for user dictionaries.
      this.setIsUserDictionary(data.forUserDictionary());
      return data;
    }
    catch (FileNotFoundException FNFEx) {
      throw new DataDictionaryIntializationException(NO_SAC2FN_FILE, FNFEx);
    }
    catch (IOException IOEx) {
      throw new DataDictionaryIntializationException(SAC2FN_FILE_OPEN, IOEx);
    }
  }

  public boolean isAPDictionary (){
    return m_isAPDictionary;
  }

  public IGeoBase[] getAlternateGeoBases(Address preParsedAddress,
                                         IConstraints preferences,
                                         int bpResultCount) {

    String town;
    boolean bSearchProvince;
    boolean bStringLocality;
    String province;
    // NOTE: The order of these alternates is very important!!!
    // Each case falls through to the next alternate.
    switch (bpResultCount) {
      // before we search for a geobase with the street names only
      case 0:
        boolean bStringKey = (new Boolean(preferences.getCustomString(KEY_GEOBASE_STRING_ONLY))).booleanValue();
        if (bStringKey) {
           // The string-only flag is dropped so getGeoBases builds plain soundex keys, then set
           // back to "true" for later searches whether or not this retry matched.
           preferences.removeCustomObject(KEY_GEOBASE_STRING_ONLY);

          IGeoBase[] bases = getGeoBases(preParsedAddress, preferences);
          preferences.setCustomString(KEY_GEOBASE_STRING_ONLY, "true");
          if (bases != null && bases.length > 0)
            return bases;
        }
      // before we search for a geobase with province flag set to false,
      // see if the town is a multiword town. If it is,
      // try the first word as the town
      case 1:
        town = preParsedAddress.getAreaName3();
        // Only towns holding a space or hyphen are retried. Tokens split on both, so "Biel-Bienne"
        // retries as "Biel".
        if ((town != null) && ((town.indexOf(" ") != -1) || (town.indexOf("-") != -1))) {
          StringTokenizer st = new StringTokenizer(town, "- ", false);
          if (st.hasMoreTokens()) {
            town = st.nextToken();
            // The private town key is how this retry tells getGeoBases to soundex the first token
            // instead of area name 3. It is removed straight after so later calls see the full
            // town again.
            preferences.setCustomObject(KEY_GEOBASE_USE_THIS_TOWN, town);
            IGeoBase[] bases = getGeoBases(preParsedAddress, preferences);
            preferences.removeCustomObject(KEY_GEOBASE_USE_THIS_TOWN);
            if (bases != null && bases.length > 0)
              return bases;
          }
        }
      // before we search for a geobase with an blank province
      // see if the previous geobase search was done with the province
      case 2:
        bSearchProvince = (new Boolean(preferences.getCustomString(KEY_GEOBASE_FOR_AREA1))).booleanValue();
        if (!bSearchProvince) {
          province = preParsedAddress.getAreaName2();
          // if we have a province value, then try a query with it
          if ((preParsedAddress.getAreaName1() != null) || (province != null)) {
            // Forcing the area 1 flag makes getGeoBases add a province-level base. It is removed
            // afterwards, leaving the key absent rather than "false".
            preferences.setCustomString(KEY_GEOBASE_FOR_AREA1, "true");
            IGeoBase[] bases = getGeoBases(preParsedAddress, preferences);
            preferences.removeCustomObject(KEY_GEOBASE_FOR_AREA1);
            if (bases != null && bases.length > 0)
              return bases;
          }
        }
      // before we search for a geobase with the string locality flag
      // set to false, check to see if it was initially true
      case 3:
        bStringLocality = (new Boolean(preferences.getCustomString(KEY_GEOBASE_FOR_AREA4))).booleanValue();
        if (!bStringLocality) {
          // Only tried when locality-level bases were not already requested. The flag is cleared
          // again once the call returns.
          preferences.setCustomString(KEY_GEOBASE_FOR_AREA4, "true");
          IGeoBase[] bases = getGeoBases(preParsedAddress, preferences);
          preferences.removeCustomObject(KEY_GEOBASE_FOR_AREA4);
          if (bases != null && bases.length > 0)
            return bases;
        }
        break;
    }

    return null;
  }


  protected CollationKeyGenerator getCollationKeyGenerator() {
    return m_collationKeyGenerator;
  }

  /**
   * Overridden method initializes and returns an IGeoInfoFetcher.
   *
   * @return          the IGeoInfoFetcher
   * @exception DataDictionaryIntializationException if the CHE_GeoInfoFetcherImpl
   *                  cannot be initialized.
   */
  protected IGeoInfoFetcher initGeoInfoFetcher() throws
    DataDictionaryIntializationException {
   return new CHE_GeoInfoFetcherImpl(getDictionaryPath(), getDataManagerSettings(), null, m_isAPDictionary); // No Secondary keys
  }

  /**
   * Gets the appropriate postinfo fetcher, give the
   * settings in this dictionary.
   *
   * @return        a CHE_PostInfoFetcherImpl object, or null for user dictionaries
   */
  protected IPostInfoFetcher initPostInfoFetcher() throws
    DataDictionaryIntializationException {
    IPostInfoFetcher postInfoFetcher = null;
    if(!isUserDictionary())
      postInfoFetcher = new CHE_PostInfoFetcherImpl(getDictionaryPath(), getDataManagerSettings(), null, m_isAPDictionary);
    return postInfoFetcher;
  }

  /**
   * Returns a Soundex instance
   *
   * @return          the Soundex instance
   */
  protected Soundex getSoundex() {
    // we should have only one soundex object for this dictionary
    return m_soundex;
  }

  /**
   * Builds an array of map marker index keys used for the
   * browse match.
   *
   * @param addr the address
   * @param constraints the constraints
   * @return a array of map marker index keys for browsing.
   */
  public MapMarkerIndexKey[] makeBrowseBases(Address addr, IConstraints constraints) {
    String mainAddrItem = addr.getMainAddress();

    if (CHE_AddressUtils.isEmpty(mainAddrItem))
        return null;

    //Check to see if pre_addr is a common word.  If so...
    if (CHE_AddressTerm.isCommonWord(addr.getPreAddress()))
    {
      //Create an additional field to store the pre_addr
      Map mapa =  addr.getAdditionalFields();
      // Addresses without additional fields get a fresh map, so the stored pre-address is not
      // lost.
      if (mapa == null)
        mapa = new HashMap();
      mapa.put("pre_addr_common", addr.getPreAddress());
      addr.setPreAddress(null);
      addr.setAdditionalFields((HashMap)mapa);
    }
    String browseStrKey = CHE_AddressTerm.cleanExtendedCharsInString(CHE_AddressUtils.getFormattedStreetAddress(addr, false));
    return new MapMarkerBrowseMultiLevelIndexKey[]{ createBrowseIndexKey(browseStrKey)};
  }

  protected MapMarkerIndexKey[] getAlternateBrowseBases(byte alternateType, Address addr, IConstraints constraints)
  {
    // Only use the name street value
    if (CHE_AddressUtils.isEmpty(addr.getPlaceName()))
      return null;

    // make up the key once
    String browseStrKey = addr.getPlaceName().trim();
    if(CHE_AddressUtils.isEmpty(browseStrKey))   return null;
    return (new MapMarkerBrowseMultiLevelIndexKey[]{createBrowseIndexKey(browseStrKey)});
  }

  /**
   * The first character comes from the cleaned name, but the collation key is built from the
   * string as passed in. The level is always -1.
   */
  private MapMarkerBrowseMultiLevelIndexKey createBrowseIndexKey(String browseStrKey) {
    // first normalized character of the cleaned name
    char c = CHE_ScoringHelper.getFirstNormChar(CHE_AddressTerm.cleanExtendedCharsInString(browseStrKey));

    // compute collation key once
    int[] collationKey = getCollationKeyGenerator().getCollationKey(browseStrKey);
    return new MapMarkerBrowseMultiLevelIndexKey(-1,c,collationKey);
  }

  /**
   * Builds an array of ISoundexKeys used for
   * the street match.
   *
   * @param addr the address
   * @return a ISoundexKey[]
   */
  public ISoundexKey[] makeStreetBases(Address addr, IConstraints constraints) {

    String origStr = addr.getMainAddress();

    // get language soundex
    String lang = ((CHE_Handler)constraints.getHandler()).getCountryCode();
    ISoundexKey origKey = CHESwissSoundex.getSoundexInstance().getLanguageSoundex(lang).getSoundex(origStr);

    // A name that yields no soundex key gives null, not an empty array.
    if (origKey == null)
      return null;

    int altTypes = 0;
    // This constraint must hold an Integer. When it is absent or not positive, only the original
    // key is returned.
    Integer tmp = (Integer)constraints.getCustomObject(KEY_DEU_ALTERNATE_SOUNDEX_CODES);
    if (tmp == null) {
      // just the original key
      ISoundexKey[] retvals = new ISoundexKey[1];
      retvals[0] = origKey;

      return retvals;
    }

    else
      altTypes = tmp.intValue();

    if (altTypes <= 0) {
        ISoundexKey[] retvals = new ISoundexKey[1];
        retvals[0] = origKey;

        return retvals;
    }

    // calculate the alternate phonetics
    ArrayList alternates = new ArrayList();
    // The original key goes in first, so it always stays at index 0 ahead of any alternates.
    alternates.add(origKey);

    CHESwissSoundex cheSoundex = CHESwissSoundex.getSoundexInstance();
    GenericSoundex soundex = cheSoundex.getLanguageSoundex(lang);
    alternates = (ArrayList)soundex.calculateAlternateSoundexKeys(origStr,
                                                                  origKey,
                                                                  altTypes,
                                                                  alternates);

    int size = alternates.size();
    Object retobjs[] = alternates.toArray();
    ISoundexKey[] retvals = new ISoundexKey[size];
    for (int i = 0; i < size; i++)
      retvals[i] = (ISoundexKey)retobjs[i];

    return retvals;
  }
  /**
   * Gets the information about this DICTIONARY
   */
  public IDictionaryGeographyInfo getDictionaryGeographyInfo(){
    CHE_DictionaryGeographyInfo dictInfo = new CHE_DictionaryGeographyInfo();
    dictInfo.setDictionaryPath(this.getDictionaryPath());
    // The dictionary number is reported one higher than the one this dictionary holds, so 0 shows
    // as 1.
    dictInfo.setDictionaryNumber(this.getDictionaryNumber()+1);
    // has street or not
    String[] streetDataFileNames = this.getStreetDataFileNames();

    // Centroid support is reported only together with street data files.
    if(streetDataFileNames !=null && streetDataFileNames.length>0) {
      dictInfo.setHasStreets(true);
      dictInfo.setHasCentroids(true);
    }
    if (isUserDictionary())
      dictInfo.setIsUserDictionary(true);
    else
      dictInfo.setIsUserDictionary(false);
    if(m_isAPDictionary)
      dictInfo.setIsAPDictionanry(true);
    else
      dictInfo.setIsAPDictionanry(false);
    return dictInfo;
  }

  private ISoundexKey getSoundexString(GenericSoundex soundex, String text)
  {
    return soundex.getStringKey(text);
  }

  // Overridden method that builds a place name search key for user dictionaries only
   protected MapMarkerIndexKey[] getAlternateSearchBases(byte alternateType,
       Address addr, IConstraints constraints)
  {
    MapMarkerIndexKey[] keys = null;
    String countryLanguage = ((CHE_Handler) constraints.getHandler()).
        getCountryCode();

    CHESwissSoundex soundex = CHESwissSoundex.getSoundexInstance();

    // only for user dictionaries
    if (isUserDictionary())
    {
      switch (alternateType)
      {
        //Place Name
        case 0:
          {
            String placeName = addr.getPlaceName();

            if (placeName != null && placeName.length() != 0)
            {
              {
                ISoundexKey origKey =
                    soundex.getLanguageSoundex(countryLanguage).getSoundex(
                        placeName);

                // A place name that yields no soundex key gives null instead of a one-element
                // array.
                if (origKey != null)
                {
                  {
                    MapMarkerIndexKey key =
                        new MapMarkerStreetMultiLevelIndexKey( -1,
                        (MiSoundexKey) origKey);
                    keys = new MapMarkerIndexKey[1];
                    keys[0] = key;
                  }
                }
              }
            }
          }
          break;
        default:
          break;
      }
    }
    return keys;

  }

}
