/*
 * Holds the option set that constrains a geocoding request: match type, client locale and
 * coordinate system, must-match flags, candidate and range limits, offsets with units, fallback
 * choices and dictionary preferences. Values are reached two ways: through typed getters and
 * setters, or through string keys, where setCustomString and getCustomString route any key in
 * knownKeys to the matching field and store every other key in the customValues map. The
 * no-argument constructor runs init() to fill in defaults. The copy constructor then overwrites
 * those defaults from another IGeocodeConstraints and merges its custom map. toString prints every
 * known value, then the custom entries, as key=value lines.
 */
package com.zalberio.mapmarker.user;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.mapmarker.DictionaryUsagePreference;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.common.IDictionarySearchOrder;
import com.zalberio.mapmarker.utils.ISO639;
import com.zalberio.xmlprot.csys.CoordSysXMLCreator;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

/**
 * Keeps two stores side by side: typed fields for the known keys and a free-form map for
 * everything else. setKnownCustomString and getKnownCustomString convert between them, so a key
 * set as a string can be read back through its typed getter.
 */
public class GeocodeConstraints implements IGeocodeConstraints
{  
  /**
   * String names used by setCustomString, getCustomString, loadAsCustomStrings and toString. Most
   * are registered in knownKeys, so they are read and written through fields rather than through
   * customValues.
   */
  public static final String KEY_CLOSEMATCHESONLY = "closeMatchesOnly";
  public static final String KEY_MUST_MATCH_ADDRNUM = "MustMatchAddrNum";
  public static final String KEY_MUST_MATCH_MAINADDR = "MustMatchMainAddr";
  public static final String KEY_MUST_MATCH_AREA1 = "MustMatchArea1";
  public static final String KEY_MUST_MATCH_AREA2 = "MustMatchArea2";
  public static final String KEY_MUST_MATCH_AREA3 = "MustMatchArea3";
  public static final String KEY_MUST_MATCH_AREA4 = "MustMatchArea4";
  public static final String KEY_MUST_MATCH_POSTAL = "MustMatchPostalCode";
  public static final String KEY_MUST_MATCH_COUNTRY = "MustMatchCountry";
  public static final String KEY_MUST_MATCH_INPUT = "MustMatchInput";
  public static final String KEY_MAXCANDIDATES = "maxCandidatesReturned";
  public static final String KEY_MAXRANGES = "maxRanges";
  public static final String KEY_MAXRANGEUNITS = "maxRangeUnits";
  public static final String KEY_CORNEROFFSET = "OffsetFromCorner";
  public static final String KEY_STREETOFFSET = "OffsetFromStreet";
  public static final String KEY_CORNEROFFSETUNITS = "cornerOffsetUnits";
  public static final String KEY_STREETOFFSETUNITS = "streetOffsetUnits";
  public static final String KEY_CLIENT_LOCALE = "ClientLocale";
  public static final String KEY_CLIENT_CRS = "ClientCRS";
  public static final String KEY_GEOCODEMATCHTYPE = "GeocodeRequestType";  
  public static final String KEY_FALLBACK_TO_POSTAL = "fallbackToPostal";
  public static final String KEY_FALLBACK_TO_GEOGRAPHIC = "fallbackToGeographic";
  public static final String KEY_DICTIONARY_USAGE = "dictionaryUsage";
  public static final String KEY_DICTIONARY_SEARCH_ORDER = "dictionarySearchOrder";
  
	//Valid geocode match types
  public static final String VALUE_GEOCODE_MATCH_ADDRESS = "0";
  public static final String VALUE_GEOCODE_MATCH_POSTCODE = "1";
  public static final String VALUE_GEOCODE_MATCH_POI = "2";
  public static final String VALUE_GEOCODE_MATCH_GEOGRAPHIC = "4";  
  /**
   * The codes are not declared in numeric order. Each one is the string form of the int kept in
   * geocodeType: after setGeocodeType(3), getCustomString(KEY_GEOCODEMATCHTYPE) returns "3", which
   * equals VALUE_GEOCODE_MATCH_CITIES.
   */
  public static final String VALUE_GEOCODE_MATCH_CITIES = "3";
  public static final String VALUE_GEOCODE_MATCH_STANDARDIZE_ONLY = "5";
  public static final String VALUE_GEOCODE_MATCH_BROWSE = "6";
  public static final String VALUE_GEOCODE_MATCH_UNKNOWN = "-1";
  
  /**
   * Given as a string value for maxCandidatesReturned, maxRanges or maxRangeUnits,
   * parseIntWithDefault turns "-1" into the int -1 stored in the field.
   */
  public static final String VALUE_ALL_POSSIBLE_CANDIDATES = "-1";
  public static final String VALUE_ALL_POSSIBLE_RANGES = "-1";
  public static final String VALUE_ALL_POSSIBLE_RANGEUNITS = "-1";
  
  /**
   * init() passes this name through setClientCoordinateSystem(String), so the default coordinate
   * system is built by CoordSysXMLCreator.createCoordSys("epsg:4326").
   */
  public static final String EPSG_WGS84 = "epsg:4326";
  
  /**
   * Registered in knownKeys and mapped to the useAddressPointInterpolation field in both string
   * accessors.
   */
  public static final String KEY_ADDRESS_POINT_INTERPOLATION = "addrPntInterp";
  
  /**
   * Custom value key to control the match 'mode'. 
   * Allowable values are:
   * <ul>
   * <li>{@link #RELAXED_MODE}
   * <li>{@link #EXACT_MODE}
   * <li>{@link #DEFAULT_MODE}
   * <li>null  This will unset the MATCH_MODE key.
   * </ul>
   * <p>
   * @see #RELAXED_MODE
   * @see #EXACT_MODE
   * @see #DEFAULT_MODE
   */
  public static final String KEY_MATCH_MODE = "MatchMode";
  /**
   * Setting for the value for the KEY_MATCH_MODE key.
   * This will allow various 'relaxed' matching options.
   */
  public static final String RELAXED_MODE  = "RelaxedMode";
  /**
   * Setting for the value for the KEY_MATCH_MODE key.
   * This forces exact matching.
   */
  public static final String EXACT_MODE  = "ExactMode";
  /**
   * Setting for the value for the KEY_MATCH_MODE key.
   * This leaves the choice of the match mode to the default.
   */
  public static final String DEFAULT_MODE  = "DefaultMode";
  /**
   * This is provided for those callers using a switch statement.
   */
  public static final String MATCH_MODE_NONE  = null;
  
  /**
   * Instance constants read only by init(). Of these defaults, only the country flag starts as
   * true.
   */
  protected final boolean DEFAULT_MUST_MATCH_AREA1 = false;
  protected final boolean DEFAULT_MUST_MATCH_AREA2 = false;
  protected final boolean DEFAULT_MUST_MATCH_AREA3 = false;
  protected final boolean DEFAULT_MUST_MATCH_AREA4 = false;
  protected final boolean DEFAULT_MUST_MATCH_ADDR_NUM = false;
  protected final boolean DEFAULT_MUST_MATCH_MAIN_ADDR = false;
  protected final boolean DEFAULT_MUST_MATCH_POSTAL = false;
  protected final boolean DEFAULT_MUST_MATCH_INPUT = false;
  protected final boolean DEFAULT_MUST_MATCH_COUNTRY = true;
  
  /**
   * Raw set of the keys that setCustomString, getCustomString and loadAsCustomStrings treat as
   * fields. The lookup is an exact, case-sensitive contains, although the later field dispatch
   * compares with equalsIgnoreCase.
   */
  private static final Set knownKeys = new HashSet();
  /**
   * Static initializers run in textual order, so knownKeys must already be constructed above this
   * block before initKnownKeys adds to it.
   */
  static
  {
    initKnownKeys();
  }
  
  /**
   * Set from either a Locale or an ISO 639 code; the string form is converted by ISO639.getLocale.
   */
  private Locale clientLocale;  
  private CoordSys clientCoordinateSystem;
  /**
   * The centerline offset fields and returnParsedInputAddress have no string key, are not set by
   * init() and are not printed by toString. They keep Java defaults (false, 0.0, null) until a
   * setter or copyValues assigns them.
   */
  private boolean useCenterlineOffset;
  private double centerlineOffset;
  private String centerlineOffsetUnit;
  private boolean returnParsedInputAddress;
  private boolean mustMatchArea1;
  private boolean mustMatchArea2;
  private boolean mustMatchArea3;
  private boolean mustMatchArea4;
  private boolean mustMatchAddressNumber;
  private boolean mustMatchMainAddress;
  private boolean mustMatchPostalCode;
  private boolean mustMatchInput;
  private boolean mustMatchCountry;
  private boolean returnCloseCandidatesOnly;
  private int maxCandidates;
  private int maxRanges;
  private int maxRangeUnits;
  private double cornerOffset;
  private double streetOffset;
  /**
   * Units of the corner offset, e.g. ft
   */
  private String cornerOffsetUnits;
  /**
   * Units of the street offset, e.g. ft
   */
  private String streetOffsetUnits;
  private boolean fallbackToGeographic;
  private boolean fallbackToPostal; 
  private DictionaryUsagePreference dictionaryUsage;
  /**
   * Int form of the match type; init() sets it to 0, the same value as
   * VALUE_GEOCODE_MATCH_ADDRESS.
   */
  private int geocodeType;
  /**
   * May be null; init() sets it to null, and toString prints it only when it is non-null.
   */
  private IDictionarySearchOrder dictionarySearchOrder;
  private boolean useAddressPointInterpolation;
  
  /**
   * Holds every string key not in knownKeys, including KEY_MATCH_MODE, which is deliberately left
   * out of the known set. getCustomValues hands out this map itself.
   */
  private HashMap customValues = new HashMap();
  
  /**
   * Creates a new instance of GeocodeConstraints. This will pre-populate the new instance with default values.
   */
  public GeocodeConstraints()
  {
    super();
    customValues = new HashMap();
    // Populates defaults through the setters; the copy constructor relies on this running first
    // and then overwrites the values.
    init();
  }
  
  /**
   * Creates a new instance of GeocodeConstraints.
   * @param gcon is used to initialise values of this Object. 
   * If gcon is null, the new instance will be initialised with default values.    
   */
  public GeocodeConstraints(IGeocodeConstraints gcon)
  {
    // Chaining to this() means every field starts at its init() default, even when gcon is null.
    this();
    if (gcon != null)
    {
      copyValues(gcon);
      // This runs after copyValues, so for any key present in both, gcon's map entry replaces what
      // copyValues already stored there, such as the match mode written by setMatchMode.
      customValues.putAll(gcon.getCustomValues());
    }
  }
  /**
   * This will copy all values from the <code>gcon</code> Object.
   * @param gcon The IGeocodeConstraints instance to copy values from.
   */
  protected void copyValues(IGeocodeConstraints gcon)
  {
    // A null source leaves all current values in place.
    if (gcon == null)
      return;
    
    // Each value is copied through the typed getter and setter pair rather than the string keys,
    // so no parsing or defaulting happens. For example, maxCandidates of -1 stays -1.
    setClientCoordinateSystem(gcon.getClientCoordinateSystem());
    setClientLocale(gcon.getClientLocale());
    setCornerOffset(gcon.getCornerOffset());
    setCornerOffsetUnits(gcon.getCornerOffsetUnits());
    setFallbackToGeographic(gcon.isFallbackToGeographic());
    setFallbackToPostal(gcon.isFallbackToPostal());
    setGeocodeType(gcon.getGeocodeType());
    setMaxCandidates(gcon.getMaxCandidates());
    setMaxRanges(gcon.getMaxRanges());
    setMaxRangeUnits(gcon.getMaxRangeUnits());
    setMustMatchAddressNumber(gcon.isMustMatchAddressNumber());
    setMustMatchArea1(gcon.isMustMatchArea1());
    setMustMatchArea2(gcon.isMustMatchArea2());
    setMustMatchArea3(gcon.isMustMatchArea3());
    setMustMatchArea4(gcon.isMustMatchArea4());
    setMustMatchInput(gcon.isMustMatchInput());
    setMustMatchCountry(gcon.isMustMatchCountry());
    setMustMatchMainAddress(gcon.isMustMatchMainAddress());
    setMustMatchPostalCode(gcon.isMustMatchPostalCode());
    // setMatchMode writes into customValues, or removes the key when gcon has no match mode. This
    // is the only value copyValues places in the custom map.
    setMatchMode(gcon.getMatchMode());
    setReturnCloseCandidatesOnly(gcon.isReturnCloseCandidatesOnly());
    setStreetOffset(gcon.getStreetOffset());
    setStreetOffsetUnits(gcon.getStreetOffsetUnits());
    setUseCenterlineOffset(gcon.getUseCenterlineOffset());
    setCenterlineOffset(gcon.getCenterlineOffset());
    setCenterlineOffsetUnit(gcon.getCenterlineOffsetUnit());
    setReturnParsedInputAddress(gcon.isReturnParsedInputAddress());
    setUseAddressPointInterpolation(gcon.getUseAddressPointInterpolation());
    setDictionaryUsage(gcon.getDictionaryUsage());
    setDictionarySearchOrder(gcon.getDictionarySearchOrder());
  }
  /**
   * Sets the defaults: address match type 0, only the country must match, 3 candidates, 0 ranges
   * and range units, 25 ft corner and street offsets, no fallbacks, AD_AND_UD dictionaries, WGS84
   * coordinates, the JVM default locale and no search order. Fields not listed keep their previous
   * or Java default values.
   */
  protected void init()
  {
    setGeocodeType(0);
    setMustMatchAddressNumber(DEFAULT_MUST_MATCH_ADDR_NUM);
    setMustMatchArea1(DEFAULT_MUST_MATCH_AREA1);
    setMustMatchArea2(DEFAULT_MUST_MATCH_AREA2);
    setMustMatchArea3(DEFAULT_MUST_MATCH_AREA3);
    setMustMatchArea4(DEFAULT_MUST_MATCH_AREA4);
    setMustMatchInput(DEFAULT_MUST_MATCH_INPUT);
    setMustMatchCountry(DEFAULT_MUST_MATCH_COUNTRY);
    setMustMatchMainAddress(DEFAULT_MUST_MATCH_MAIN_ADDR);
    setMustMatchPostalCode(DEFAULT_MUST_MATCH_POSTAL);
    setReturnCloseCandidatesOnly(false);
    // parseIntWithDefault also falls back to 3 when a maxCandidatesReturned string cannot be
    // parsed, so the string path and init() agree on this default.
    setMaxCandidates(3);
    setMaxRanges(0);
    setMaxRangeUnits(0);
    setCornerOffset(25);
    setStreetOffset(25);
    setCornerOffsetUnits("ft");
    setStreetOffsetUnits("ft");
    setFallbackToPostal(false);
    setFallbackToGeographic(false);
    setDictionaryUsage(DictionaryUsagePreference.AD_AND_UD);
    setClientCoordinateSystem(GeocodeConstraints.EPSG_WGS84);
    // Locale.getDefault() is read each time an instance is created, so the default follows
    // whatever the JVM default is at that moment.
    setClientLocale(Locale.getDefault());
    setDictionarySearchOrder(null);
  }
  
  /**
   * Builds one key=value line per known option, using the platform line separator, followed by one
   * line per custom entry. For example, a fresh instance starts with "GeocodeRequestType=0".
   * Custom entries appear in HashMap iteration order, which is not specified.
   */
  public String toString()
  {
    StringBuffer sb = new StringBuffer(512);
    // The line separator is read from the system property so the output matches the host
    // platform's line endings.
    String temp = System.getProperty("line.separator");
    
    appendProperty(sb, KEY_GEOCODEMATCHTYPE, String.valueOf(getGeocodeType()), temp);
    appendProperty(sb, KEY_CLIENT_CRS, getClientCoordinateSystemSrsName(), temp);
    appendProperty(sb, KEY_CLIENT_LOCALE, getClientLocale().getDisplayName(), temp);
    
    appendProperty(sb, KEY_MUST_MATCH_AREA1, String.valueOf(isMustMatchArea1()), temp);
    appendProperty(sb, KEY_MUST_MATCH_AREA2, String.valueOf(isMustMatchArea2()), temp);
    appendProperty(sb, KEY_MUST_MATCH_AREA3, String.valueOf(isMustMatchArea3()), temp);
    appendProperty(sb, KEY_MUST_MATCH_AREA4, String.valueOf(isMustMatchArea4()), temp);
    appendProperty(sb, KEY_MUST_MATCH_ADDRNUM, String.valueOf(isMustMatchAddressNumber()), temp);
    appendProperty(sb, KEY_MUST_MATCH_MAINADDR, String.valueOf(isMustMatchMainAddress()), temp);
    appendProperty(sb, KEY_MUST_MATCH_POSTAL, String.valueOf(isMustMatchPostalCode()), temp);
    appendProperty(sb, KEY_MUST_MATCH_INPUT, String.valueOf(isMustMatchInput()), temp);
    appendProperty(sb, KEY_MUST_MATCH_COUNTRY, String.valueOf(isMustMatchCountry()), temp);
    
    appendProperty(sb, KEY_CLOSEMATCHESONLY, String.valueOf(isReturnCloseCandidatesOnly()), temp);      
    appendProperty(sb, KEY_MAXCANDIDATES, String.valueOf(getMaxCandidates()), temp);      
    appendProperty(sb, KEY_MAXRANGES, String.valueOf(getMaxRanges()), temp);      
    appendProperty(sb, KEY_MAXRANGEUNITS, String.valueOf(getMaxRangeUnits()), temp);      
    appendProperty(sb, KEY_CORNEROFFSET, String.valueOf(getCornerOffset()), temp);      
    appendProperty(sb, KEY_STREETOFFSET, String.valueOf(getStreetOffset()), temp);      
    appendProperty(sb, KEY_CORNEROFFSETUNITS, getCornerOffsetUnits(), temp);      
    appendProperty(sb, KEY_STREETOFFSETUNITS, getStreetOffsetUnits(), temp);      
    appendProperty(sb, KEY_FALLBACK_TO_GEOGRAPHIC, String.valueOf(isFallbackToGeographic()), temp); 
    appendProperty(sb, KEY_FALLBACK_TO_POSTAL, String.valueOf(isFallbackToPostal()), temp);
    appendProperty(sb, KEY_DICTIONARY_USAGE, getDictionaryUsage().toString(), temp);
    // The search order is optional, so its line is left out entirely instead of printing a null.
    if (getDictionarySearchOrder() != null)
      appendProperty(sb, KEY_DICTIONARY_SEARCH_ORDER, getDictionarySearchOrder().toString(), temp); 
    appendProperty(sb, KEY_ADDRESS_POINT_INTERPOLATION, String.valueOf(getUseAddressPointInterpolation()), temp);

    //add any custom values too
    Object[] keys = customValues.keySet().toArray();
    // Keys are copied to an array first and then looked up with getCustomString. A key that is
    // also a known key would therefore show the field's value rather than the map entry.
    for (int i = 0; i < keys.length; i++)
    {
      appendProperty(sb, (String)keys[i], getCustomString((String)keys[i]), temp);      
    }
    
    return sb.toString();
  }
  /**
   * Helper to build up the string.
   * @param sb
   * @param key
   * @param value
   * @param temp
   */
  private void appendProperty(StringBuffer sb, String key, String value, String temp)
  {
    // Helper for toString. A null value is appended as the text "null" by StringBuffer.append.
    sb.append(key).append("=").append(value).append(temp);
  }

  /**
   * Called once from the static block. Only keys added here are routed to fields; KEY_MATCH_MODE
   * is deliberately absent and so lives in customValues.
   */
  private static final void initKnownKeys()
  {
    knownKeys.add(KEY_GEOCODEMATCHTYPE);
    knownKeys.add(KEY_CLIENT_LOCALE);
    knownKeys.add(KEY_CLIENT_CRS);
    
    knownKeys.add(KEY_MUST_MATCH_AREA1);
    knownKeys.add(KEY_MUST_MATCH_AREA2);
    knownKeys.add(KEY_MUST_MATCH_AREA3);
    knownKeys.add(KEY_MUST_MATCH_AREA4);
    knownKeys.add(KEY_MUST_MATCH_ADDRNUM);
    knownKeys.add(KEY_MUST_MATCH_MAINADDR);
    knownKeys.add(KEY_MUST_MATCH_POSTAL);
    knownKeys.add(KEY_MUST_MATCH_INPUT);
    knownKeys.add(KEY_MUST_MATCH_COUNTRY);
    
    knownKeys.add(KEY_CLOSEMATCHESONLY);
    knownKeys.add(KEY_MAXCANDIDATES);
    knownKeys.add(KEY_MAXRANGES);
    knownKeys.add(KEY_MAXRANGEUNITS);
    knownKeys.add(KEY_CORNEROFFSET);
    knownKeys.add(KEY_STREETOFFSET);
    knownKeys.add(KEY_CORNEROFFSETUNITS);
    knownKeys.add(KEY_STREETOFFSETUNITS);    
    knownKeys.add(KEY_FALLBACK_TO_GEOGRAPHIC);
    knownKeys.add(KEY_FALLBACK_TO_POSTAL);
    knownKeys.add(KEY_DICTIONARY_USAGE);
    knownKeys.add(KEY_DICTIONARY_SEARCH_ORDER);
    knownKeys.add(KEY_ADDRESS_POINT_INTERPOLATION);
  }
  
  /**
   * Gets the geocode client locale.
   * @return {@link #KEY_CLIENT_LOCALE}
   */
  public Locale getClientLocale()
  {
    return clientLocale;
  }
  /**
   * Sets the Client's <code>Locale</code>.
   * @param loc is an ISO 639 code.
   */
  public void setClientLocale(String loc)
  {
    // Conversion from the ISO 639 code is delegated to ISO639.getLocale, and whatever it returns
    // is stored as is.
    this.clientLocale = ISO639.getLocale(loc);
  }
    /**
     * Sets the Client's <code>Locale</code>.
     * @param loc
     */
    public void setClientLocale(Locale loc)
  {
    this.clientLocale = loc;
  }
  /**
   * Gets the geocode client coordinate system.
   * @return the client CoordSys.
   * @see #KEY_CLIENT_CRS
   */
  public CoordSys getClientCoordinateSystem()
  {
    return clientCoordinateSystem;
  }
  /**
   * The Source Reference System Name of the client coordinate system, or null if none is set.
   * @see #KEY_CLIENT_CRS
   */
  public String getClientCoordinateSystemSrsName()
  {
    // Guards the null case so that toString and getKnownCustomString can report an unset system as
    // null.
    if (clientCoordinateSystem == null)
      return null;
    
    return clientCoordinateSystem.getSrsName();
  }
  /**
   * Null or empty values are ignored.
   * @param csrs The Source Reference System Name of the CoordSys
   * @see #KEY_CLIENT_CRS
   */
  public void setClientCoordinateSystem(String csrs)
  {
    // A null or empty name keeps the current coordinate system. The KEY_CLIENT_CRS string path in
    // setKnownCustomString has no such check and passes the value straight to createCoordSys.
    if (csrs == null || csrs.length() == 0)
      return;
    this.clientCoordinateSystem = CoordSysXMLCreator.createCoordSys(csrs);
  }
  /**
   * 
   * @param cs The client CoordSys
   * @see #KEY_CLIENT_CRS
   */
  public void setClientCoordinateSystem(CoordSys cs)
  {    
    // Unlike the String overload, this overload stores null as given, which clears the coordinate
    // system.
    this.clientCoordinateSystem = cs;
  }

  public boolean isMustMatchArea1()
  {
    return mustMatchArea1;
  }

  public void setMustMatchArea1(boolean mustMatchArea1)
  {
    this.mustMatchArea1 = mustMatchArea1;
  }

  public boolean isMustMatchArea2()
  {
    return mustMatchArea2;
  }

  public void setMustMatchArea2(boolean mustMatchArea2)
  {
    this.mustMatchArea2 = mustMatchArea2;
  }

  public boolean isMustMatchArea3()
  {
    return mustMatchArea3;
  }

  public void setMustMatchArea3(boolean mustMatchArea3)
  {
    this.mustMatchArea3 = mustMatchArea3;
  }

  public boolean isMustMatchArea4()
  {
    return mustMatchArea4;
  }

  public void setMustMatchArea4(boolean mustMatchArea4)
  {
    this.mustMatchArea4 = mustMatchArea4;
  }

  public boolean isMustMatchAddressNumber()
  {
    return mustMatchAddressNumber;
  }

  public void setMustMatchAddressNumber(boolean mustMatchAddressNumber)
  {
    this.mustMatchAddressNumber = mustMatchAddressNumber;
  }

  public boolean isMustMatchMainAddress()
  {
    return mustMatchMainAddress;
  }

  public void setMustMatchMainAddress(boolean mustMatchMainAddress)
  {
    this.mustMatchMainAddress = mustMatchMainAddress;
  }

  public boolean isMustMatchPostalCode()
  {
    return mustMatchPostalCode;
  }

  public void setMustMatchPostalCode(boolean mustMatchPostalCode)
  {
    this.mustMatchPostalCode = mustMatchPostalCode;
  }

  public boolean isMustMatchInput()
  {
    return mustMatchInput;
  }

  public void setMustMatchInput(boolean mustMatchInput)
  {
    this.mustMatchInput = mustMatchInput;
  }

  public boolean isMustMatchCountry()
  {
    return mustMatchCountry;
  }

  public void setMustMatchCountry(boolean mustMatchCountry)
  {
    this.mustMatchCountry = mustMatchCountry;
  }

  public int getMaxRanges()
  {
    return maxRanges;
  }

  public void setMaxRanges(int maxRanges)
  {
    this.maxRanges = maxRanges;
  }
  
  public int getMaxRangeUnits()
  {
    return maxRangeUnits;
  }

  public void setMaxRangeUnits(int maxRangeUnits)
  {
    this.maxRangeUnits = maxRangeUnits;
  }

  public int getMaxCandidates()
  {
    return maxCandidates;
  }

  /**
   * No range check is applied; any int, including -1 or 0, is stored.
   */
  public void setMaxCandidates(int maxCandidates)
  {
    this.maxCandidates = maxCandidates;
  }

  public boolean isReturnCloseCandidatesOnly()
  {
    return returnCloseCandidatesOnly;
  }

  public void setReturnCloseCandidatesOnly(boolean returnCloseCandidatesOnly)
  {
    this.returnCloseCandidatesOnly = returnCloseCandidatesOnly;
  }

  public double getStreetOffset()
  {
    return streetOffset;
  }

  public void setStreetOffset(double streetOffset)
  {
    this.streetOffset = streetOffset;
  }

  public double getCornerOffset()
  {
    return cornerOffset;
  }

  public void setCornerOffset(double cornerOffset)
  {
    this.cornerOffset = cornerOffset;
  }

  /**
   * @return the corner offset units, e.g. ft
   */
  public String getCornerOffsetUnits()
  {
    return cornerOffsetUnits;
  }

  /**
   * @param cornerOffsetUnits the corner offset units, e.g. ft
   */
  public void setCornerOffsetUnits(String cornerOffsetUnits)
  {
    this.cornerOffsetUnits = cornerOffsetUnits;
  }
  /**
   * @return the street offset units, e.g. ft
   */
  public String getStreetOffsetUnits()
  {
    return streetOffsetUnits;
  }
  /**
   * @param streetOffsetUnits the street offset units, e.g. ft
   */
  public void setStreetOffsetUnits(String streetOffsetUnits)
  {
    this.streetOffsetUnits = streetOffsetUnits;
  }

  public int getGeocodeType()
  {
    return geocodeType;
  }

  /**
   * Any int is accepted. The VALUE_GEOCODE_MATCH_* constants are the string forms of the expected
   * values.
   */
  public void setGeocodeType(int geocodeType)
  {
    this.geocodeType = geocodeType;
  }

  public boolean isFallbackToPostal()
  {
    return fallbackToPostal;
  }

  public void setFallbackToPostal(boolean fallbackToPostal)
  {
    this.fallbackToPostal = fallbackToPostal;
  }

  public boolean isFallbackToGeographic()
  {
    return fallbackToGeographic;
  }

  public void setFallbackToGeographic(boolean fallbackToGeographic)
  {
    this.fallbackToGeographic = fallbackToGeographic;
  }

  public DictionaryUsagePreference getDictionaryUsage()
  {
    return dictionaryUsage;
  }

  /**
   * A null value here makes toString fail when it calls toString on the usage. It also makes the
   * string path in setKnownCustomString ignore every later dictionaryUsage value.
   */
  public void setDictionaryUsage(DictionaryUsagePreference dictionaryUsage)
  {
    this.dictionaryUsage = dictionaryUsage;
  }
  
  /**
   * @param useAddressPointInterpolation true if Address Point Interpolation is to be used.
   */
  public void setUseAddressPointInterpolation(boolean useAddressPointInterpolation)
  {
    this.useAddressPointInterpolation = useAddressPointInterpolation;
  }
  
  /**
   * @return true if Address Point Interpolation is to be used.
   */
  public boolean getUseAddressPointInterpolation()
  {
    return useAddressPointInterpolation;
  }
  
  /**
   * Falls back to defaultVal whenever Integer.parseInt throws NumberFormatException, including for
   * null. For example, "7" gives 7, while "abc" or " 7" (with a leading space, which parseInt does
   * not trim) give defaultVal.
   */
  protected int parseIntWithDefault(String val, int defaultVal)
  {
    int retval = defaultVal;
    try
    {
      retval = Integer.parseInt(val);
    }
    catch(NumberFormatException nfe)
    {
    }
    
    return retval;
  }
  
  /**
   * This will add or replace a custom key/value. Known keys set the matching property instead.
   * @param key the key
   * @param value the new value
   * @return the previous value
   */
  public String setCustomString(String key, String value)
  {
    // Known keys return the field's previous value as a string. Other keys return the value
    // HashMap.put displaced, which is null on first insertion.
    if (knownKeys.contains(key))
      return setKnownCustomString(key, value);
    else
      return (String)customValues.put(key, value);
  }
  
  public String getCustomString(String key)
  {    
    // Membership is checked case-sensitively. "maxcandidatesreturned" is not in knownKeys, so it
    // is looked up in customValues instead of reading maxCandidates.
    if (knownKeys.contains(key))
      return getKnownCustomString(key);
    else
      return (String)customValues.get(key);
  }
  
  public String getCustomString(String key, String defValue)
  {
    // The default applies both to a missing custom key and to a known key whose field renders as
    // null, for example null corner offset units.
    String ret = getCustomString(key);
    if (ret == null)
      ret = defValue;
    return ret;
  }
  
  public HashMap getCustomValues()
  {
    // Returns the live map, not a copy, so changes made by the caller show up in this object's
    // custom values and in toString. Known keys never pass through this map.
    return customValues;
  }
  /**
   * This will read the supplied property stream and store the key/values as custom strings.
   * @param properties The <code>InputStream</code> to read from.
   * @throws IOException if underlying stream throws exception while reading from it.
   * 
   * @see #setCustomString(String, String)
   */
  public void loadAsCustomStrings(InputStream properties) throws IOException
  {
    // Properties.load reads the stream but leaves it open, so the caller still owns it and must
    // close it.
    Properties p = new Properties();
    p.load(properties);
    for (Iterator iter = p.keySet().iterator(); iter.hasNext();)
    {
      String key = (String)iter.next();
      // Same routing as setCustomString, but previous values are discarded. A
      // NumberFormatException from a bad corner or street offset stops the loop, and any keys
      // processed before it remain applied.
      if (knownKeys.contains(key))
        setKnownCustomString(key, p.getProperty(key));
      else //put ALL other custom props in a custom map
        customValues.put(key, p.getProperty(key));
    }
  }
  
  public void setDictionarySearchOrder(IDictionarySearchOrder dictionarySearchOrder)
  {
    this.dictionarySearchOrder = dictionarySearchOrder;
  }
  
  public IDictionarySearchOrder getDictionarySearchOrder()
  {
    return dictionarySearchOrder;
  }

  public void setMatchMode(String matchMode)
  {
    // A non-null mode goes through setCustomString. Because KEY_MATCH_MODE is not in knownKeys, it
    // always ends up in customValues; null removes the entry instead of storing null.
    if (matchMode != null)
      setCustomString(KEY_MATCH_MODE, matchMode);
    else
      customValues.remove(KEY_MATCH_MODE);
  }
  
  public String getMatchMode()
  {
    // Returns null when no mode is set, which equals MATCH_MODE_NONE.
    return getCustomString(KEY_MATCH_MODE);
  }

  /**
   * Renders the field behind a known key as a string, with booleans and numbers formatted by
   * String.valueOf. For example, a corner offset of 25 renders as "25.0". Keys are compared with
   * equalsIgnoreCase in a fixed chain.
   */
  private String getKnownCustomString(String key)
  {
    if (key.equalsIgnoreCase(KEY_GEOCODEMATCHTYPE))
    {
      return String.valueOf(geocodeType);
    }
    else if (key.equalsIgnoreCase(KEY_CLIENT_LOCALE))
    {
      // Uses Locale.toString, such as "en_US", whereas toString on this class prints the display
      // name instead.
      return clientLocale.toString();
    }
    else if (key.equalsIgnoreCase(KEY_CLIENT_CRS))
    {
      return getClientCoordinateSystemSrsName();
    }
    else if (key.equalsIgnoreCase(KEY_MUST_MATCH_AREA1))
    {
      return String.valueOf(mustMatchArea1);
    }
    else if (key.equalsIgnoreCase(KEY_MUST_MATCH_AREA2))
    {
      return String.valueOf(mustMatchArea2);
    }
    else if (key.equalsIgnoreCase(KEY_MUST_MATCH_AREA3))
    {
      return String.valueOf(mustMatchArea3);
    }
    else if (key.equalsIgnoreCase(KEY_MUST_MATCH_AREA4))
    {
      return String.valueOf(mustMatchArea4);
    }
    else if (key.equalsIgnoreCase(KEY_MUST_MATCH_ADDRNUM))
    {
      return String.valueOf(mustMatchAddressNumber);
    }
    else if (key.equalsIgnoreCase(KEY_MUST_MATCH_MAINADDR))
    {
      return String.valueOf(mustMatchMainAddress);
    }
    else if (key.equalsIgnoreCase(KEY_MUST_MATCH_POSTAL))
    {
      return String.valueOf(mustMatchPostalCode);
    }
    else if (key.equalsIgnoreCase(KEY_MUST_MATCH_INPUT))
    {
      return String.valueOf(mustMatchInput);
    }
    else if (key.equalsIgnoreCase(KEY_MUST_MATCH_COUNTRY))
    {
      return String.valueOf(mustMatchCountry);
    }
    else if (key.equalsIgnoreCase(KEY_MAXCANDIDATES))
    {
      return String.valueOf(maxCandidates);
    }
    else if (key.equalsIgnoreCase(KEY_MAXRANGES))
    {
      return String.valueOf(maxRanges);
    }
    else if (key.equalsIgnoreCase(KEY_MAXRANGEUNITS))
    {
      return String.valueOf(maxRangeUnits);
    }
    else if (key.equalsIgnoreCase(KEY_CORNEROFFSET))
    {
      return String.valueOf(cornerOffset);
    }
    else if (key.equalsIgnoreCase(KEY_STREETOFFSET))
    {
      return String.valueOf(streetOffset);
    }
    else if (key.equalsIgnoreCase(KEY_CORNEROFFSETUNITS))
    {
      return cornerOffsetUnits;
    }
    else if (key.equalsIgnoreCase(KEY_STREETOFFSETUNITS))
    {
      return streetOffsetUnits;
    }
    else if (key.equalsIgnoreCase(KEY_CLOSEMATCHESONLY))
    {
      return String.valueOf(returnCloseCandidatesOnly);
    }
    else if (key.equalsIgnoreCase(KEY_FALLBACK_TO_POSTAL))
    {
      return String.valueOf(fallbackToPostal);
    }
    else if (key.equalsIgnoreCase(KEY_FALLBACK_TO_GEOGRAPHIC))
    {
      return String.valueOf(fallbackToGeographic);
    }
    else if (key.equalsIgnoreCase(KEY_ADDRESS_POINT_INTERPOLATION))
    {
      return String.valueOf(useAddressPointInterpolation);
    }
    else if (key.equalsIgnoreCase(KEY_DICTIONARY_USAGE))
    {
      // Null-checked because setDictionaryUsage accepts null.
      return (dictionaryUsage == null ? null : dictionaryUsage.toString());
    }
    else
    {
      // Reached for KEY_DICTIONARY_SEARCH_ORDER, which is in knownKeys but has no string form
      // here, so getCustomString always returns null for it.
      return null;
    }
  }
  /**
   * Stores the parsed value in the field and returns the old value as a string. Ints fall back to
   * fixed defaults, while doubles throw on bad input. A key that matches no branch, such as
   * KEY_DICTIONARY_SEARCH_ORDER, changes nothing and returns null.
   */
  private String setKnownCustomString(String key, String value)
  {
    String retval = null;
    
    if (key.equalsIgnoreCase(KEY_GEOCODEMATCHTYPE))
    {      
      retval = String.valueOf(geocodeType);
      // An unparsable type falls back to 0, the address match type, rather than to
      // VALUE_GEOCODE_MATCH_UNKNOWN.
      geocodeType = parseIntWithDefault(value, 0);
    }
    else if (key.equalsIgnoreCase(KEY_CLIENT_LOCALE))
    {
      retval = null;
      if (clientLocale != null)
        retval = clientLocale.toString();        
      // The returned previous value is taken from Locale.toString, and the new value is converted
      // by ISO639.getLocale.
      this.clientLocale = ISO639.getLocale(value);
    }
    else if (key.equalsIgnoreCase(KEY_CLIENT_CRS))
    {
      retval = null;
      if (clientCoordinateSystem != null)
        retval = clientCoordinateSystem.getSrsName();        
      // Unlike setClientCoordinateSystem(String), this passes null or empty values straight to
      // createCoordSys.
      this.clientCoordinateSystem = CoordSysXMLCreator.createCoordSys(value);
    }
    else if (key.equalsIgnoreCase(KEY_MUST_MATCH_AREA1))
    {
      retval = String.valueOf(mustMatchArea1);
      // Only a case-insensitive "true" gives true. "TRUE" sets true, while "yes", "1", an empty
      // string or null all set false, and the same rule holds for every boolean key below.
      mustMatchArea1 = ("true".equalsIgnoreCase(value) ? true : false);
    }
    else if (key.equalsIgnoreCase(KEY_MUST_MATCH_AREA2))
    {
      retval = String.valueOf(mustMatchArea2);
      mustMatchArea2 = ("true".equalsIgnoreCase(value) ? true : false);
    }
    else if (key.equalsIgnoreCase(KEY_MUST_MATCH_AREA3))
    {
      retval = String.valueOf(mustMatchArea3);
      mustMatchArea3 = ("true".equalsIgnoreCase(value) ? true : false);
    }
    else if (key.equalsIgnoreCase(KEY_MUST_MATCH_AREA4))
    {
      retval = String.valueOf(mustMatchArea4);
      mustMatchArea4 = ("true".equalsIgnoreCase(value) ? true : false);
    }
    else if (key.equalsIgnoreCase(KEY_MUST_MATCH_ADDRNUM))
    {
      retval = String.valueOf(mustMatchAddressNumber);
      mustMatchAddressNumber = ("true".equalsIgnoreCase(value) ? true : false);
    }
    else if (key.equalsIgnoreCase(KEY_MUST_MATCH_MAINADDR))
    {
      retval = String.valueOf(mustMatchMainAddress);
      mustMatchMainAddress = ("true".equalsIgnoreCase(value) ? true : false);
    }
    else if (key.equalsIgnoreCase(KEY_MUST_MATCH_POSTAL))
    {
      retval = String.valueOf(mustMatchPostalCode);
      mustMatchPostalCode = ("true".equalsIgnoreCase(value) ? true : false);
    }
    else if (key.equalsIgnoreCase(KEY_MUST_MATCH_INPUT))
    {
      retval = String.valueOf(mustMatchInput);
      mustMatchInput = ("true".equalsIgnoreCase(value) ? true : false);
    }
    else if (key.equalsIgnoreCase(KEY_MUST_MATCH_COUNTRY))
    {
      retval = String.valueOf(mustMatchCountry);
      mustMatchCountry = ("true".equalsIgnoreCase(value) ? true : false);
    }
    else if (key.equalsIgnoreCase(KEY_MAXCANDIDATES))
    {
      retval = String.valueOf(maxCandidates);
      // Defaults match init(): 3 for candidates, 0 for ranges and range units, when the value
      // cannot be parsed.
      maxCandidates = parseIntWithDefault(value, 3);
    }
    else if (key.equalsIgnoreCase(KEY_MAXRANGES))
    {
      retval = String.valueOf(maxRanges);
      maxRanges = parseIntWithDefault(value, 0);
    }
    else if (key.equalsIgnoreCase(KEY_MAXRANGEUNITS))
    {
      retval = String.valueOf(maxRangeUnits);
      maxRangeUnits = parseIntWithDefault(value, 0);
    }
    else if (key.equalsIgnoreCase(KEY_CORNEROFFSET))
    {
      retval = String.valueOf(cornerOffset);
      // Double.parseDouble throws NumberFormatException for text that is not a number and
      // NullPointerException for null. The previous value has already been captured, but the field
      // is left unchanged.
      cornerOffset = Double.parseDouble(value);
    }
    else if (key.equalsIgnoreCase(KEY_STREETOFFSET))
    {
      retval = String.valueOf(streetOffset);
      streetOffset = Double.parseDouble(value);
    }
    else if (key.equalsIgnoreCase(KEY_CORNEROFFSETUNITS))
    {
      retval = cornerOffsetUnits;
      // Unit strings are stored verbatim, with no check that they name a known unit.
      cornerOffsetUnits = value;
    }
    else if (key.equalsIgnoreCase(KEY_STREETOFFSETUNITS))
    {
      retval = streetOffsetUnits;
      streetOffsetUnits = value;
    }
    else if (key.equalsIgnoreCase(KEY_CLOSEMATCHESONLY))
    {
      retval = String.valueOf(returnCloseCandidatesOnly);
      returnCloseCandidatesOnly = ("true".equalsIgnoreCase(value) ? true : false);
    }
    else if (key.equalsIgnoreCase(KEY_FALLBACK_TO_POSTAL))
    {
      retval = String.valueOf(fallbackToPostal);
      fallbackToPostal = ("true".equalsIgnoreCase(value) ? true : false);
    }
    else if (key.equalsIgnoreCase(KEY_FALLBACK_TO_GEOGRAPHIC))
    {
      retval = String.valueOf(fallbackToGeographic);
      fallbackToGeographic= ("true".equalsIgnoreCase(value) ? true : false);
    }
    else if (key.equalsIgnoreCase(KEY_ADDRESS_POINT_INTERPOLATION))
    {
      retval = String.valueOf(useAddressPointInterpolation);
      useAddressPointInterpolation= ("true".equalsIgnoreCase(value) ? true : false);
    }
    else if (key.equalsIgnoreCase(KEY_DICTIONARY_USAGE))
    {
      // Only updates when a usage is already set. Otherwise retval stays null and the value is
      // ignored.
      if (dictionaryUsage != null)
      {
        retval = dictionaryUsage.toString();
        // Matching is case-insensitive, and "UD_AND_AD" is accepted as a synonym for AD_AND_UD.
        // Any other text keeps the current usage but still returns it as the previous value.
        if ("AD_ONLY".equalsIgnoreCase(value))
          dictionaryUsage = DictionaryUsagePreference.AD_ONLY;
        else if ("UD_ONLY".equalsIgnoreCase(value))
          dictionaryUsage = DictionaryUsagePreference.UD_ONLY;
        else if ("AD_AND_UD".equalsIgnoreCase(value) ||
                 "UD_AND_AD".equalsIgnoreCase(value))
          dictionaryUsage = DictionaryUsagePreference.AD_AND_UD;
        else if ("PREFER_UD".equalsIgnoreCase(value))
          dictionaryUsage = DictionaryUsagePreference.PREFER_UD;
        else if ("PREFER_AD".equalsIgnoreCase(value))
          dictionaryUsage = DictionaryUsagePreference.PREFER_AD;
      }
    }
    // For known keys with a field, this is the value as it was before the change. For
    // KEY_DICTIONARY_USAGE with a null usage, it is null.
    return retval;
  }

  /**
   * Centerline settings have no string key, so they can be changed only through these accessors or
   * copyValues.
   */
  public boolean getUseCenterlineOffset()
  {
    return useCenterlineOffset;
  }

  public void setUseCenterlineOffset(boolean useCenterlineOffset)
  {
    this.useCenterlineOffset = useCenterlineOffset;
  }

  public double getCenterlineOffset()
  {
    return centerlineOffset;
  }

  public void setCenterlineOffset(double centerlineOffset)
  {
    this.centerlineOffset = centerlineOffset;
  }

  public String getCenterlineOffsetUnit()
  {
    return centerlineOffsetUnit;
  }

  public void setCenterlineOffsetUnit(String centerlineOffsetUnit)
  {
    this.centerlineOffsetUnit = centerlineOffsetUnit;
  }

  /**
   * Copied by copyValues but not given a default by init(), so a new instance starts with false.
   */
  public boolean isReturnParsedInputAddress()
  {
    return returnParsedInputAddress;
  }

  public void setReturnParsedInputAddress(boolean returnParsedInputAddress)
  {
    this.returnParsedInputAddress = returnParsedInputAddress;
  }
}
