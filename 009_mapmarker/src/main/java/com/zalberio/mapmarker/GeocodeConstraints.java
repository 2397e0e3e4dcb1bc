package com.zalberio.mapmarker;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;

/**
 * Every value is stored as a String, so booleans are held as "true"/"false" and counts such as
 * maxCandidatesReturned as digit strings.
 */
public abstract class GeocodeConstraints extends Properties {
    public static final String KEY_CLOSEMATCHESONLY = "closeMatchesOnly"; // CHAR: rangetType = boolean,
        // default is false
    public static final String KEY_MUST_MATCH_ADDRNUM = "MustMatchAddrNum"; // CHAR: rangetType = boolean,
        // default is false
    public static final String KEY_MUST_MATCH_MAINADDR = "MustMatchMainAddr"; // CHAR: rangetType = boolean,
        // default is false
    public static final String KEY_MUST_MATCH_AREA1 = "MustMatchArea1"; // CHAR: rangetType = boolean,
        // default is false
    public static final String KEY_MUST_MATCH_AREA2 = "MustMatchArea2"; // CHAR: rangetType = boolean,
        // default is false
    public static final String KEY_MUST_MATCH_AREA3 = "MustMatchArea3"; // CHAR: rangetType = boolean,
        // default is false
    public static final String KEY_MUST_MATCH_AREA4 = "MustMatchArea4"; // CHAR: rangetType = boolean,
        // default is false
    public static final String KEY_MUST_MATCH_POSTAL = "MustMatchPostalCode"; // CHAR: rangetType = boolean,
        // default is false
    public static final String KEY_MUST_MATCH_COUNTRY = "MustMatchCountry"; // CHAR: rangetType = boolean,
        // default is true
    public static final String KEY_MUST_MATCH_INPUT = "MustMatchInput"; // CHAR: rangetType = boolean,
        // default is false

    public static final String KEY_MAXCANDIDATES = "maxCandidatesReturned"; // CHAR: rangetType = int,
        // default is 3, -1 == get all
    public static final String KEY_MAXRANGES = "maxRanges"; // CHAR: rangetType = int,
        // default is 0
    public static final String KEY_MAXRANGEUNITS = "maxRangeUnits"; // CHAR: rangetType = int,
        // default is 0

    public static final String KEY_CORNEROFFSET = "OffsetFromCorner"; // CHAR:
        // default is 25
    public static final String KEY_STREETOFFSET = "OffsetFromStreet"; // CHAR:
        // default is 25
    public static final String KEY_CORNEROFFSETUNITS = "cornerOffsetUnits";// CHAR:
        // default is ft
    public static final String KEY_STREETOFFSETUNITS = "streetOffsetUnits";// CHAR:
        // default is ft

    public static final String KEY_DEBUGLEVEL = "debugLevel";

    public static final String KEY_CLIENT_LOCALE = "ClientLocale";	// default? string of local Locale.toString()
    
    public static final String KEY_CLIENT_CRS = "ClientCRS"; // default is epsg:4326 (WGS84)
    public static final String KEY_GEOCODEMATCHTYPE = "GeocodeRequestType"; // default is VALUE_GEOCODE_MATCH_ADDRESS
    public static final String KEY_FALLBACK_TO_POSTAL = "fallbackToPostal";	// default is false
    public static final String KEY_FALLBACK_TO_GEOGRAPHIC = "fallbackToGeographic";	// default is false
    public static final String KEY_BATCH_MAXIMUM_SIZE = "MaxBatchSize";		// default is -1
    
    public static final String VALUE_GEOCODE_MATCH_ADDRESS = "0";
    public static final String VALUE_GEOCODE_MATCH_POSTCODE = "1";
    public static final String VALUE_GEOCODE_MATCH_POI = "2";
    public static final String VALUE_GEOCODE_MATCH_GEOGRAPHIC = "4";
    public static final String VALUE_GEOCODE_MATCH_CITIES = "3";
    public static final String VALUE_GEOCODE_MATCH_STANDARDIZE_ONLY = "5";
    public static final String VALUE_GEOCODE_MATCH_BROWSE = "6";
    public static final String VALUE_GEOCODE_MATCH_UNKNOWN = "-1";
    
    public static final String VALUE_ALL_POSSIBLE_CANDIDATES = "-1";
    public static final String VALUE_ALL_POSSIBLE_RANGES = "-1";
    public static final String VALUE_ALL_POSSIBLE_RANGEUNITS = "-1";
    public static final String VALUE_BATCH_SIZE_ALL = "-1";
    
    public static final String EPSG_WGS84 = "epsg:4326";
    
    /**
     * Static fields initialise in textual order, so this instance is built before
     * DefinedConstraintKeys is filled. That only works because its null source makes
     * overrideValues skip getActualKey.
     */
    private static GeocodeConstraints defaultConstraints = new GeocodeConstraints(){ };
    
    protected static final Hashtable DefinedConstraintKeys = new Hashtable();
    static {
        initMappings();
    }
    
    protected GeocodeConstraints(){
        this(null);
    }
    
    protected GeocodeConstraints(GeocodeConstraints gc){
        // gc also becomes the Properties fallback, so getProperty can still reach keys that are
        // held only in gc's own defaults chain.
        super(gc);
        // Built-in defaults are written first and gc's own keys are copied over them, so gc wins
        // wherever it has a value.
        setDefaultValues(gc);
    }
    
    /**
     * Sets the default constraint values on this instance.
     *
     */
    public void setDefaultValues(){
        setProperty(KEY_GEOCODEMATCHTYPE, VALUE_GEOCODE_MATCH_ADDRESS);
        setProperty(KEY_MUST_MATCH_ADDRNUM, "false");
        setProperty(KEY_MUST_MATCH_AREA1, "false");
        setProperty(KEY_MUST_MATCH_AREA2, "false");
        setProperty(KEY_MUST_MATCH_AREA3, "false");
        setProperty(KEY_MUST_MATCH_AREA4, "false");
        setProperty(KEY_MUST_MATCH_COUNTRY, "true");
        setProperty(KEY_MUST_MATCH_INPUT, "false");
        setProperty(KEY_MUST_MATCH_MAINADDR, "false");
        setProperty(KEY_MUST_MATCH_POSTAL, "false");
        setProperty(KEY_CLOSEMATCHESONLY, "false");
        setProperty(KEY_MAXCANDIDATES, "3");
        setProperty(KEY_MAXRANGES, "0");
        setProperty(KEY_MAXRANGEUNITS, "0");
        setProperty(KEY_CORNEROFFSET, "25");
        setProperty(KEY_STREETOFFSET, "25");
        setProperty(KEY_CORNEROFFSETUNITS, "ft");
        setProperty(KEY_STREETOFFSETUNITS, "ft");
        setProperty(KEY_FALLBACK_TO_POSTAL, "false");
        setProperty(KEY_FALLBACK_TO_GEOGRAPHIC, "false");
        setProperty(KEY_CLIENT_CRS, EPSG_WGS84);
        // This is read each time the defaults are applied. A copy from getDefaultConstraints still
        // takes the locale stored in the shared defaults, because that copy step runs after this
        // one.
        setProperty(KEY_CLIENT_LOCALE, Locale.getDefault().toString());
        setProperty(KEY_BATCH_MAXIMUM_SIZE, VALUE_BATCH_SIZE_ALL);
    }
    
    /**
     * Sets the default constraints for all GeocodeContraints-derivative objects.
     * @param gc properties to use as the basis for all defaults.
     */
    public static final void setDefaultConstraints(Properties gc){
        // This resets every built-in default and then applies gc. Overrides made by an earlier
        // call that gc does not repeat are lost.
        if ( defaultConstraints != null ) defaultConstraints.setDefaultValues(gc);
    }
    
    /**
     * Gets a new copy of the default geocode constraints object.
     *
     */
    public static final GeocodeConstraints getDefaultConstraints(){
        // The class is abstract, so an anonymous subclass is needed here. Each call gets its own
        // table, and changes to it do not reach the shared defaults.
        return new GeocodeConstraints(defaultConstraints) {};
    }
    
    public String toString(){
        String retVal = "";
        // Only this table's own entries are listed, in hash order, with no inherited defaults.
        // Each entry gives one "key=value\n" line, and an empty table gives "".
        Enumeration keyEnum = keys();
        while ( keyEnum.hasMoreElements() ){
            String key;
            key = (String)keyEnum.nextElement();
            String value = getProperty(key);
            retVal = retVal + key + "=" + value + "\n";
        }
        keyEnum = null;
        return retVal;
    }
    
    /**
     * Protected method for setting default values on the instance.
     * Do not override this method in the derived class.
     *
     */
    protected final void setDefaultValues(Properties gc){
        setDefaultValues();
        // The order matters here. Calling overrideValues first would let the built-in defaults
        // erase the caller's values.
        overrideValues(gc);
    }
    
    /**
     * Copies the given properties onto this instance, translating
     * constant names into their actual keys.
     *
     */
    public final void overrideValues(Properties gc){
        if ( gc != null){
            // keys() lists only entries held directly in gc, not those in its defaults chain.
            java.util.Enumeration keyEnum = gc.keys();
            while ( keyEnum.hasMoreElements() ){
                String actualKey, gcKey;
                // A non-String key in gc makes this cast throw ClassCastException.
                gcKey = (String)keyEnum.nextElement();
                actualKey = getActualKey(gcKey);
                Object objVal = gc.getProperty(gcKey);
                // getProperty returns null for a non-String value, so such entries are skipped
                // rather than copied.
                if (objVal != null && objVal instanceof String ){
                    String gcVal = (String)objVal;
                    setProperty(actualKey,gcVal);
                }
            }
        }
    }
    
	/**
	 * Turns a constant's name into its key, for example "KEY_MAXCANDIDATES" becomes
	 * "maxCandidatesReturned". Keys that are already actual or unknown are returned unchanged.
	 */
	protected final String getActualKey(String key){
		String retVal = key;
		if ( DefinedConstraintKeys.containsKey(key)) retVal = (String)DefinedConstraintKeys.get(key);
		return retVal;
	}

	/**
	 * Any new KEY_ constant needs an entry here. Without one, callers that pass its name get a
	 * property stored literally under that name.
	 */
	protected static final void initMappings(){
		// maps each constant's name to its key value
		DefinedConstraintKeys.put("KEY_BATCH_MAXIMUM_SIZE",KEY_BATCH_MAXIMUM_SIZE);
		DefinedConstraintKeys.put("KEY_CLIENT_CRS",KEY_CLIENT_CRS);
		DefinedConstraintKeys.put("KEY_CLIENT_LOCALE",KEY_CLIENT_LOCALE);
		DefinedConstraintKeys.put("KEY_CLOSEMATCHESONLY",KEY_CLOSEMATCHESONLY);
		DefinedConstraintKeys.put("KEY_CORNEROFFSET",KEY_CORNEROFFSET);
		DefinedConstraintKeys.put("KEY_CORNEROFFSETUNITS",KEY_CORNEROFFSETUNITS);
		DefinedConstraintKeys.put("KEY_DEBUGLEVEL",KEY_DEBUGLEVEL);
		DefinedConstraintKeys.put("KEY_FALLBACK_TO_GEOGRAPHIC",KEY_FALLBACK_TO_GEOGRAPHIC);
		DefinedConstraintKeys.put("KEY_FALLBACK_TO_POSTAL",KEY_FALLBACK_TO_POSTAL);
		DefinedConstraintKeys.put("KEY_GEOCODEMATCHTYPE",KEY_GEOCODEMATCHTYPE);
		DefinedConstraintKeys.put("KEY_MAXCANDIDATES",KEY_MAXCANDIDATES);
		DefinedConstraintKeys.put("KEY_MAXRANGES",KEY_MAXRANGES);
		DefinedConstraintKeys.put("KEY_MAXRANGEUNITS",KEY_MAXRANGEUNITS);
		DefinedConstraintKeys.put("KEY_MUST_MATCH_ADDRNUM",KEY_MUST_MATCH_ADDRNUM);
		DefinedConstraintKeys.put("KEY_MUST_MATCH_AREA1",KEY_MUST_MATCH_AREA1);
		DefinedConstraintKeys.put("KEY_MUST_MATCH_AREA2",KEY_MUST_MATCH_AREA2);
		DefinedConstraintKeys.put("KEY_MUST_MATCH_AREA3",KEY_MUST_MATCH_AREA3);
		DefinedConstraintKeys.put("KEY_MUST_MATCH_AREA4",KEY_MUST_MATCH_AREA4);
		DefinedConstraintKeys.put("KEY_MUST_MATCH_COUNTRY",KEY_MUST_MATCH_COUNTRY);
		DefinedConstraintKeys.put("KEY_MUST_MATCH_INPUT",KEY_MUST_MATCH_INPUT);
		DefinedConstraintKeys.put("KEY_MUST_MATCH_MAINADDR",KEY_MUST_MATCH_MAINADDR);
		DefinedConstraintKeys.put("KEY_MUST_MATCH_POSTAL",KEY_MUST_MATCH_POSTAL);
		DefinedConstraintKeys.put("KEY_STREETOFFSET",KEY_STREETOFFSET);
		DefinedConstraintKeys.put("KEY_STREETOFFSETUNITS",KEY_STREETOFFSETUNITS);
	}
}
