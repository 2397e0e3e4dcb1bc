package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.DictionaryUsagePreference;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.user.GeocodeConstraints;

import java.util.HashSet;

/**
 * Support for properties only valid for the USA geocoder.
 */
public class USA_GeocodeConstraints extends GeocodeConstraints {

    public static final String KEY_MUST_MATCH_ZIPCODE = "KEY_MUST_MATCH_ZIPCODE";
    public static final String KEY_MUST_MATCH_STREET = "KEY_MUST_MATCH_STREET";
    public static final String KEY_MUST_MATCH_CITY = "KEY_MUST_MATCH_CITY";

    public static final String KEY_PREFER_USER_DICTIONARY = "KEY_MUST_MATCH_USER_DICTIONARY";

    /**
     * <b>KEY_USE_EXPANDED_SEARCH</b> - boolean: allow the geocoder to go beyond the
     * postal code to find the best match. Default "false".
     */
    public static final String KEY_USE_EXPANDED_SEARCH = "KEY_USE_EXPANDED_SEARCH";

    /**
     * <b>KEY_EXPANDED_SEARCH_RADIUS</b> - byte: default 25. If KEY_USE_EXPANDED_SEARCH
     * is set to "true" then this parameter sets the size of the radius (in miles) to
     * search when trying to find candidates.
     */
    public static final String KEY_EXPANDED_SEARCH_RADIUS = "KEY_EXPANDED_SEARCH_RADIUS";

    /**
     * <b>KEY_EXPANDED_SEARCH_LIMIT_TO_STATE</b> - boolean: Default "true".
     * <br>If KEY_USE_EXPANDED_SEARCH is set to "true" then this parameter is used to constrain any
     * "expanded radius" search for a city to within the state parsed from the input address.
     */
    public static final String KEY_EXPANDED_SEARCH_LIMIT_TO_STATE = "KEY_EXPANDED_SEARCH_LIMIT_TO_STATE" ;

    /**
     * <b>KEY_CASSRULES</b> - boolean: Default "false": Determines whether the geocoder
     * will apply CASS rules.
     */
    public static final String KEY_CASSRULES = "KEY_CASS_RULES";

    /**
     * <p>Constant -- match mode value for CASS rules matching.</p>
     */
    public static final String CASS_MODE = "CASSMODE";

    /**
     * <p>Property key -- set to "true" or "false" to use DPV.</p>
     */
    public static final String KEY_CASS_DPV = "KEY_CASS_DPV";

   /**
    * <p>Property key -- alternative lookup preference, VALUE_ALTERNATE_LOOKUP_STREET or
    * VALUE_ALTERNATE_LOOKUP_PLACE.
    */
   public static final String KEY_ALTERNATE_LOOKUP = "KEY_ALTERNATE_LOOKUP";

   /**
    * <p>Property value - for KEY_ALTERNATE_LOOKUP
    */
   public static final String VALUE_ALTERNATE_LOOKUP_STREET = "STREET_FIRST";

    /**
     * <p>Property value - for KEY_ALTERNATE_LOOKUP
     */
    public static final String VALUE_ALTERNATE_LOOKUP_PLACE = "PLACE_FIRST";

    /**
     * <p>Property key -- set to true or false.
     */
    public static final String KEY_LACSLINK = "LACSLINK";

    /**
     * <p>Property key -- set to "true" or "false"
     */
    public static final String KEY_ZIP_OVER_CITY = "ZIPOVERCITY";

    /**
    * Default size of the search radius for expanded search, in miles.
    */
    private static final byte DEFAULT_EXPANDED_SEARCH_RADIUS = 25;


    /**
     * Each field mirrors a custom string. The setters write both, and setCustomString parses some
     * keys back into these fields.
     */
    private boolean cassMode;
    private String alternateLookup;
    private boolean useExpandedSearch;
    private byte expandedSearchRadius;
    private boolean expandedSearchLimitToState;
    private boolean useLacsLink;
    private boolean dpvMode;
    private boolean preferZipOverCity;

    /**
     * These are the keys setCustomString inspects. Each of them is parsed into its field and also
     * stored as a custom string.
     */
    private final static HashSet handledKeys = new HashSet();
    static{
        handledKeys.add(KEY_CASSRULES);
        handledKeys.add(KEY_ALTERNATE_LOOKUP);
        handledKeys.add(KEY_USE_EXPANDED_SEARCH);
        handledKeys.add(KEY_EXPANDED_SEARCH_RADIUS);
        handledKeys.add(KEY_EXPANDED_SEARCH_LIMIT_TO_STATE);
        handledKeys.add(KEY_LACSLINK);
        handledKeys.add(KEY_CASS_DPV);
        handledKeys.add(KEY_ZIP_OVER_CITY);
    }
    public USA_GeocodeConstraints() {
        super();
    }

    public USA_GeocodeConstraints( IGeocodeConstraints copyFrom ){
        super(copyFrom);
    }


    public void setDefaultValues() {
        init();
    }

    /**
     * Defaults are epsg:4326, 3 candidates, 25 ft street and corner offsets, no CASS and
     * street-first alternate lookup. Expanded search is off, with a 25-mile radius limited to the
     * state. LACSLink, DPV and zip-over-city are not touched here.
     */
    protected void init() {
        setGeocodeType( 0 );
        setClientCoordinateSystem( "epsg:4326" );
        setClientLocale( "en_US" );
        setReturnCloseCandidatesOnly( false );
        setCornerOffset( 25.0 );
        setCornerOffsetUnits( "ft" );
        setFallbackToGeographic( false );
        setFallbackToPostal( false );
        setMaxCandidates( 3 );
        setMaxRanges( 0 );
        setMaxRangeUnits( 0 );

        setMustMatchAddressNumber( true );
        setMustMatchArea1( false );
        setMustMatchArea2( false );
        setMustMatchArea3( false );
        setMustMatchArea4( false );
        setMustMatchInput( false );
        setMustMatchCountry( true );

        setStreetOffset( 25.0 );
        setStreetOffsetUnits( "ft" );

        //--- US Specific:
        this.setCassMode( false );
        setMustMatchMainAddress( false );
        setMustMatchPostalCode( false );
        this.setAlternateLookupPreference( VALUE_ALTERNATE_LOOKUP_STREET );
        this.setUseExpandedSearch( false );
        this.setExpandedSearchRadiusInMiles( DEFAULT_EXPANDED_SEARCH_RADIUS );
        this.setExpandedSearchLimitToState( true );

        setDictionaryUsage( DictionaryUsagePreference.AD_AND_UD );
    }

    public boolean isCassMode() {
        return cassMode;
    }

    /**
     * This also sets the match mode: CASS_MODE when on and null when off, so turning CASS off
     * clears any match mode set earlier. No custom string is written here. Setting KEY_CASSRULES
     * through setCustomString changes cassMode without touching the match mode.
     */
    public void setCassMode(boolean newCASSMODE) {
        this.cassMode = newCASSMODE;
        if( cassMode )
            setMatchMode( CASS_MODE );
        else
            setMatchMode( null );
    }
    public String getAlternateLookupPreference() {
        return alternateLookup;
    }


    public void setAlternateLookupPreference(String newAlternateLookup) {
        this.alternateLookup = newAlternateLookup;
        // Calls the superclass directly, so the value is stored as given without passing back
        // through this class's key handling.
        super.setCustomString(KEY_ALTERNATE_LOOKUP, alternateLookup);
    }
    public void setUseExpandedSearch(boolean useExpandedSearch) {
        this.useExpandedSearch = useExpandedSearch;
        super.setCustomString(KEY_USE_EXPANDED_SEARCH, useExpandedSearch ? "true" : "false");
    }


    public boolean getUseExpandedSearch() {
        return this.useExpandedSearch;
    }

    /**
     * Set expandedSearchRadius and store it as a custom string.
     *
     * @param limitTo the search radius in miles
     */
    public void setExpandedSearchRadiusInMiles(byte limitTo) {
        this.expandedSearchRadius = limitTo;
        // The radius is a byte, so values above 127 miles cannot be set. Byte.toString keeps the
        // stored text parseable by setCustomString.
        super.setCustomString(KEY_EXPANDED_SEARCH_RADIUS, Byte.toString(limitTo));
    }

    /**
     * Get expandedSearchRadius
     *
     * @return the search radius in miles
     */
    public byte getExpandedSearchRadiusInMiles() {
        return this.expandedSearchRadius;
    }


    /**
     * Set expandedSearchLimitToState and store it as a custom string.
     *
     * @param limitToState whether the expanded search is limited to the input state
     */
    public void setExpandedSearchLimitToState(boolean limitToState) {
        this.expandedSearchLimitToState = limitToState;
        super.setCustomString(KEY_EXPANDED_SEARCH_LIMIT_TO_STATE, limitToState ? "true" : "false");
    }
    public boolean isExpandedSearchLimitToState()
    {
        return expandedSearchLimitToState;
    }


    /**
     * Tells the geocoder whether to specifiy "mustMatchStreet" at request time.
     *
     * @return true if the geocoder will be told to require a street match,
     * false otherwise.
     */
    public boolean isMustMatchStreet()
    {
        return isMustMatchMainAddress();
    }

    /**
     * Sets whether the geocoder should be told specify "mustMatchStreet = true",
     * at request time.
     *
     * @param mustMatchStreet true if the geocoder is to be told to requrie a street match
     */
    public void setMustMatchStreet( boolean mustMatchStreet )
    {
        setMustMatchMainAddress( mustMatchStreet );
    }
    /**
     * City maps to area 3 and state to area 1 of the general constraints.
     */
    public boolean isMustMatchCity()
    {
        return isMustMatchArea3();
    }
    public void setMustMatchCity( boolean mustMatchCity )
    {
        setMustMatchArea3( mustMatchCity );
    }
    public boolean isMustMatchState()
    {
        return isMustMatchArea1();
    }

    public void setMustMatchState( boolean mustMatchState )
    {
        setMustMatchArea1( mustMatchState );
    }

    public boolean isMustMatchZipcode()
    {
        return isMustMatchPostalCode();
    }
    /**
     * Sets whether the geocoder should be told specify "mustMatchPostalCode = true",
     * at request time.
     *
     * @param mustMatchZipcode true if the geocoder is to be told to requrie a Zipcode match
     */
    public void setMustMatchZipcode( boolean mustMatchZipcode )
    {
        setMustMatchPostalCode( mustMatchZipcode );
    }

    /**
     * <p>Sets a key and the String value associated with the key.</p>
     *
     * @param key    the key
     * @param value  the value associated with the key
     * @return the result of the superclass setCustomString
     */
    public String setCustomString(String key, String value) {
        // For KEY_CASSRULES, KEY_USE_EXPANDED_SEARCH and KEY_EXPANDED_SEARCH_LIMIT_TO_STATE, a
        // null value throws NullPointerException before anything is stored. Any text other than
        // "true" in any case, such as "yes", reads as false.
        if( handledKeys.contains( key ) ){
            if(key.equals(KEY_CASSRULES)){
                this.cassMode = value.equalsIgnoreCase( "true" );
            } else
            if(key.equals(KEY_ALTERNATE_LOOKUP)){
                this.alternateLookup = value;
            } else
            if(key.equals(KEY_USE_EXPANDED_SEARCH)){
                this.useExpandedSearch = value.equalsIgnoreCase( "true" );
            } else
            if(key.equals(KEY_EXPANDED_SEARCH_RADIUS)){
                try {
                    // Null or text that is not a byte, such as "300" or "25.5", falls back to 25
                    // miles. The superclass still stores the original text.
                    this.expandedSearchRadius = Byte.parseByte( value );
                } catch (NumberFormatException ex) {
                    this.expandedSearchRadius = DEFAULT_EXPANDED_SEARCH_RADIUS;
                }
            } else
            if(key.equals(KEY_EXPANDED_SEARCH_LIMIT_TO_STATE)){
                this.expandedSearchLimitToState = value.equalsIgnoreCase("true");
            } else
            if(key.equals(KEY_LACSLINK)){
                this.useLacsLink = "true".equalsIgnoreCase( value );
            } else
            if(key.equals(KEY_CASS_DPV)){
                this.dpvMode = "true".equalsIgnoreCase( value );
            } else
            if(key.equals(KEY_ZIP_OVER_CITY)){
                this.preferZipOverCity = "true".equalsIgnoreCase( value );
            }
        }
        // Every key, handled or not, is stored by the superclass, and its return value is passed
        // on.
        return super.setCustomString( key, value );
   }


    /**
     * Sets whether to use LACSLink or not.
     *
     * @param use   whether to use it or not
     */
    public void setUseLACSLink(boolean use)
    {
        useLacsLink = use;
        // Goes through this class's setCustomString, which stores the value and parses
        // KEY_LACSLINK back into the field.
        setCustomString(KEY_LACSLINK, use == true ? "true" : "false");
    }
    public boolean isUseLACSLink() {
        return useLacsLink;
    }

    /**
     * When set, DPV will be used.
     *
     * @param set   whether to use it or not
     */
    public void setDPVMode(boolean set) {
        dpvMode = set;
        setCustomString(KEY_CASS_DPV, dpvMode == true ? "true" : "false");
    }

    /**
     * Gets the DPV mode.
     *
     * @return true or false
     */
    public boolean isDPVMode() {
        return dpvMode;
    }

    /**
     * Set to true to prefer a geocoded zip match over geocoded city.
     * This method has no effect in DPV mode.
     *
     * @param set  true or false
     */
    public void setPreferZipMatchOverCity(boolean set) {
        // While DPV mode is on the call is ignored, and neither the field nor the custom string
        // changes. Enabling DPV later does not clear a value set earlier, so call order matters.
        if (isDPVMode()) return;
        preferZipOverCity = set;
        setCustomString(KEY_ZIP_OVER_CITY, preferZipOverCity == true ? "true" : "false");
    }

    /**
     * Gets the property.
     *
     * @return true or false
     */
    public boolean getPreferZipMatchOverCity() {
         return preferZipOverCity;
    }
}
