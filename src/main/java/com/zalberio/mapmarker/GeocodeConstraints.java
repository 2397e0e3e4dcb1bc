package com.zalberio.mapmarker;

import com.zalberio.coordsys.CoordSys;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

/**
 * A container for different properties which can be set to help fine tune the behaviour of the matcher.
 * Constraints are not specific to a particular country.
 */
public class GeocodeConstraints extends java.util.Properties
{
  /** Used if you want the matcher to return only close matches.
   *  Default value is false.
   */
  public static final String KEY_CLOSEMATCHESONLY = "closeMatchesOnly";
  /** Value: A numeric string. Use this to set the maximum number of candidates returned.
   */
  public static final String KEY_MAXCANDIDATES = "maxCandidatesReturned";
  /** Specifies the constraint key for the corner offset.
   */
  public static final String KEY_CORNEROFFSET = "OffsetFromCorner";
  /**
   * Offsets are parsed as doubles on conversion. The units are free strings, defaulting to "ft".
   */
  public static final String KEY_STREETOFFSET = "OffsetFromStreet";
  public static final String KEY_CORNEROFFSETUNITS = "cornerOffsetUnits";
  public static final String KEY_STREETOFFSETUNITS = "streetOffsetUnits";
  /** Specifies the constraint key for the client locale.
   */
  public static final String KEY_CLIENT_LOCALE = "ClientLocale";
  /**
   * Client CRS defaults to EPSG_WGS84. The match type takes one of the VALUE_GEOCODE_MATCH_*
   * strings.
   */
  public static final String KEY_CLIENT_CRS = "ClientCRS";
  public static final String KEY_GEOCODEMATCHTYPE = "GeocodeRequestType";
  /**
  * Indicates whether to use Postal matching results if Street matching fails
  */
  public static final String KEY_FALLBACK_TO_POSTAL = "fallbackToPostal";
  /**
  * Indicates whether to use Geographic matching results if Postal matching fails
  */
  public static final String KEY_FALLBACK_TO_GEOGRAPHIC = "fallbackToGeographic";
  /**
  * Constant denoting constraint geocoding request type geocode address or range.
  * @see #KEY_GEOCODEMATCHTYPE
  */
  public static final String VALUE_GEOCODE_MATCH_ADDRESS = "0";
  /**
  * Constant denoting constraint geocoding request type geocode post code.
  * @see #KEY_GEOCODEMATCHTYPE
  */
  public static final String VALUE_GEOCODE_MATCH_POSTCODE = "1";
  /**
  * Constant denoting constraint geocoding request type geocode POI.
  * @see #KEY_GEOCODEMATCHTYPE
  */
  public static final String VALUE_GEOCODE_MATCH_POI = "2";
   /**
  * Constant denoting constraint geocoding request type geocode cities.
  * @see #KEY_GEOCODEMATCHTYPE
  */
  public static final String VALUE_GEOCODE_MATCH_CITIES = "3";
  /**
  * Constant denoting constraint geocoding request type geocode geographic.
  * @see #KEY_GEOCODEMATCHTYPE
  */
  public static final String VALUE_GEOCODE_MATCH_GEOGRAPHIC = "4";
  /**
  * Constant denoting constraint geocoding request type geocode standardize only.
  * @see #KEY_GEOCODEMATCHTYPE
  */
  public static final String VALUE_GEOCODE_MATCH_STANDARDIZE_ONLY = "5";
  /**
  * Constant denoting constraint geocoding request type geocode browse street names.
  * @see #KEY_GEOCODEMATCHTYPE
  */
  public static final String VALUE_GEOCODE_MATCH_BROWSE = "6";
  /**
  * Constant denoting an unknown geocoding request type.
  * @see #KEY_GEOCODEMATCHTYPE
  */
  public static final String VALUE_GEOCODE_MATCH_UNKNOWN = "-1";
  /** Value -1 denotes return all matched candidates.
   * @see #KEY_MAXCANDIDATES
  */
  public static final String VALUE_ALL_POSSIBLE_CANDIDATES = "-1";
  /** Specifies the constraint key for maximum number of ranges returned per candidate.
   */
  public static final String KEY_MAXRANGES = "maxRanges";
  /** Specifies the constraint key for maximum number of range-units returned per range in each candidate.
   */
  public static final String KEY_MAXRANGEUNITS = "maxRangeUnits";
  /** Value -1 denotes return all ranges.
   * @see #KEY_MAXRANGES
  */
  public static final String VALUE_ALL_POSSIBLE_RANGES = "-1";
  /** Value -1 denotes return all range-units.
   * @see #KEY_MAXRANGEUNITS
  */
  public static final String VALUE_ALL_POSSIBLE_RANGEUNITS = "-1";
  /** Specifies the constraint key for the must-match address number flag
   */
  public static final String KEY_MUST_MATCH_ADDRNUM    = "MustMatchAddrNum";
  /**
   * Like the other flags, these count as true only for "true" in any case; any other text means
   * false.
   */
  public static final String KEY_MUST_MATCH_MAINADDR   = "MustMatchMainAddr";
  public static final String KEY_MUST_MATCH_AREA1      = "MustMatchArea1";
  public static final String KEY_MUST_MATCH_AREA2      = "MustMatchArea2";
  public static final String KEY_MUST_MATCH_AREA3      = "MustMatchArea3";
  public static final String KEY_MUST_MATCH_AREA4      = "MustMatchArea4";
  public static final String KEY_MUST_MATCH_POSTAL     = "MustMatchPostalCode";
  public static final String KEY_MUST_MATCH_COUNTRY    = "MustMatchCountry";
  public static final String KEY_MUST_MATCH_INPUT = "MustMatchInput";

  /** Default client coordinate reference system (WGS84). */
  public static final String EPSG_WGS84="epsg:4326";

  /**
  * Keys recognised as standard constraints
  */
  private static final Set standardKeys = new HashSet();
  /**
   * Standard keys set after construction through setProperty or put. Defaults are not recorded
   * here.
   */
  private final Set definedKeys = new HashSet();
  /**
   * Keys set the same way that are not in standardKeys, including all the MustMatch keys.
   */
  private final Set undefinedKeys = new HashSet();

  static{
    // Must follow the standardKeys declaration. Static initialisers run in textual order, so an
    // earlier block would find the set still null.
    initStandardKeys();
  };

  /**
   * Transforms this object into a new matcher constraint object
   */
  public IGeocodeConstraints convertToNewConstraints(){
  	// Only non-null values are copied; anything missing keeps the target's own default.
  	final IGeocodeConstraints result = new com.zalberio.mapmarker.user.GeocodeConstraints();

    String value = null;

    value = getProperty(KEY_CLIENT_CRS);
    if (value != null)
        result.setClientCoordinateSystem(value);

    value = getProperty(KEY_CLIENT_LOCALE);
    if (value != null)
      result.setClientLocale(value);

    value = getProperty(KEY_CLOSEMATCHESONLY);
    if (value != null)
      result.setReturnCloseCandidatesOnly(value.equalsIgnoreCase("true"));

    value = getProperty(KEY_CORNEROFFSET);
      if (value != null) {
        try {
          // Unparsable numbers are skipped silently, leaving the target's value unchanged.
          result.setCornerOffset(Double.parseDouble(value));
        }
        catch (final NumberFormatException e) {}
      }

    value = getProperty(KEY_CORNEROFFSETUNITS);
    if (value != null)
      result.setCornerOffsetUnits(value);

    value = getProperty(KEY_FALLBACK_TO_GEOGRAPHIC);
    if (value != null)
      result.setFallbackToGeographic(value.equalsIgnoreCase("true"));

    value = getProperty(KEY_FALLBACK_TO_POSTAL);
    if (value != null)
      result.setFallbackToPostal(value.equalsIgnoreCase("true"));

    value = getProperty(KEY_GEOCODEMATCHTYPE);
    if (value != null) {
      try {
        result.setGeocodeType(Integer.parseInt(value));
      }
      catch (final NumberFormatException e) {}
    }

    value = getProperty(KEY_MAXCANDIDATES);
    if (value != null) {
      try {
        result.setMaxCandidates(Integer.parseInt(value));
      }
      catch (final NumberFormatException e) {}
    }

    value = getProperty(KEY_MAXRANGES);
    if (value != null) {
      try {
        result.setMaxRanges(Integer.parseInt(value));
      }
      catch (final NumberFormatException e) {}
    }

    value = getProperty(KEY_MAXRANGEUNITS);
    if (value != null) {
      try {
        result.setMaxRangeUnits(Integer.parseInt(value));
      }
      catch (final NumberFormatException e) {}
    }

    value = getProperty(KEY_MUST_MATCH_ADDRNUM);
    if (value != null)
      result.setMustMatchAddressNumber(value.equalsIgnoreCase("true"));

    value = getProperty(KEY_MUST_MATCH_AREA1);
    if (value != null)
      result.setMustMatchArea1(value.equalsIgnoreCase("true"));

    value = getProperty(KEY_MUST_MATCH_AREA2);
    if (value != null)
      result.setMustMatchArea2(value.equalsIgnoreCase("true"));

    value = getProperty(KEY_MUST_MATCH_AREA3);
    if (value != null)
      result.setMustMatchArea3(value.equalsIgnoreCase("true"));
          	
    value = getProperty(KEY_MUST_MATCH_AREA4);
    if (value != null)
      result.setMustMatchArea4(value.equalsIgnoreCase("true"));

    value = getProperty(KEY_MUST_MATCH_COUNTRY);
    if (value != null)
      result.setMustMatchCountry(value.equalsIgnoreCase("true"));
          	
    value = getProperty(KEY_MUST_MATCH_INPUT);
    if (value != null)
      result.setMustMatchInput(value.equalsIgnoreCase("true"));
          	
    value = getProperty(KEY_MUST_MATCH_MAINADDR);
    if (value != null)
      result.setMustMatchMainAddress(value.equalsIgnoreCase("true"));

    value = getProperty(KEY_MUST_MATCH_POSTAL);
    if (value != null)
      result.setMustMatchPostalCode(value.equalsIgnoreCase("true"));
    	
    value = getProperty(KEY_STREETOFFSET);
    if (value != null) {
      try {
        result.setStreetOffset(Double.parseDouble(value));
      }
      catch (final NumberFormatException e) {}
    }

    value = getProperty(KEY_STREETOFFSETUNITS);
    if (value != null)
      result.setStreetOffsetUnits(value);

    // copy unknown values as strings

    final Set undefinedKeySet = undefinedKeySet();
    // Keys outside standardKeys, MustMatch keys included, are also passed on as custom strings.
    // getProperty returns null for a non-String value, so such entries arrive as null.
    if(undefinedKeySet != null) {
		for (final Iterator i = undefinedKeySet.iterator(); i.hasNext();) {
          final String key = (String)i.next();
          result.setCustomString(key, getProperty(key));
        }
      }
    return result;
    }

    /**
    * Transforms an IGeocodeConstraints object to a GeocodeConstraints object.
    *
    * @param newConstraints we wish to convert
    * @return the new GeocodeConstraints object
    */
   static public GeocodeConstraints convertFromNewConstraints(final IGeocodeConstraints newConstraints) {
       // The new object starts from the defaults. Every standard key is then written through
       // setProperty, so isSet is true for all of them.
       final GeocodeConstraints result = new GeocodeConstraints();

       CoordSys crs;
       crs = newConstraints.getClientCoordinateSystem();
       if (crs != null)
           result.setProperty(KEY_CLIENT_CRS, crs.getSrsName());

       final Locale locale = newConstraints.getClientLocale();
       // toString gives the "en_US" form, the same form used by the defaults.
       if (locale != null)
           result.setProperty(KEY_CLIENT_LOCALE, locale.toString());

       result.setProperty(KEY_CORNEROFFSET, String.valueOf(newConstraints.getCornerOffset()));
       result.setProperty(KEY_STREETOFFSET, String.valueOf(newConstraints.getStreetOffset()));
       // Units must be non-null; Properties rejects null values with NullPointerException.
       result.setProperty(KEY_CORNEROFFSETUNITS, newConstraints.getCornerOffsetUnits());
       result.setProperty(KEY_STREETOFFSETUNITS, newConstraints.getStreetOffsetUnits());
       
       result.setProperty(KEY_CLOSEMATCHESONLY, String.valueOf(newConstraints.isReturnCloseCandidatesOnly()));
       result.setProperty(KEY_FALLBACK_TO_GEOGRAPHIC, String.valueOf(newConstraints.isFallbackToGeographic()));
       result.setProperty(KEY_FALLBACK_TO_POSTAL, String.valueOf(newConstraints.isFallbackToPostal()));
       result.setProperty(KEY_GEOCODEMATCHTYPE, String.valueOf(newConstraints.getGeocodeType()));
       result.setProperty(KEY_MAXCANDIDATES, String.valueOf(newConstraints.getMaxCandidates()));
       result.setProperty(KEY_MAXRANGES, String.valueOf(newConstraints.getMaxRanges()));
       result.setProperty(KEY_MAXRANGEUNITS, String.valueOf(newConstraints.getMaxRangeUnits()));

       result.setProperty(KEY_MUST_MATCH_ADDRNUM, String.valueOf(newConstraints.isMustMatchAddressNumber()));
       result.setProperty(KEY_MUST_MATCH_AREA1, String.valueOf(newConstraints.isMustMatchArea1()));
       result.setProperty(KEY_MUST_MATCH_AREA2, String.valueOf(newConstraints.isMustMatchArea2()));
       result.setProperty(KEY_MUST_MATCH_AREA3, String.valueOf(newConstraints.isMustMatchArea3()));
       result.setProperty(KEY_MUST_MATCH_AREA4, String.valueOf(newConstraints.isMustMatchArea4()));
       result.setProperty(KEY_MUST_MATCH_COUNTRY, String.valueOf(newConstraints.isMustMatchCountry()));
       result.setProperty(KEY_MUST_MATCH_INPUT, String.valueOf(newConstraints.isMustMatchInput()));
       result.setProperty(KEY_MUST_MATCH_MAINADDR, String.valueOf(newConstraints.isMustMatchMainAddress()));
       result.setProperty(KEY_MUST_MATCH_POSTAL, String.valueOf(newConstraints.isMustMatchPostalCode()));

       final HashMap customValues = newConstraints.getCustomValues();
       if(customValues != null && !customValues.isEmpty()) {
           for (final Iterator i = customValues.keySet().iterator(); i.hasNext();) {
                 final String key = (String)i.next();
                 // Every custom value must be a String; any other type throws ClassCastException.
                 result.setProperty(key, (String)customValues.get(key));
               }
             }
           return result;
           }

       /**
        * Creates and initializes a new GeocodeConstraints object, using default values where neccesary.
        */
    public GeocodeConstraints()
    {
        super();
        setDefaultValues();
        }

    /**
     * Creates and initializes a new GeocodeConstraints object, copying all values from a specified GeocodeConstraints object.
     *
     * @param pConstraints an existing GeocodeConstraints object.
     */
    public GeocodeConstraints(final GeocodeConstraints pConstraints) {
      // Defaults are applied first, so keys missing from pConstraints keep their default values. A
      // null argument gives a plain default object.
      this();
      // ASSERT: pConstraints.definedKeys and pConstraints.undefinedKeys will only contain Strings.
      if (pConstraints != null)
      {
          this.putAll(pConstraints);
          // The key sets are copied too, so isSet answers as it does for the source.
          this.definedKeys.addAll(pConstraints.definedKeys);
          this.undefinedKeys.addAll(pConstraints.undefinedKeys);
      }
    }

    protected void setDefaultValues() {
		// Goes through super.setProperty to bypass recordKey, so defaults never count as set for
		// isSet and never appear as undefined keys. This runs from the constructor, so an override
		// runs before subclass fields are initialised.
		super.setProperty(KEY_GEOCODEMATCHTYPE, VALUE_GEOCODE_MATCH_ADDRESS);
		super.setProperty(KEY_MUST_MATCH_ADDRNUM, "false");
        super.setProperty(KEY_MUST_MATCH_AREA1, "false");
		super.setProperty(KEY_MUST_MATCH_AREA2, "false");
		super.setProperty(KEY_MUST_MATCH_AREA3, "false");
		super.setProperty(KEY_MUST_MATCH_AREA4, "false");
		super.setProperty(KEY_MUST_MATCH_COUNTRY, "true");
        super.setProperty(KEY_MUST_MATCH_INPUT, "false");
        super.setProperty(KEY_MUST_MATCH_MAINADDR, "false");
		super.setProperty(KEY_MUST_MATCH_POSTAL, "false");
        super.setProperty(KEY_CLOSEMATCHESONLY, "false");
        // By default 3 candidates, 0 ranges and 0 range units; "-1" asks for all.
        super.setProperty(KEY_MAXCANDIDATES, "3");
        super.setProperty(KEY_MAXRANGES, "0");
        super.setProperty(KEY_MAXRANGEUNITS, "0");
        super.setProperty(KEY_CORNEROFFSET, "25");
        super.setProperty(KEY_STREETOFFSET, "25");
        super.setProperty(KEY_CORNEROFFSETUNITS, "ft");
		super.setProperty(KEY_STREETOFFSETUNITS, "ft");
        super.setProperty(KEY_FALLBACK_TO_POSTAL, "false");
        super.setProperty(KEY_FALLBACK_TO_GEOGRAPHIC, "false");
        super.setProperty(KEY_CLIENT_CRS, EPSG_WGS84);
        // The locale default is taken from the JVM when the object is built.
        super.setProperty(KEY_CLIENT_LOCALE, Locale.getDefault().toString());
    }

    /**
     * Set a string property and record its key.
     * @param key property key
     * @param value property value
     */
    public Object setProperty(final String key, final String value)
    {
        // Any key not in standardKeys, MustMatch ones included, goes to undefinedKeys.
        recordKey(key);
        return(super.setProperty(key, value));
    }

    /**
     * Set a property, string or object, and record its key.
     * @param key property key
     * @param value property value
     */
    public Object put(final Object key, final Object value)
    {
        recordKey(key);
        return(super.put(key, value));
    }

    /**
     * Records the key as defined if it is a standard key, otherwise as undefined.
     * @param key
     */
    private final void recordKey(final Object key)
    {
        if (standardKeys.contains(key))
        {
            definedKeys.add(key);
        }
        else
        {
            undefinedKeys.add(key);
        }
    }

    /**
     * Accessor for set of keys not recognized as standard.
     * @return a set of keys, each of which is a String.
     */
    public Set undefinedKeySet()
    {
      // Returns the live set, not a copy. Changes by the caller alter what convertToNewConstraints
      // copies.
      return undefinedKeys;
    }

    /**
     * Check if a property was set - relies on setting via setProperty or put
     * @param key property key
     * @return <CODE>true</CODE> if property has been set, otherwise <CODE>false</CODE>
     */
    public boolean isSet(final String key)
    {
        // Only keys set after construction count; a key holding just its default value returns
        // false.
        return definedKeys.contains(key) || undefinedKeys.contains(key);
    }

    /**
     * Returns the default constraint set
     * @return a Properties object with default values
     */
    public final static GeocodeConstraints getDefaultConstraints(){
        // A fresh instance each call, so callers may change it freely.
        return new GeocodeConstraints();
    }

    /**
     * Return this object as a formatted string suitable for logging
     * @return a <code>String</code> describing the properties.
     */
    public String toString()
    {
        final StringBuffer s = new StringBuffer(512);
        final String ls = System.getProperty("line.separator");

        // Keys must be Strings. Entries come out in unspecified hashtable order, and non-String
        // values print as "null".
        for (final Iterator i = keySet().iterator(); i.hasNext(); )
        {
            // ASSERT: the only sort of key is String, otherwise induces a ClassCastException.
            final String key = (String)i.next();
            final String value = getProperty(key);
            s.append(key ).append( "=" ).append(value).append( ls);
        }
        return s.toString();
    }

    /**
     * Copies every non-null value of the given properties into this object.
     * @param pP the properties to apply; ignored if null
     */
    public final void overrideValues(final Properties pP)
    {
        if (pP!=null) {
            Object key,value;
            // Only pP's own entries are read; its defaults chain, if any, is ignored. Each value
            // goes through put, so its key is recorded.
            final Set keys = pP.keySet();
            for (final Iterator i=keys.iterator();i.hasNext();) {
                key = i.next();
                value=pP.get(key);
                if (value!=null) {
                    put(key,value);
                }
            }
        }
    }

    /**
     * Set up standard keys.
     */
    private static final void initStandardKeys()
    {
      // Only these thirteen keys count as standard; the MustMatch keys are not listed.
      standardKeys.add(KEY_CLIENT_CRS);
      standardKeys.add(KEY_CLIENT_LOCALE);
      standardKeys.add(KEY_CLOSEMATCHESONLY);
      standardKeys.add(KEY_CORNEROFFSET);
      standardKeys.add(KEY_CORNEROFFSETUNITS);
      standardKeys.add(KEY_FALLBACK_TO_GEOGRAPHIC);
      standardKeys.add(KEY_FALLBACK_TO_POSTAL);
      standardKeys.add(KEY_GEOCODEMATCHTYPE);
      standardKeys.add(KEY_MAXCANDIDATES);
      standardKeys.add(KEY_MAXRANGES);
      standardKeys.add(KEY_MAXRANGEUNITS);
      standardKeys.add(KEY_STREETOFFSET);
      standardKeys.add(KEY_STREETOFFSETUNITS);
      return;
    }

}
