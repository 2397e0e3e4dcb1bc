package com.zalberio.geocode.api;

import com.centrus.geostan.FindProps;
import com.centrus.geostan.GeoStan;
import com.centrus.geostan.GeoStanBase;
import com.centrus.geostan.GeoStanException;
import com.centrus.geostan.GeographicQueryEx;
import com.zalberio.geocode.ExceptionCode;
import com.zalberio.geocode.GeocodeConfiguration;
import com.zalberio.geocode.GeocodeMatchFields;
import com.zalberio.geocode.GeocodingException;
import com.zalberio.geocode.util.ConfigurationManager;
import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.Point;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class holds address and geographical data returned by GeoStan.
 * 
 */
public class GeoStanCandidate extends Candidate {

  // -------------------------------------------------------------------------
  // constants

  /**
   * The geostan Lat/Lon field is in units of 1/1000,000.
   */
  private static final double LOCATION_DIVISOR = 1000000.0;

  /**
   * Coordinate system (longlat WGS84)
   */

  private static final SpatialInfo SPATIAL_INFO = new SpatialInfo(CoordSysConstants.longLatWGS84);
  
  // -------------------------------------------------------------------------
  // class variables
  private static final String DATATYPE_NAME = "DATATYPE_NAME";
  /**
   * These keys match the ones getData writes, so one name filter in the descriptor controls both
   * places.
   */
  private static final String PREDIR = "PRE_DIRECTIONAL";
  private static final String POSTDIR = "POST_DIRECTIONAL";
  private static final String TYPE = "THOROUGHFARE_TYPE";
  private static final String NAME = "MAIN_ADDRESS";
  private static final String PERCENT_GEOCODE = "PERCENT_GEOCODE";

  private static final String USA_DEFAULT_LANGUAGE = "en";
  private static final String DEFAULT_COUNTRY = "USA";

  private static final Logger logger = LoggerFactory.getLogger(GeoStanCandidate.class);

  // -------------------------------------------------------------------------
  // constructor
  /**
   *
   * Constructor.
   *
   * @param geoStan The GeoStan object.
   * @param fp The seachor's FindProps.
   * @param index The candidate number.
   * @param isCenterline True if user wants centerline info.
   * @param isPostalGeocode True if postal geocode, false if regular geocode
   */
  public GeoStanCandidate(GeoStan geoStan, FindProps fp, short index, boolean isCenterline,
          short gsFindReturnCode, Preferences preferences, boolean isReverseGeocode, boolean isPostalGeocode) throws GeocodingException, GeoStanException {    

    // Every candidate starts with the country set to USA, in both constructors.
    address.setCountry(DEFAULT_COUNTRY);

    ReturnFieldsDescriptor returnFieldsDescriptor = null;
    // A null descriptor means every optional group is returned. It stays null when preferences are
    // absent or when all candidate info is requested.
    if (preferences != null && !preferences.isReturnAllCandidateInfo()) {
      returnFieldsDescriptor = preferences.getReturnFieldsDescriptor();
    }

    // whether to return match details or enhanced street address, or
    // unit information
    boolean returnMatchDescriptor = returnFieldsDescriptor == null || returnFieldsDescriptor.isReturnMatchDescriptor();
    boolean returnUnitFields = returnFieldsDescriptor == null || returnFieldsDescriptor.isReturnUnitInformation();
    boolean returnStreetFields = returnFieldsDescriptor == null || returnFieldsDescriptor.isReturnStreetAddressFields();
    // Fields 11 and 15 hold latitude and longitude as integers in millionths of a degree.
    String sLat = getOutputDataField(geoStan, 11, index, gsFindReturnCode);
    String sLon = getOutputDataField(geoStan, 15, index, gsFindReturnCode);

    // The point is built only when both latitude and longitude are non-empty. Otherwise point
    // keeps whatever value it already had.
    if ((!sLat.isEmpty()) && (!sLon.isEmpty())) {
      DirectPosition dp = new DirectPosition();

      // div1E6 returns text that is parsed again here. For example, "40712776" becomes 40.712776
      // degrees. Latitude goes to Y and longitude to X.
      dp.setY(Double.parseDouble(div1E6(sLat)));
      dp.setX(Double.parseDouble(div1E6(sLon)));
      point = new Point(SPATIAL_INFO, dp);
    }

    // The source dictionary set here is read again at the end of getData to pick the language, so
    // it must be set before getData runs.
    this.setSourceDictionary(getOutputDataField(geoStan, 571, index, gsFindReturnCode));

    // add datatype name
    if (returnFieldsDescriptor == null
            || returnFieldsDescriptor.isReturnAllCustomFields()
            || returnFieldsDescriptor.getKeysOfCustomFieldsToReturn().contains(DATATYPE_NAME)) {
      // Translate the codes for DATATYPE into text
      String dataTypeCode = getOutputDataField(geoStan, 540, index, gsFindReturnCode);
      if (dataTypeCode != null && dataTypeCode.length() > 0) {
        // The data type code must be numeric text, because Short.valueOf throws otherwise.
        address.addCustomField(DATATYPE_NAME, GeoStanBase.DataSetStatus.getDataTypeName(Short.valueOf(dataTypeCode)));
      }
    }

    // Distance and its unit are added for every reverse geocode, whatever the return fields
    // descriptor asks for. The unit is always FEET.
    if (isReverseGeocode) {
      String sDistance = getOutputDataField(geoStan, 544, index, gsFindReturnCode);
      address.addCustomField("REVERSE_GEOCODE_DISTANCE", sDistance);
      address.addCustomField("REVERSE_GEOCODE_DISTANCE_UNIT", DistanceUnit.FEET.toString());

      if (returnFieldsDescriptor == null
              || returnFieldsDescriptor.isReturnAllCustomFields()
              || returnFieldsDescriptor.getKeysOfCustomFieldsToReturn().contains(PERCENT_GEOCODE)) {
        String percent = getOutputDataField(geoStan, 545, index, gsFindReturnCode);
        if (percent != null && !percent.isEmpty()) {
          address.addCustomField(PERCENT_GEOCODE, percent);
        }
      }
    }

    // These two formatted lines are stored again below as the main address line and the last line.
    formattedStreetAddress = getOutputDataField(geoStan, 1, index, gsFindReturnCode);
    formattedLocationAddress = getOutputDataField(geoStan, 10, index, gsFindReturnCode);
    identifier = getOutputDataField(geoStan, 517, index, gsFindReturnCode);

    address.setPlaceName(getOutputDataField(geoStan, 59, index, gsFindReturnCode));
    address.setAreaName1(getOutputDataField(geoStan, 26, index, gsFindReturnCode));
    address.setAreaName2(getOutputDataField(geoStan, 65, index, gsFindReturnCode));
    address.setAreaName3(getOutputDataField(geoStan, 5, index, gsFindReturnCode));
    address.setPostCode1(getOutputDataField(geoStan, 31, index, gsFindReturnCode));
    address.setPostCode2(getOutputDataField(geoStan, 32, index, gsFindReturnCode));
    address.setAddressNumber(getOutputDataField(geoStan, 9, index, gsFindReturnCode));
    address.setStreetName(getOutputDataField(geoStan, 20, index, gsFindReturnCode));
    // When unit information is not requested, both unit values are set to null instead of being
    // read.
    String unitType = (returnUnitFields ? getOutputDataField(geoStan, 30, index, gsFindReturnCode) : null);
    String unitValue = (returnUnitFields ? getOutputDataField(geoStan, 29, index, gsFindReturnCode) : null);
    address.setUnitType(unitType);
    address.setUnitValue(unitValue);

    precisionCode = getOutputDataField(geoStan, 19, index, gsFindReturnCode);
    if (!isPostalGeocode) {
      String matchCode = getOutputDataField(geoStan, 17, index, gsFindReturnCode);
      // A match code of "Z" or "Z" plus one hex digit replaces the precision code read from field
      // 19. This relies on PostCode2 having been set above, so keep this block after setPostCode2.
      // For example, match code "Z1" with PostCode2 "1234" gives "Z3", which maps to level 5.
      if (matchCode.matches("Z[0-9A-F]?")) {
        // if the result match is Z or Z<x>, where <x> is a regex for digits 0..9|A..F, set the precision code accordingly
        if (address.getPostCode2() != null && address.getPostCode2().length()==4) {
          // return Z3
          precisionCode = "Z3";
        } else {
          // return Z1
          precisionCode = "Z1";
        }

      } // eof check for Z result code
    }

    // Must run after the Z override above so the level follows the final precision code.
    precisionLevel = getPrecisionLevel(precisionCode);

    // If this method only supports geocode response, we need to have mainAdressline
    // and address last line which made up of city/state/zip.
    address.setMainAddressLine(formattedStreetAddress);
    address.setAddressLastLine(formattedLocationAddress);

    // copy match information
    if (returnMatchDescriptor) {
      // The match code is read again here because this block runs for postal geocodes too, where
      // the read inside the Z check above is skipped.
      String matchCode = getOutputDataField(geoStan, 17, index, gsFindReturnCode);
      copyMatchingInformation(matchCode);
    }

    if (returnStreetFields) {
      // These keys are written again in getData through addCustomField from the same fields,
      // whenever the descriptor allows those keys.
      addIfNotEmpty(address.getCustomFields(), NAME, getOutputDataField(geoStan, 20, index, gsFindReturnCode));
      addIfNotEmpty(address.getCustomFields(), PREDIR, getOutputDataField(geoStan, 24, index, gsFindReturnCode));
      addIfNotEmpty(address.getCustomFields(), POSTDIR, getOutputDataField(geoStan, 22, index, gsFindReturnCode));
      addIfNotEmpty(address.getCustomFields(), TYPE, getOutputDataField(geoStan, 27, index, gsFindReturnCode));
    }

    // copy unit range information
    getMatchingRange(geoStan, index, gsFindReturnCode);

    // copy the rest of custom field
    // we have to pick which routine to use in order to  control the way lat/lons
    // are returned
    boolean returnIntegerLatLon = false;
    if (preferences != null && preferences.getCustomPreferences()!=null) {
      // The preference value must be a String or the cast fails. Boolean.valueOf is true only for
      // "true", ignoring case, so any other text leaves integer output off.
      String checkVal = preferences.getCustomPreferences().get("RETURN_LAT_LON_AS_INTEGER_VALUE");
      returnIntegerLatLon = checkVal!=null && Boolean.valueOf(checkVal);
    }
    // Runs last so that the source dictionary and the address fields set above are already in
    // place.
    getData(geoStan, returnFieldsDescriptor, fp, index, isCenterline, gsFindReturnCode, returnIntegerLatLon);
  }

  // -------------------
  // Create candidate for geographic geocode
  public GeoStanCandidate(GeographicQueryEx geographicQueryEx, Preferences preferences) {
    address.setCountry(DEFAULT_COUNTRY);
    address.setAreaName1(geographicQueryEx.outState);
    address.setAreaName2(geographicQueryEx.outCounty);
    address.setAreaName3(geographicQueryEx.outCity);

    // add point to geometry
    String sLat = geographicQueryEx.outLat;
    String sLon = geographicQueryEx.outLong;

    if ((!sLat.isEmpty()) && (!sLon.isEmpty())) {
      DirectPosition dp = new DirectPosition();

      // The geographic query values are raw integers in millionths of a degree and are scaled here
      // directly, for example -73987654 becomes -73.987654. outLat and outLong must not be null.
      dp.setY(Double.parseDouble(sLat) / LOCATION_DIVISOR);
      dp.setX(Double.parseDouble(sLon) / LOCATION_DIVISOR);
      point = new Point(SPATIAL_INFO, dp);
    }

    // getPrecisionLevel accepts null, but the equalsIgnoreCase calls below need a non-null code
    // when match fields are requested.
    precisionCode = geographicQueryEx.outResultCode;
    precisionLevel = getPrecisionLevel(precisionCode);

    ReturnFieldsDescriptor returnFieldsDescriptor = null;
    if (preferences != null && !preferences.isReturnAllCandidateInfo()) {
      returnFieldsDescriptor = preferences.getReturnFieldsDescriptor();
    }
    boolean returnMatchDescriptor = returnFieldsDescriptor == null || returnFieldsDescriptor.isReturnMatchDescriptor();

    // fill in match fields
    if (returnMatchDescriptor) {

      matchedFields = new GeocodeMatchFields();

      // The G levels are cumulative. G3 marks all three area names, G2 marks state and county, and
      // G1 marks only state.
      if (precisionCode.equalsIgnoreCase("G3")) {
        matchedFields.setMatchOnAreaName3(true);
        matchedFields.setMatchOnAreaName2(true);
        matchedFields.setMatchOnAreaName1(true);
      }
      if (precisionCode.equalsIgnoreCase("G2")) {
        matchedFields.setMatchOnAreaName2(true);
        matchedFields.setMatchOnAreaName1(true);
      }
      if (precisionCode.equalsIgnoreCase("G1")) {
        matchedFields.setMatchOnAreaName1(true);
      }
    }

  }

  /**
   * Returns the value with the string converted the location divided by 1e6.
   * This is then converted back to a string.
   *
   * @return Returns the value with the string converted the location divided by 1e6.
   */
  private String div1E6(String val) {
    // Empty input is returned as-is so that callers can test for emptiness. For example,
    // "-122419416" becomes "-122.419416".
    return val.isEmpty() ? val : String.valueOf(Double.parseDouble(val) / LOCATION_DIVISOR);
  }

  /**
   * Adds a custom field to a GeocodeCandidate object.
   *
   * @param key The key part of the key-value pair that is the custom field
   * @param returnFieldsDescriptor The return fields descriptor object, required if only selected fields are returned
   * @param geoStan The GeoStan object
   * @param dataField The field number in GeoStan corresponding to the data to be added
   * @param index The candidate number in the GeoStan return list
   * @param gsFindReturnCode The GeoStan find return code
   * @throws GeocodingException
   * @throws GeoStanException
   */
  private void addCustomField(String key, ReturnFieldsDescriptor returnFieldsDescriptor, GeoStan geoStan, int dataField, short index, short gsFindReturnCode) throws GeocodingException, GeoStanException {
    if (returnFieldsDescriptor == null
            || returnFieldsDescriptor.isReturnAllCustomFields()
            || returnFieldsDescriptor.getKeysOfCustomFieldsToReturn().contains(key)) {
      addIfNotEmpty(address.getCustomFields(), key, getOutputDataField(geoStan, dataField, index, gsFindReturnCode));
    }
  }

  /**
   * Adds the primary language code to a GeocodeCandidate object as a custom field
   *
   * @param key The key part of the key-value pair that is the custom field
   * @param returnFieldsDescriptor The return fields descriptor object, required if only selected fields are returned
   * @param country The country code for the requested country to be processed
   * @param sourceDictionary The source dictionary name for the requested country to be processed
   * @throws GeocodingException
   * @throws GeoStanException
   */
  private void addCustomFieldLanguage(String key, ReturnFieldsDescriptor returnFieldsDescriptor, String country, String sourceDictionary) throws GeocodingException, GeoStanException {
    if (returnFieldsDescriptor == null
            || returnFieldsDescriptor.isReturnAllCustomFields()
            || returnFieldsDescriptor.getKeysOfCustomFieldsToReturn().contains(key)) {
      // use the primary language that can be retrieved from the dictionary set in the configuration
      // try to get the primary country from the configuration
      try {
        // Any failure while reading the configuration is ignored, and the country passed in is
        // kept.
        GeocodeConfiguration configuration = GeocodeConfiguration.getInstance();
        if( configuration != null ) {
          country = configuration.getPrimaryCountry(country);
        }
      } 
      catch (Exception ex) { // ignore
      }

      String language = ConfigurationManager.getPrimaryLanguage(country, sourceDictionary);
      // A null or blank language falls back to "en".
      language = (language == null || language.trim().length()==0 ? USA_DEFAULT_LANGUAGE : language);
      addIfNotEmpty(address.getCustomFields(), "LANGUAGE", language);
    }
  }

  /**
   * Adds a custom latitude or longitude field to a GeocodeCandidate object. Preference setting can control whether these values
   * are returned as degrees with a decimal or if they're returned as integers.
   *
   * @param key The key part of the key-value pair that is the custom field
   * @param returnFieldsDescriptor The return fields descriptor object, required if only selected fields are returned
   * @param geoStan The GeoStan object
   * @param dataField The field number in GeoStan corresponding to the data to be added
   * @param index The candidate number in the GeoStan return list
   * @param gsFindReturnCode The GeoStan find return code
   * @param bIntegerFormat Whether the lat/lon value should be returned as an integer, ie without a cimal point
   * @throws GeocodingException
   * @throws GeoStanException
   */
  private void addCustomLatLonField(String key, ReturnFieldsDescriptor returnFieldsDescriptor, GeoStan geoStan, int dataField, short index, short gsFindReturnCode, boolean bIntegerFormat) throws GeocodingException, GeoStanException {
    if (returnFieldsDescriptor == null
            || returnFieldsDescriptor.isReturnAllCustomFields()
            || returnFieldsDescriptor.getKeysOfCustomFieldsToReturn().contains(key)) {
      if (!bIntegerFormat) {
        // In degree format, an empty value passes through div1E6 unchanged and is still added as
        // an empty string. The integer path uses addIfNotEmpty and passes the raw field on.
        address.addCustomField(key, div1E6(getOutputDataField(geoStan, dataField, index, gsFindReturnCode)));
      } else {
        addIfNotEmpty(address.getCustomFields(), key, getOutputDataField(geoStan, dataField, index, gsFindReturnCode));
      }
    }
  }

  /**
   * Adds a custom field to a GeocodeCandidate object when that field is retrieved as a Centerline field from GeoStan.
   *
   * @param key The key part of the key-value pair that is the custom field
   * @param returnFieldsDescriptor The return fields descriptor object, required if only selected fields are returned
   * @param geoStan The GeoStan object
   * @param dataField The field number in GeoStan corresponding to the data to be added
   * @param index The candidate number in the GeoStan return list
   * @param gsFindReturnCode The GeoStan find return code
   * @throws GeocodingException
   * @throws GeoStanException
   */
  private void addCustomCenterlineField(String key, ReturnFieldsDescriptor returnFieldsDescriptor, GeoStan geoStan, int dataField, short index, short gsFindReturnCode) throws GeocodingException, GeoStanException {
    if (returnFieldsDescriptor == null
            || returnFieldsDescriptor.isReturnAllCustomFields()
            || returnFieldsDescriptor.getKeysOfCustomFieldsToReturn().contains(key)) {
      // latitude (11) and longitude (15) are scaled to degrees
      if (dataField == 11 || dataField == 15) {
        address.addCustomField(key, div1E6(getCenterlineDataField(geoStan, dataField, index, gsFindReturnCode)));
      } else {
        addIfNotEmpty(address.getCustomFields(), key, getCenterlineDataField(geoStan, dataField, index, gsFindReturnCode));
      }
    }
  }

  /**
   * This routine appends to the given candidate all requested information.
   *
   * @param geoStan The GeoStan object used for geocoding.
   * @param fp The FindProps requested by the user.
   * @param index The candidate number.
   * @param isCenterline Whether the geocoding operation is returning centerline info.
   * @exception GeocodingException, GeoStanException Thrown if a geocoding error occurs.
   */
  private void getData(GeoStan geoStan, ReturnFieldsDescriptor returnFieldsDescriptor, FindProps fp,
          short index, boolean isCenterline, short gsFindReturnCode, boolean returnIntegerLatLon) throws GeocodingException, GeoStanException {
    // get type for intersection
    boolean isIntersection = false;
    // The intersection type is read once with getData(35), whatever the candidate index. The value
    // must be non-empty for charAt(0), and only a leading 'T' selects the intersection fields.
    String intersection = geoStan.getData(35);
    // first char
    if (intersection.charAt(0) == 'T') {
      isIntersection = true;
    }

    addCustomField("ADDRLINE", returnFieldsDescriptor, geoStan, 1, index, gsFindReturnCode);
    addCustomField("LAST_LINE", returnFieldsDescriptor, geoStan, 10, index, gsFindReturnCode);
    addCustomField("STATE", returnFieldsDescriptor, geoStan, 26, index, gsFindReturnCode);
    addCustomField("COUNTY_NAME", returnFieldsDescriptor, geoStan, 65, index, gsFindReturnCode);
    addCustomField("CITY", returnFieldsDescriptor, geoStan, 5, index, gsFindReturnCode);
    addCustomField("DATATYPE", returnFieldsDescriptor, geoStan, 540, index, gsFindReturnCode);
    addCustomField("SEGMENT_ID", returnFieldsDescriptor, geoStan, 517, index, gsFindReturnCode);
    addCustomLatLonField("LAT", returnFieldsDescriptor, geoStan, 11, index, gsFindReturnCode, returnIntegerLatLon);
    addCustomLatLonField("LON", returnFieldsDescriptor, geoStan, 15, index, gsFindReturnCode, returnIntegerLatLon);
    addCustomField("BLOCK_LEFT", returnFieldsDescriptor, geoStan, 42, index, gsFindReturnCode);
    addCustomField("BLOCK_RIGHT", returnFieldsDescriptor, geoStan, 43, index, gsFindReturnCode);
    addCustomField("BLOCK_SFX_LEFT", returnFieldsDescriptor, geoStan, 519, index, gsFindReturnCode);
    addCustomField("BLOCK_SFX_RIGHT", returnFieldsDescriptor, geoStan, 520, index, gsFindReturnCode);
    addCustomField("SEG_HIRANGE", returnFieldsDescriptor, geoStan, 61, index, gsFindReturnCode);
    addCustomField("SEG_LORANGE", returnFieldsDescriptor, geoStan, 60, index, gsFindReturnCode);
    addCustomField("IS_ALIAS", returnFieldsDescriptor, geoStan, 67, index, gsFindReturnCode);
    addCustomField("MAIN_ADDRESS", returnFieldsDescriptor, geoStan, 20, index, gsFindReturnCode);
    addCustomField("NEAREST_DIST", returnFieldsDescriptor, geoStan, 544, index, gsFindReturnCode);
    addCustomField("POST_DIRECTIONAL", returnFieldsDescriptor, geoStan, 22, index, gsFindReturnCode);
    addCustomField("PRE_DIRECTIONAL", returnFieldsDescriptor, geoStan, 24, index, gsFindReturnCode);
    addCustomField("QCITY", returnFieldsDescriptor, geoStan, 63, index, gsFindReturnCode);
    addCustomField("ROAD_CLASS", returnFieldsDescriptor, geoStan, 66, index, gsFindReturnCode);
    addCustomField("SEGMENT_DIRECTION", returnFieldsDescriptor, geoStan, 44, index, gsFindReturnCode);
    addCustomField("SEGMENT_PARITY", returnFieldsDescriptor, geoStan, 40, index, gsFindReturnCode);
    addCustomField("THOROUGHFARE_TYPE", returnFieldsDescriptor, geoStan, 27, index, gsFindReturnCode);
    addCustomField("MATCH_CODE", returnFieldsDescriptor, geoStan, 17, index, gsFindReturnCode);
    addCustomField("MM_RESULT_CODE", returnFieldsDescriptor, geoStan, 19, index, gsFindReturnCode);
    addCustomField("FIRM_NAME", returnFieldsDescriptor, geoStan, 59, index, gsFindReturnCode);
    addCustomField("HOUSE_NUMBER", returnFieldsDescriptor, geoStan, 9, index, gsFindReturnCode);
    addCustomField("UNIT_NUMBER", returnFieldsDescriptor, geoStan, 29, index, gsFindReturnCode);
    addCustomField("UNIT_TYPE", returnFieldsDescriptor, geoStan, 30, index, gsFindReturnCode);
    addCustomField("ADDRLINE_SHORT", returnFieldsDescriptor, geoStan, 557, index, gsFindReturnCode);
    addCustomField("NAME_SHORT", returnFieldsDescriptor, geoStan, 558, index, gsFindReturnCode);
    addCustomField("TYPE_SHORT", returnFieldsDescriptor, geoStan, 561, index, gsFindReturnCode);
    addCustomField("POSTDIR_SHORT", returnFieldsDescriptor, geoStan, 560, index, gsFindReturnCode);
    addCustomField("PREDIR_SHORT", returnFieldsDescriptor, geoStan, 559, index, gsFindReturnCode);
    addCustomField("CITY_SHORT", returnFieldsDescriptor, geoStan, 555, index, gsFindReturnCode);
    addCustomField("LASTLINE_SHORT", returnFieldsDescriptor, geoStan, 556, index, gsFindReturnCode);
    addCustomField("PREF_CITY", returnFieldsDescriptor, geoStan, 514, index, gsFindReturnCode);
    addCustomField("NAME_CITY", returnFieldsDescriptor, geoStan, 515, index, gsFindReturnCode);
    addCustomField("R_RTE_DFLT", returnFieldsDescriptor, geoStan, 99, index, gsFindReturnCode);
    addCustomField("COUNTY", returnFieldsDescriptor, geoStan, 64, index, gsFindReturnCode);
    addCustomField("CBSA_NAME", returnFieldsDescriptor, geoStan, 522, index, gsFindReturnCode);
    addCustomField("CBSA_NUMBER", returnFieldsDescriptor, geoStan, 521, index, gsFindReturnCode);
    addCustomField("CBSA_DIVISION_NUMBER", returnFieldsDescriptor, geoStan, 525, index, gsFindReturnCode);
    addCustomField("CBSA_DIVISION_NAME", returnFieldsDescriptor, geoStan, 526, index, gsFindReturnCode);
    addCustomField("CSA_NUMBER", returnFieldsDescriptor, geoStan, 523, index, gsFindReturnCode);
    addCustomField("CSA_NAME", returnFieldsDescriptor, geoStan, 524, index, gsFindReturnCode);
    addCustomField("METRO_FLAG", returnFieldsDescriptor, geoStan, 527, index, gsFindReturnCode);
    addCustomField("LOT_CODE", returnFieldsDescriptor, geoStan, 74, index, gsFindReturnCode);
    addCustomField("CHECK_DIGIT", returnFieldsDescriptor, geoStan, 4, index, gsFindReturnCode);
    addCustomField("CTYST_KEY", returnFieldsDescriptor, geoStan, 58, index, gsFindReturnCode);
    addCustomField("LOT_NUM", returnFieldsDescriptor, geoStan, 75, index, gsFindReturnCode);
    addCustomField("DPBC", returnFieldsDescriptor, geoStan, 7, index, gsFindReturnCode);
    addCustomField("STREET_SIDE", returnFieldsDescriptor, geoStan, 39, index, gsFindReturnCode);
    addCustomField("STATE_FIPS", returnFieldsDescriptor, geoStan, 553, index, gsFindReturnCode);
    addCustomField("LOC_CODE", returnFieldsDescriptor, geoStan, 14, index, gsFindReturnCode);
    addCustomField("BLOCK", returnFieldsDescriptor, geoStan, 2, index, gsFindReturnCode);
    addCustomField("CART", returnFieldsDescriptor, geoStan, 3, index, gsFindReturnCode);
    addCustomField("ZIP", returnFieldsDescriptor, geoStan, 31, index, gsFindReturnCode);
    addCustomField("ZIP4", returnFieldsDescriptor, geoStan, 32, index, gsFindReturnCode);
    addCustomField("DFLT", returnFieldsDescriptor, geoStan, 100, index, gsFindReturnCode);
    addCustomField("HI_RISE_DFLT", returnFieldsDescriptor, geoStan, 98, index, gsFindReturnCode);

    // grab centerline data if requested
    if (isCenterline) {
      addCustomCenterlineField("CENTERLINE_BEARING", returnFieldsDescriptor, geoStan, 550, index, gsFindReturnCode);
      addCustomCenterlineField("CENTERLINE_LAT", returnFieldsDescriptor, geoStan, 11, index, gsFindReturnCode);
      addCustomCenterlineField("CENTERLINE_LON", returnFieldsDescriptor, geoStan, 15, index, gsFindReturnCode);
      addCustomCenterlineField("CENTERLINE_DATATYPE", returnFieldsDescriptor, geoStan, 540, index, gsFindReturnCode);
      addCustomCenterlineField("CENTERLINE_SEGMENT_ID", returnFieldsDescriptor, geoStan, 517, index, gsFindReturnCode);
      addCustomCenterlineField("CENTERLINE_NEAREST_DIST", returnFieldsDescriptor, geoStan, 544, index, gsFindReturnCode);
      addCustomCenterlineField("CENTERLINE_BLOCK_LEFT", returnFieldsDescriptor, geoStan, 42, index, gsFindReturnCode);
      addCustomCenterlineField("CENTERLINE_BLOCK_RIGHT", returnFieldsDescriptor, geoStan, 43, index, gsFindReturnCode);
      addCustomCenterlineField("CENTERLINE_BLOCK_SFX_LEFT", returnFieldsDescriptor, geoStan, 519, index, gsFindReturnCode);
      addCustomCenterlineField("CENTERLINE_BLOCK_SFX_RIGHT", returnFieldsDescriptor, geoStan, 520, index, gsFindReturnCode);
      addCustomCenterlineField("CENTERLINE_SEG_HIRANGE", returnFieldsDescriptor, geoStan, 61, index, gsFindReturnCode);
      addCustomCenterlineField("CENTERLINE_SEG_LORANGE", returnFieldsDescriptor, geoStan, 60, index, gsFindReturnCode);
      addCustomCenterlineField("CENTERLINE_IS_ALIAS", returnFieldsDescriptor, geoStan, 67, index, gsFindReturnCode);
      addCustomCenterlineField("CENTERLINE_NAME", returnFieldsDescriptor, geoStan, 20, index, gsFindReturnCode);
      addCustomCenterlineField("CENTERLINE_POSTDIR", returnFieldsDescriptor, geoStan, 22, index, gsFindReturnCode);
      addCustomCenterlineField("CENTERLINE_PREDIR", returnFieldsDescriptor, geoStan, 24, index, gsFindReturnCode);
      addCustomCenterlineField("CENTERLINE_QCITY", returnFieldsDescriptor, geoStan, 63, index, gsFindReturnCode);
      addCustomCenterlineField("CENTERLINE_ROAD_CLASS", returnFieldsDescriptor, geoStan, 66, index, gsFindReturnCode);
      addCustomCenterlineField("CENTERLINE_SEGMENT_DIRECTION", returnFieldsDescriptor, geoStan, 44, index, gsFindReturnCode);
      addCustomCenterlineField("CENTERLINE_SEGMENT_PARITY", returnFieldsDescriptor, geoStan, 40, index, gsFindReturnCode);
      addCustomCenterlineField("CENTERLINE_TYPE", returnFieldsDescriptor, geoStan, 27, index, gsFindReturnCode);
    } // End: if isCenterline

    // get data for intersection
    if (isIntersection) {
      addCustomField("BLOCK_LEFT2", returnFieldsDescriptor, geoStan, 579, index, gsFindReturnCode);
      addCustomField("BLOCK_RIGHT2", returnFieldsDescriptor, geoStan, 580, index, gsFindReturnCode);
      addCustomField("BLOCK_SFX_LEFT2", returnFieldsDescriptor, geoStan, 581, index, gsFindReturnCode);
      addCustomField("BLOCK_SFX_RIGHT2", returnFieldsDescriptor, geoStan, 582, index, gsFindReturnCode);
      addCustomField("CBSA_DIVISION_NAME2", returnFieldsDescriptor, geoStan, 591, index, gsFindReturnCode);
      addCustomField("CBSA_DIVISION_NUMBER2", returnFieldsDescriptor, geoStan, 590, index, gsFindReturnCode);
      addCustomField("CBSA_NAME2", returnFieldsDescriptor, geoStan, 587, index, gsFindReturnCode);
      addCustomField("CBSA_NUMBER2", returnFieldsDescriptor, geoStan, 586, index, gsFindReturnCode);
      addCustomField("COUNTY2", returnFieldsDescriptor, geoStan, 584, index, gsFindReturnCode);
      addCustomField("COUNTY_NAME2", returnFieldsDescriptor, geoStan, 585, index, gsFindReturnCode);
      addCustomField("CSA_NAME2", returnFieldsDescriptor, geoStan, 589, index, gsFindReturnCode);
      addCustomField("CSA_NUMBER2", returnFieldsDescriptor, geoStan, 588, index, gsFindReturnCode);
      addCustomField("DATATYPE2", returnFieldsDescriptor, geoStan, 593, index, gsFindReturnCode);
      addCustomField("METRO_FLAG2", returnFieldsDescriptor, geoStan, 592, index, gsFindReturnCode);
      addCustomField("NAME2", returnFieldsDescriptor, geoStan, 21, index, gsFindReturnCode);
      addCustomField("POSTDIR2", returnFieldsDescriptor, geoStan, 23, index, gsFindReturnCode);
      addCustomField("PREDIR2", returnFieldsDescriptor, geoStan, 25, index, gsFindReturnCode);
      addCustomField("SEG_HIRANGE2", returnFieldsDescriptor, geoStan, 576, index, gsFindReturnCode);
      addCustomField("SEG_LORANGE2", returnFieldsDescriptor, geoStan, 575, index, gsFindReturnCode);
      addCustomField("ROAD_CLASS2", returnFieldsDescriptor, geoStan, 583, index, gsFindReturnCode);
      addCustomField("SEGMENT_DIRECTION2", returnFieldsDescriptor, geoStan, 578, index, gsFindReturnCode);
      addCustomField("SEGMENT_ID2", returnFieldsDescriptor, geoStan, 574, index, gsFindReturnCode);
      addCustomField("SEGMENT_PARITY2", returnFieldsDescriptor, geoStan, 577, index, gsFindReturnCode);
      addCustomField("TYPE2", returnFieldsDescriptor, geoStan, 28, index, gsFindReturnCode);
    } else {
      addCustomField("LORANGE", returnFieldsDescriptor, geoStan, 16, index, gsFindReturnCode);
      addCustomField("HIRANGE", returnFieldsDescriptor, geoStan, 8, index, gsFindReturnCode);
      addCustomField("LOUNIT", returnFieldsDescriptor, geoStan, 37, index, gsFindReturnCode);
      addCustomField("HIUNIT", returnFieldsDescriptor, geoStan, 36, index, gsFindReturnCode);
      addCustomField("LOZIP4", returnFieldsDescriptor, geoStan, 45, index, gsFindReturnCode);
      addCustomField("HIZIP4", returnFieldsDescriptor, geoStan, 46, index, gsFindReturnCode);
      addCustomField("APN_ID", returnFieldsDescriptor, geoStan, 551, index, gsFindReturnCode);
      addCustomField("PARCEN_ELEVATION", returnFieldsDescriptor, geoStan, 552, index, gsFindReturnCode);
      addCustomField("POINT_ID", returnFieldsDescriptor, geoStan, 541, index, gsFindReturnCode);
      addCustomField("REC_TYPE", returnFieldsDescriptor, geoStan, 57, index, gsFindReturnCode);

      // Refer to the find properties to see if we need to grab dpv data
      boolean outputDPV = fp.contains(1033) && fp.getBool(1033);
      if (outputDPV) {
        addCustomField("DPV_CONFIRM", returnFieldsDescriptor, geoStan, 528, index, gsFindReturnCode);
        addCustomField("DPV_CMRA", returnFieldsDescriptor, geoStan, 529, index, gsFindReturnCode);
        addCustomField("DPV_FALSE_POS", returnFieldsDescriptor, geoStan, 530, index, gsFindReturnCode);
        addCustomField("DPV_FOOTNOTE1", returnFieldsDescriptor, geoStan, 531, index, gsFindReturnCode);
        addCustomField("DPV_FOOTNOTE2", returnFieldsDescriptor, geoStan, 532, index, gsFindReturnCode);
        addCustomField("DPV_FOOTNOTE3", returnFieldsDescriptor, geoStan, 533, index, gsFindReturnCode);
        addCustomField("DPV_NO_STAT", returnFieldsDescriptor, geoStan, 570, index, gsFindReturnCode);
        addCustomField("DPV_SHUTDOWN", returnFieldsDescriptor, geoStan, 572, index, gsFindReturnCode);
        addCustomField("DPV_VACANT", returnFieldsDescriptor, geoStan, 569, index, gsFindReturnCode);
      }

      // LACSLink fields follow the same present-and-true rule, using find property 1035.
      boolean outputLACSLink = fp.contains(1035) && fp.getBool(1035);
      if (outputLACSLink) {
        addCustomField("LACS_FLAG", returnFieldsDescriptor, geoStan, 76, index, gsFindReturnCode);
        addCustomField("LACSLINK_IND", returnFieldsDescriptor, geoStan, 538, index, gsFindReturnCode);
        addCustomField("LACSLINK_RETCODE", returnFieldsDescriptor, geoStan, 539, index, gsFindReturnCode);
        addCustomField("LACSLINK_SHUTDOWN", returnFieldsDescriptor, geoStan, 573, index, gsFindReturnCode);
      }

      // SuiteLink follows the same rule, using find property 1044.
      boolean outputSuiteLink = fp.contains(1044) && fp.getBool(1044);
      if (outputSuiteLink) {
        addCustomField("SUITELINK_RET_CODE", returnFieldsDescriptor, geoStan, 568, index, gsFindReturnCode);
      }
    } // end: if(!isIntersection)

    addCustomField("URB_NAME", returnFieldsDescriptor, geoStan, 62, index, gsFindReturnCode);
    addCustomField("GOVT_FLAG", returnFieldsDescriptor, geoStan, 77, index, gsFindReturnCode);
    addCustomField("ALT_FLAG", returnFieldsDescriptor, geoStan, 78, index, gsFindReturnCode);
    addCustomField("MCD_NAME", returnFieldsDescriptor, geoStan, 548, index, gsFindReturnCode);
    addCustomField("MCD_NUMBER", returnFieldsDescriptor, geoStan, 549, index, gsFindReturnCode);
    addCustomField("MATCHED_DB", returnFieldsDescriptor, geoStan, 571, index, gsFindReturnCode);
    addCustomField("ZIP_CLASS", returnFieldsDescriptor, geoStan, 79, index, gsFindReturnCode);
    addCustomField("ZIP_FACILITY", returnFieldsDescriptor, geoStan, 80, index, gsFindReturnCode);
    addCustomField("AUX_USERDATA", returnFieldsDescriptor, geoStan, 547, index, gsFindReturnCode);
    addCustomField("EWS_MATCH", returnFieldsDescriptor, geoStan, 516, index, gsFindReturnCode);
    addCustomField("MAIL_STOP", returnFieldsDescriptor, geoStan, 84, index, gsFindReturnCode);
    addCustomField("PMB_DESIGNATOR", returnFieldsDescriptor, geoStan, 88, index, gsFindReturnCode);
    addCustomField("PMB_NUMBER", returnFieldsDescriptor, geoStan, 89, index, gsFindReturnCode);
    addCustomField("RANGE_PARITY", returnFieldsDescriptor, geoStan, 41, index, gsFindReturnCode);
    addCustomField("RESOLVED_LINE", returnFieldsDescriptor, geoStan, 87, index, gsFindReturnCode);
    addCustomField("ZIP9", returnFieldsDescriptor, geoStan, 33, index, gsFindReturnCode);
    addCustomField("ZIP10", returnFieldsDescriptor, geoStan, 34, index, gsFindReturnCode);
    addCustomField("ZIP_CARRTSORT", returnFieldsDescriptor, geoStan, 82, index, gsFindReturnCode);

    // The language key always uses the default country, which addCustomFieldLanguage may replace
    // with the configured primary country.
    addCustomFieldLanguage("LANGUAGE", returnFieldsDescriptor, DEFAULT_COUNTRY, this.getSourceDictionary());
    
    addCustomField("PB_KEY", returnFieldsDescriptor, geoStan, 595, index, gsFindReturnCode);

  }
  private void copyMatchingInformation(String matchCode) throws GeocodingException {
    matchedFields = new GeocodeMatchFields();

    // matchCode must be non-empty, because charAt(0) throws on an empty string. matchedFields is
    // created before this check, so an "E" code leaves an empty GeocodeMatchFields rather than
    // null.
    Character zeroChar = matchCode.charAt(0);
    // Code "E" means no match; in this case, we should skip the
    // matching code checking
    if (zeroChar.charValue() == 'E') {
      return;
    }
    // A cleared bit means that the component matched.
    if (matchCode.length() >= 3) {
      Character matchChar = matchCode.charAt(1);
      // Only these leading letters mark the address number as matched. Other letters still have
      // their ZIP and street bits read below.
      if (zeroChar.charValue() == 'S'
              || zeroChar.charValue() == 'A'
              || zeroChar.charValue() == 'J'
              || zeroChar.charValue() == 'Q'
              || zeroChar.charValue() == 'T'
              || zeroChar.charValue() == 'U') {
        matchedFields.setMatchOnAddressNumber(true);
      }

      // getNumericValue gives 0 to 9 for digits and 10 to 15 for 'A' to 'F', so the character is
      // read as four flag bits where a clear bit means a match. For example, '5' (0101) has the
      // ZIP and state bits set, so only city and Plus4 are marked as matched. A character with no
      // numeric value yields -1, which has every bit set, so nothing is marked.
      int iMatchBits = Character.getNumericValue(matchChar.charValue());
      // Bit 0 of iMatch indicates ZIP code match
      if ((iMatchBits & 1) == 0) {
        matchedFields.setMatchOnPostCode1(true);
      }
      // Bit 1 of iMatch indicates city match
      if ((iMatchBits & 2) == 0) {
        matchedFields.setMatchOnAreaName3(true);
      }
      // Bit 2 of iMatch indicates State/Province match
      if ((iMatchBits & 4) == 0) {
        matchedFields.setMatchOnAreaName1(true);
      }
      // Bit 3 of iMatch indicates Plus4 match
      if ((iMatchBits & 8) == 0) {
        matchedFields.setMatchOnPostCode2(true);
      }

      matchChar = matchCode.charAt(2);
      iMatchBits = Character.getNumericValue(matchChar.charValue());
      // Bit 0 of iMatch indicates suffix (Street Type) match
      if ((iMatchBits & 1) == 0) {
        matchedFields.setMatchOnStreetType(true);
      }
      // Bit 1 of iMatch indicates predirectional match
      if ((iMatchBits & 2) == 0) {
        // Predirectional and postdirectional share one flag, so a match on either one sets it.
        matchedFields.setMatchOnStreetDirectional(true);
      }
      // Bit 2 of iMatch indicates post directional match
      if ((iMatchBits & 4) == 0) {
        matchedFields.setMatchOnStreetDirectional(true);
      }
      // Bit 3 of iMatch indicates street name match
      if ((iMatchBits & 8) == 0) {
        matchedFields.setMatchOnStreetName(true);
      }
      // For X and Y results with a 4-character match code, the fourth
      // character holds further street match bits.
      if ((zeroChar.charValue() == 'X' || zeroChar.charValue() == 'Y')
              && (matchCode.length() == 4)) {
        matchChar = matchCode.charAt(3);
        iMatchBits = Character.getNumericValue(matchChar.charValue());

        // Bit 0 of iMatch indicates suffix (Street Type) match
        if ((iMatchBits & 1) == 0) {
          matchedFields.setMatchOnStreetType(true);
        }
        // Bit 1 of iMatch indicates predirectional match
        if ((iMatchBits & 2) == 0) {
          matchedFields.setMatchOnStreetDirectional(true);
        }
        // Bit 2 of iMatch indicates post directional match
        if ((iMatchBits & 4) == 0) {
          matchedFields.setMatchOnStreetDirectional(true);
        }
        // Bit 3 of iMatch indicates street name match
        if ((iMatchBits & 8) == 0) {
          matchedFields.setMatchOnStreetName(true);
        }
      } // End: 4 byte match code
    } // End: 3 byte match code
    else if (matchCode.length() >= 2 && zeroChar.charValue() == 'Z') {
      int iMatchBits = Character.getNumericValue(matchCode.charAt(1));
      // Bit 0 of iMatch indicates ZIP code match
      if ((iMatchBits & 1) == 0) {
        matchedFields.setMatchOnPostCode1(true);
      }
      // Bit 1 of iMatch indicates City match
      if ((iMatchBits & 2) == 0) {
        matchedFields.setMatchOnAreaName3(true);
      }
      // Bit 2 of iMatch indicates State/Province match
      if ((iMatchBits & 4) == 0) {
        matchedFields.setMatchOnAreaName1(true);
      }
      // Bit 3 of iMatch indicates Plus4 match
      if ((iMatchBits & 8) == 0) {
        matchedFields.setMatchOnPostCode2(true);
      }
    }

    // address number, street name, street type and street directional all match
    if (matchedFields.isMatchOnAddressNumber() && matchedFields.isMatchOnStreetName() && matchedFields.isMatchOnStreetType() && matchedFields.isMatchOnStreetDirectional()) {
      matchedFields.setMatchOnAllStreetFields(true);
    }

  }

  /**
   * Creates an address range and unit range for the matching address.
   *
   * @param geoStan The GeoStan object.
   * @param index The candidate number.
   * @exception GeocodingException, GeoStanException Thrown on a geocoding error.
   */
  private void getMatchingRange(GeoStan geoStan, short index, short gsFindReturnCode) throws GeocodingException, GeoStanException {
    // create range
    CandidateRange range = new CandidateRange();
    // Exactly one range holding one unit is added for every candidate. This happens whatever the
    // return fields descriptor asks for.
    range.setPlaceName(getOutputDataField(geoStan, 59, index, gsFindReturnCode));
    range.setHighHouse(getOutputDataField(geoStan, 61, index, gsFindReturnCode));
    range.setLowHouse(getOutputDataField(geoStan, 60, index, gsFindReturnCode));
    String streetSide = getOutputDataField(geoStan, 39, index, gsFindReturnCode);
    // Any code other than L, R or B, including null or empty, maps to UNKNOWN.
    if ("L".equals(streetSide)) {
      range.setSide(StreetSideIndicator.LEFT);
    } else if ("R".equals(streetSide)) {
      range.setSide(StreetSideIndicator.RIGHT);
    } else if ("B".equals(streetSide)) {
      range.setSide(StreetSideIndicator.BOTH);
    } else {
      range.setSide(StreetSideIndicator.UNKNOWN);
    }
    String rangeParity = getOutputDataField(geoStan, 41, index, gsFindReturnCode);
    // Any code other than E, O or B maps to UNKNOWN.
    if ("E".equals(rangeParity)) {
      range.setOddEvenIndicator(OddEvenIndicator.EVEN);
    } else if ("O".equals(rangeParity)) {
      range.setOddEvenIndicator(OddEvenIndicator.ODD);
    } else if ("B".equals(rangeParity)) {
      range.setOddEvenIndicator(OddEvenIndicator.BOTH);
    } else {
      range.setOddEvenIndicator(OddEvenIndicator.UNKNOWN);
    }

    // create range unit
    CandidateRangeUnit unit = new CandidateRangeUnit();
    // The unit shares the range's place name, read from the same field 59.
    unit.setPlaceName(getOutputDataField(geoStan, 59, index, gsFindReturnCode));
    unit.setUnitType(getOutputDataField(geoStan, 30, index, gsFindReturnCode));
    unit.setHighUnitValue(getOutputDataField(geoStan, 36, index, gsFindReturnCode));
    unit.setLowUnitValue(getOutputDataField(geoStan, 37, index, gsFindReturnCode));

    // add unit to range
    range.getUnits().add(unit);
    // add range to candidate
    this.ranges.add(range);
  }
  /**
   * Returns the context of a field for a particular GeoStan geocoded match candidate. Precedence 
   * logic is based on the candidateIndex and gsFindReturnCode. It is possible that a getOutputDataField()
   * call is made where a data field is not populated due to a GeoStan geocoding issue. In this case 
   * a GeoStanException is thrown. This exception is caught and thrown as a GeocodingException.
   * @param geoStan
   * @param dataField
   * @param candidateIndex
   * @param gsFindReturnCode
   *
   * @return The requested output data field.
   * @exception GeocodingException Thrown if the dataField is not present.
   */
  private String getOutputDataField(GeoStan geoStan, int dataField, short candidateIndex, short gsFindReturnCode) throws GeocodingException {
    try {
      String result;
      // Only the first candidate of a find that returned code 0 is read with getData; any other
      // index, or any nonzero find return code, goes through getMultipleData with the candidate
      // index.
      if (candidateIndex == 0 && gsFindReturnCode == 0) {
        result = geoStan.getData(dataField);
      } else {
        result = geoStan.getMultipleData(dataField, candidateIndex);
      }
      return result;

    } catch (GeoStanException gse) {
      logger.debug("GeoStan Exception caught while transferring data from GeoStan to candidate, field name: {}, candidate index: {}",
              dataField, candidateIndex, gse);
      // Any GeoStanException is rethrown as a fatal GeocodingException, so one unreadable field
      // aborts building the whole candidate.
      throw new GeocodingException(gse.getMessage(), ExceptionCode.MAPMARKER_FATAL_EXCEPTION, gse);
    }
  }

  /**
   * Returns the context of a field for a particular GeoStan geocoded match candidate. Precedence 
   * logic is based on the candidateIndex and gsFindReturnCode. It is possible that a getCenterlineData()
   * call is made where a data field is not populated due to a GeoStan geocoding issue. In this case 
   * a GeoStanException is thrown. This exception is caught and thrown as a GeocodingException.
   * @param geoStan
   * @param dataField
   * @param candidateIndex
   * @param gsFindReturnCode
   *
   * @return The requested output data field.
   * @exception GeocodingException Thrown if the dataField is not present.
   */
  private String getCenterlineDataField(GeoStan geoStan, int dataField, short candidateIndex, short gsFindReturnCode) throws GeocodingException {
    try {
      String result;
      // Same rule as getOutputDataField, except that only the single-result path reads centerline
      // data; the multiple-candidate path returns the regular field from getMultipleData.
      if (candidateIndex == 0 && gsFindReturnCode == 0) {
        result = geoStan.getCenterlineData(dataField);
      } else {
        result = geoStan.getMultipleData(dataField, candidateIndex);
      }
      return result;

    } catch (GeoStanException gse) {
      logger.debug("GeoStan Exception caught while transferring data from GeoStan to candidate, field name: {}, candidate index: {}", dataField, candidateIndex, gse);
      throw new GeocodingException(gse.getMessage(), ExceptionCode.MAPMARKER_FATAL_EXCEPTION, gse);
    }
  }

  /**
   * Resets the precision level based on precision code.
   * <br/>
   * Note: Resets value understood by GeocodeCandidate.
   *
   * @param georesult The 2-byte precision code, e.g "S1", "Z6".
   * @return The precision level as integer.
   */
  private int getPrecisionLevel(String georesult) {
    // Null or empty codes map to level 0.
    if (georesult == null || georesult.length() == 0) {
      return 0;
    }

    int retVal = 0;
    char firstChar = georesult.charAt(0);

    //reset results, see if we can map for GeoStan
    if ((firstChar == 'S' || firstChar == 'M') && georesult.length() >= 2) {
      switch (georesult.charAt(1)) {
        case '0':
          retVal = 0;
          break;
        case '1':
          retVal = 3;
          break;
        case '2':
          retVal = 4;
          break;
        case '3':
          retVal = 5;
          break;
        case '4':
          retVal = 2;
          break;
        case '5':
          retVal = 1;
          break;
        case '6':
          retVal = 12;
          break;
        case '7':
          retVal = 17;
          break;
        case '8':
          retVal = 16;
          break;
        case 'C':
          retVal = 18;
          break;
        case 'X':
          retVal = 6;
          break;
      }
    }

    //reset postal info
    if (firstChar == 'Z' && georesult.length() == 2) {
      switch (georesult.charAt(1)) {
        case '0':
          retVal = 3;
          break;
        case '1':
          retVal = 3;
          break;
        case '2':
          retVal = 4;
          break;
        case '3':
          retVal = 5;
          break;
        case '6':
          retVal = 3;
          break;
      }
    }

    //reset geographic info
    if (firstChar == 'G' && georesult.length() == 2) {
      switch (georesult.charAt(1)) {
        case '1':
          retVal = 8;
          break;
        case '2':
          retVal = 9;
          break;
        case '3':
          retVal = 10;
          break;
      }
    }
    // Codes with any other first letter fall through to 0.
    return retVal;

  }
} // eof class GeoStanCandidate
