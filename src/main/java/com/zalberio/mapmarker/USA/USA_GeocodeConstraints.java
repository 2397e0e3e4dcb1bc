package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.DictionaryUsagePreference;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.user.GeocodeConstraints;

import java.util.HashMap;
import java.util.HashSet;

/**
 * This class defines geocoding constraints for USA geocoders. <br>
 * This class extends the user-level constraints by a number of
 * USA-specific properties, including the use of CASS, LACSlink and DPV modes and
 * use of the new expanded search facility <br>
 */

public class USA_GeocodeConstraints extends GeocodeConstraints
{

    public static final String KEY_MUST_MATCH_ZIPCODE                = "KEY_MUST_MATCH_ZIPCODE";
    public static final String KEY_MUST_MATCH_STREET                 = "KEY_MUST_MATCH_STREET";
    public static final String KEY_MUST_MATCH_CITY                   = "KEY_MUST_MATCH_CITY";
    /**
     * The stored key text is "KEY_MUST_MATCH_USER_DICTIONARY", not the constant's name, so look it
     * up through this constant.
     */
    public static final String KEY_PREFER_USER_DICTIONARY            = "KEY_MUST_MATCH_USER_DICTIONARY";
    public static final String KEY_USE_EXPANDED_SEARCH               = "KEY_USE_EXPANDED_SEARCH";
    public static final String KEY_EXPANDED_SEARCH_RADIUS            = "KEY_EXPANDED_SEARCH_RADIUS";
    public static final String KEY_EXPANDED_SEARCH_LIMIT_TO_STATE    = "KEY_EXPANDED_SEARCH_LIMIT_TO_STATE";
    public static final String KEY_SEARCH_LEVEL                      = "KEY_SEARCH_LEVEL";   

	/**
	 * Level names are stored as custom string text and read back ignoring case. Renaming a
	 * constant changes the stored text, and any unrecognised text is read as SEARCH_LEVEL_CITY.
	 */
	public static enum SearchLevel
	{
		SEARCH_LEVEL_FINANCE_AREA,
		SEARCH_LEVEL_EXPANDED,
		SEARCH_LEVEL_CITY
	}
    public static final String VALUE_SEARCH_LEVEL_FINANCE_AREA = SearchLevel.SEARCH_LEVEL_FINANCE_AREA.name();
    public static final String VALUE_SEARCH_LEVEL_EXPANDED = SearchLevel.SEARCH_LEVEL_EXPANDED.name();
    public static final String VALUE_SEARCH_LEVEL_CITY = SearchLevel.SEARCH_LEVEL_CITY.name();

    public static final String KEY_CASSRULES =  "KEY_CASS_RULES";
    /**
     * This is a match mode value, not a custom key. isCassMode() compares it ignoring case.
     */
    public static final String CASS_MODE     =  "CASSMODE";
    public static final String KEY_CASS_DPV  =  "KEY_CASS_DPV";
    
    
    /**
    * Geocoding controls.
    * This controls the alternate lookup option (see {@link #setAlternateLookupPreference})
    */
    public static final String KEY_ALTERNATE_LOOKUP             = "KEY_ALTERNATE_LOOKUP";
    /**
     * Alternate Lookup Rule enum - VALUE_ALTERNATE_LOOKUP_STREET.
     *      If the alternate lookup option is set to VALUE_ALTERNATE_LOOKUP_STREET
     *      and the geocoder encounters an input address with a street name AND a 
     *      place name, it assumes that the STREET is the correct item to match.
     */
    public static final String VALUE_ALTERNATE_LOOKUP_STREET    = "STREET_FIRST";
    /**
     * Alternate Lookup Rule enum - VALUE_ALTERNATE_LOOKUP_PLACE.
     *      If the alternate lookup option is set to VALUE_ALTERNATE_LOOKUP_PLACE
     *      and the geocoder encounters an input address with a street name AND a 
     *      place name, it assumes that the PLACE name is the correct item to match.
     */
    public static final String VALUE_ALTERNATE_LOOKUP_PLACE     = "PLACE_FIRST";
    /**
     * Alternate Lookup Rule enum - VALUE_ALTERNATE_LOOKUP_OFF.
     *      If the alternate lookup option is set to VALUE_ALTERNATE_LOOKUP_OFF
     *      and the geocoder encounters an input address with a street name AND a 
     *      place name, it will only match on the STREET name.
     */
    public static final String VALUE_ALTERNATE_LOOKUP_OFF       = "STREET_ONLY";

    /**
     * LACS Link option.
     * A new constraint read from the custom parameters used to determine if
     * LACS Link is to be used.
     */
    public static final String KEY_LACSLINK ="LACSLINK";

    /**
     * (ZIPOVERCITY). 
     * The ZIPOVERCITY option prioritize a zip match over a city name match.
     *
     */
    public static final String KEY_ZIP_OVER_CITY = "ZIPOVERCITY";

    /**
     * (SuiteLink). 
     * Custom string key for the SuiteLink option.
     *
     */
    public static final String SUITELINK = "SUITELINK";

    /**
     * (WIDE_SEARCH).
     * Default is 'false' Set to 'true' to enable wide search
     */
    public static final String WIDE_SEARCH = "WIDE_SEARCH";

    /**
     * Expanded search default radius in miles.
     */
    private static final byte EXPANDED_SEARCH_RADIUS_DEFAULT = 25;

    /**
     * Alternate lookup preference as defined by one of the VALUE_ALTERNATE_LOOKUP_* enums
     */
    private String       m_alternateLookupPref;
    /**
     * Expanded search radius in miles
     */
    private byte         m_expandedSearchRadius;
    /**
     * Expanded search limit to state
     */
    private boolean      m_bExpandedSearchLimitToState;
    /**
     * Minimum search level
     */
    private SearchLevel  m_searchLevel;
    /**
     * Use LACS Link
     */
    private boolean      m_bUseLACSLink;
    /**
     * Enable DPV Mode
     */
    private boolean      m_bDPVMode;
    /**
     * Use SuiteLink
     */
    private boolean      m_bUseSuiteLink;
    /**
     * Prefer zip match over city
     */
    private boolean	m_bPreferZipMatchOverCity; 
    /**
     * Use wide search
     */
    private boolean		m_bUseWideSearch = false; 
    /**
     * Set to only contain USA Specific Keys
     */
    private final static HashSet    m_usaKeySet = new HashSet();

    /**
     * A hash of selectable fieldnames, with associated boolean selected state as the hash key
     */
    private HashMap m_SelectedFields = new HashMap();

    /**
     * Most setters set this to true. Only setUpdateFlag() clears it.
     */
    private boolean UpdatedFlag;	 
    private boolean m_SelectExtendedFields = false;  
    private boolean m_SelectedAllFields = false; 


    // USA-specific custom string keys
    static
    {
        // setCustomString() gives these keys special handling: each is parsed into its field and
        // also stored by the base. WIDE_SEARCH is not in the set.
        m_usaKeySet.add(KEY_CASSRULES);
        m_usaKeySet.add(KEY_ALTERNATE_LOOKUP);
        m_usaKeySet.add(KEY_USE_EXPANDED_SEARCH);
        m_usaKeySet.add(KEY_EXPANDED_SEARCH_RADIUS);
        m_usaKeySet.add(KEY_EXPANDED_SEARCH_LIMIT_TO_STATE);
        m_usaKeySet.add(KEY_LACSLINK);
        m_usaKeySet.add(KEY_CASS_DPV);
        m_usaKeySet.add(SUITELINK);
        m_usaKeySet.add(KEY_ZIP_OVER_CITY);
        m_usaKeySet.add(KEY_SEARCH_LEVEL);
    }

    /**
     * Constructor
     */
    public USA_GeocodeConstraints()
    {
    	super();
        // A new instance starts at the city search level.
        setSearchLevel(SearchLevel.SEARCH_LEVEL_CITY);
    }

    /**
     * Constructor using an existing GeocodeConstraints instance
     * @param geocodeConstraints existing geocode constraints
     */
    public USA_GeocodeConstraints(IGeocodeConstraints geocodeConstraints)
    {
    	// No search level is set here. getSearchLevel() derives it from a KEY_SEARCH_LEVEL custom
    	// string if the copied constraints carry one.
    	super(geocodeConstraints);
    }

    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.user.GeocodeConstraints#setDefaultValues()
     */
    public void setDefaultValues()
    {
        init();
    }
    
    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.user.GeocodeConstraints#init()
     */
    protected void init()
    {
        setGeocodeType(0);
        // The WGS 84 lat/long EPSG code.
        setClientCoordinateSystem("epsg:4326"); 
        setClientLocale("en_US");     
        setReturnCloseCandidatesOnly(false);
        setCornerOffset(25);
        setCornerOffsetUnits("ft");
        setFallbackToGeographic(false);
        setFallbackToPostal(false);
        setMaxCandidates(3);
        setMaxRanges(0);
        setMaxRangeUnits(0);
        setMustMatchAddressNumber(true);
        setMustMatchArea1(false);
        setMustMatchArea2(false);
        setMustMatchArea3(false);
        setMustMatchArea4(false);
        setMustMatchInput(false);
        setMustMatchCountry(true);
        setStreetOffset(25);
        setStreetOffsetUnits("ft");
        // CASS mode has to be cleared before the search level is set at the end of this method,
        // because while CASS mode is on setSearchLevel() forces finance area.
        setCassMode(false);
        setMustMatchMainAddress(false);
        setMustMatchPostalCode(false);
        setAlternateLookupPreference(VALUE_ALTERNATE_LOOKUP_STREET);
        // 25 miles.
        setExpandedSearchRadiusInMiles(EXPANDED_SEARCH_RADIUS_DEFAULT);
        setExpandedSearchLimitToState(true);
        setDictionaryUsage(DictionaryUsagePreference.AD_AND_UD);
        setCenterlineOffset(25);
        setCenterlineOffsetUnit("ft");
        // Because CASS mode was cleared above, the city level sticks.
        setSearchLevel(SearchLevel.SEARCH_LEVEL_CITY);
    }

    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.user.GeocodeConstraints#getCustomValues()
     */
    public HashMap getCustomValues()
    {
        HashMap customValues = super.getCustomValues();
        // The search level is always exported under KEY_SEARCH_LEVEL, resolved through
        // getSearchLevel(), replacing whatever the base map held for that key.
        customValues.put(KEY_SEARCH_LEVEL, getSearchLevel().name());
        return customValues;
    }

    /* ----------------------------------------------------------------------
     * Overridable member functions.
     * These allow the behaviour of the parent class to be overridden.
     * ----------------------------------------------------------------------
     */

    /**
     * Get the current status of the cass mode flag
     * @return true if the match mode is CASS mode
     */
    public boolean isCassMode()
    {
        // Case is ignored, so "cassmode" also counts as CASS mode.
        return CASS_MODE.equalsIgnoreCase(getMatchMode());
    }

    /**
     * Set the CASS Mode flag
     * @param bflag CASS mode flag, to turn on or off
     */
    public void setCassMode(boolean bflag)
    {
        // if setting CASS mode then set the MatchMode to CASSMODE
        if (bflag)
        {
            // From here on, setSearchLevel() ignores its argument and keeps finance area until the
            // match mode changes again.
            setMatchMode(CASS_MODE);
            // set to finance area. Must not change after this point
            setSearchLevel(SearchLevel.SEARCH_LEVEL_FINANCE_AREA);
        }
        else
        {
            // reset
            setMatchMode(null);
        }
        UpdatedFlag = true;
    }

   /**
    * Alternate Lookup Constraints.
    * The fall back alternate lookup option is read from the custom parameters.
    * @return String representing the current alternate lookup state   
    * @see #VALUE_ALTERNATE_LOOKUP_OFF
    * @see #VALUE_ALTERNATE_LOOKUP_PLACE
    * @see #VALUE_ALTERNATE_LOOKUP_STREET
    */
    public String getAlternateLookupPreference()
    {
        return m_alternateLookupPref;
    }

    /**
     * Set the Alternate Lookup state
     * @param alternateLookupPref Pass in one of VALUE_ALTERNATE_LOOKUP_* enum values
     * @see #VALUE_ALTERNATE_LOOKUP_OFF
     * @see #VALUE_ALTERNATE_LOOKUP_PLACE
     * @see #VALUE_ALTERNATE_LOOKUP_STREET
     */
    public void setAlternateLookupPreference(String alternateLookupPref)
    {
        m_alternateLookupPref = alternateLookupPref;
        UpdatedFlag = true;
        // This calls the base method directly and skips this class's override, so the field is
        // assigned above instead.
        super.setCustomString(KEY_ALTERNATE_LOOKUP, m_alternateLookupPref);
    }

    /**
     * Set the match mode constraint.
     * This overrides the base class to set the search level to finance area
     * when CASS Mode has been set
     * @param matchMode the match mode constraint text
     */
    public void setMatchMode(String matchMode)
    {
        super.setMatchMode(matchMode);
        // Only the exact text "CASSMODE" forces finance area here, whereas isCassMode() would
        // accept any case.
        if (CASS_MODE.equals(super.getMatchMode())) 
        {
            // set min searchlevel as finance area
            setSearchLevel(SearchLevel.SEARCH_LEVEL_FINANCE_AREA);
        }
    }

    /**
     * Use expanded search constraint
     * @param useExpandedSearch if true it uses the 'EXPANDED' search, otherwise
     * it uses the minimum search level as set up 
     */
    public void setUseExpandedSearch(boolean useExpandedSearch)
    {
        // In CASS mode this call is ignored entirely and the update flag is left unchanged.
        if (isCassMode())
        {
            // can't have expanded search for cass mode
            return;
        }
    	if (useExpandedSearch)
    	{
            setSearchLevel(SearchLevel.SEARCH_LEVEL_EXPANDED);
            super.setCustomString(KEY_SEARCH_LEVEL, SearchLevel.SEARCH_LEVEL_EXPANDED.name());
    	}
    	else                                                                
    	{
            // Set to city
    		setSearchLevel(SearchLevel.SEARCH_LEVEL_CITY);
            super.setCustomString(KEY_SEARCH_LEVEL, SearchLevel.SEARCH_LEVEL_CITY.name());
    	}
        UpdatedFlag = true;
    }

    /**
     * Get use of expanded search constraint
     * @return true if using expanded search, false otherwise
     */
    public boolean getUseExpandedSearch()
    {
    	// This reads the field, not the custom string.
    	return m_searchLevel == SearchLevel.SEARCH_LEVEL_EXPANDED;
    }

    /**
     * Set the expanded search radius in miles
     * @param expandedSearchRadius expanded search radius in miles
     */
    public void setExpandedSearchRadiusInMiles(byte expandedSearchRadius)
    {
        // The radius is a byte, so only -128 to 127 miles fit. The default is 25.
        m_expandedSearchRadius = expandedSearchRadius;
        UpdatedFlag = true;
        // The radius is stored as decimal text, for example 25 becomes "25".
        super.setCustomString(KEY_EXPANDED_SEARCH_RADIUS,
                                 Byte.toString(expandedSearchRadius));
    }

    /**
     * Get the expanded search radius in miles
     * @return expanded search radius in miles
     */
    public byte getExpandedSearchRadiusInMiles()
    {
        return m_expandedSearchRadius;
    }

    /**
     * Set the setExpandedSearchLimitToState option
     * @param bLimitToState limit to state if true
     */
    public void setExpandedSearchLimitToState(boolean bLimitToState)
    {
        m_bExpandedSearchLimitToState = bLimitToState;
        UpdatedFlag = true;
        super.setCustomString(KEY_EXPANDED_SEARCH_LIMIT_TO_STATE,
                                bLimitToState ? "true" : "false" );
    }

    /**
     * Get the setExpandedSearchLimitToState option
     * @return limit to state if true
     */
    public boolean isExpandedSearchLimitToState()
    {
        return m_bExpandedSearchLimitToState;
    }

    /**
     * Set the minimum search level
     * @param level minimum search level
     */
    public void setSearchLevel(SearchLevel level)
    {
        // In CASS mode any requested level becomes finance area.
        if (isCassMode())
        {
            // ignore and set the lowest allowed (finance area)
            level = SearchLevel.SEARCH_LEVEL_FINANCE_AREA;
            super.setCustomString(KEY_SEARCH_LEVEL, SearchLevel.SEARCH_LEVEL_FINANCE_AREA.name());
        }
        m_searchLevel = level;
        // level must not be null, because its name is stored.
        super.setCustomString(KEY_SEARCH_LEVEL, m_searchLevel.name());
    }

    /**
     * Get minimum  search level
     * @return minimum search level
     */
    public SearchLevel getSearchLevel()
    {
        // revert to custom string and obtain the value
        String minSearchLevelValue = getCustomString(KEY_SEARCH_LEVEL);
        // A stored custom string takes priority over the field and overwrites it. Text matching
        // neither finance area nor expanded, ignoring case, gives city. The field is returned as
        // it stands only when no custom string exists.
        if (minSearchLevelValue != null)
        {
        	if (SearchLevel.SEARCH_LEVEL_FINANCE_AREA.name().equalsIgnoreCase(minSearchLevelValue))
        	{
        		m_searchLevel = SearchLevel.SEARCH_LEVEL_FINANCE_AREA;
        	}
        	else if (SearchLevel.SEARCH_LEVEL_EXPANDED.name().equalsIgnoreCase(minSearchLevelValue))
        	{
        		m_searchLevel = SearchLevel.SEARCH_LEVEL_EXPANDED;
        	}
        	else
        	{
				m_searchLevel = SearchLevel.SEARCH_LEVEL_CITY;
        	}
        }
        return m_searchLevel;
    }

    /**
     * Get mustMatchStreet option
     * @return True of mustMatchStreet in True
     */
    public boolean  isMustMatchStreet()
    {
        // "Street" maps onto the base main-address flag.
        return isMustMatchMainAddress();
    }

    /**
     * Set mustMatchStreet option
     * @param isMatchStreet if set to true, street must match 
     */
    public void setMustMatchStreet(boolean isMatchStreet)
    {
        setMustMatchMainAddress(isMatchStreet);
        UpdatedFlag = true;
    }

    /**
     * Get mustMatchCity option
     * @return True of mustMatchCity in True
     */
    public boolean  isMustMatchCity()
    {
        // "City" maps onto area 3.
        return isMustMatchArea3();
    }

    /**
     * Set mustMatchCity option
     * @param isMathCity if set to true, city must match
     */
    public void setMustMatchCity(boolean isMathCity)
    {
        setMustMatchArea3(isMathCity);
        UpdatedFlag = true;
    }

    /**
     * Get mustMatchState option
     * @return True of mustMatchState in True
     */
    public boolean  isMustMatchState()
    {
        // "State" maps onto area 1.
        return isMustMatchArea1();
    }

    /**
     * Set mustMatchState option
     * @param mustMatchState if set to true, state must match
     */
    public void setMustMatchState(boolean mustMatchState)
    {
        setMustMatchArea1(mustMatchState);
        UpdatedFlag = true;
    }

    /**
     * Determines whether mustMatchPostcode is needed
     * @return True of mustMatchPostcode in True. This is a proxy for a field only available in the native geocoder
     */
    public boolean  isMustMatchZipcode()
    {
        // "Zipcode" maps onto the base postal code flag.
        return isMustMatchPostalCode();
    }

    /**
     * Sets whether mustMatchPostcode is needed
     * @param mustMatchZipcode if set to true, zipcode must match
     */
    public void setMustMatchZipcode(boolean mustMatchZipcode)
    {
        setMustMatchPostalCode(mustMatchZipcode);
        UpdatedFlag = true;
    }

    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.user.GeocodeConstraints#setCustomString(java.lang.String, java.lang.String)
     */
    public String setCustomString(String key, String value)
    {

        // USA keys update the matching fields here so that field and stored text stay in step
        // before the base stores the pair. value must not be null for keys that are parsed.
        if (m_usaKeySet.contains(key))
        {
            if (key.equals(KEY_CASSRULES))
            {
                // Only "true", ignoring case, turns CASS mode on. Finance area is set only when
                // CASS mode is on.
                setCassMode(value.equalsIgnoreCase("true"));
                // there must only be one search level for cass mode
                if (isCassMode())
                {
                    setSearchLevel(SearchLevel.SEARCH_LEVEL_FINANCE_AREA);
                }
            }
            else if (key.equals(KEY_ALTERNATE_LOOKUP))
            {
                // The text is taken as is and is not checked against the VALUE_ALTERNATE_LOOKUP_*
                // values.
                m_alternateLookupPref = value;
            }
            else if (key.equals(KEY_USE_EXPANDED_SEARCH))
            {
                // Anything other than "true", ignoring case, gives the city level.
                if (!isCassMode() &&
                		value.equalsIgnoreCase("true"))
                {
                	m_searchLevel = SearchLevel.SEARCH_LEVEL_EXPANDED;
                }
                else
                {
					m_searchLevel = SearchLevel.SEARCH_LEVEL_CITY;
                }
                // re-set the key
                key = KEY_SEARCH_LEVEL;
                value = m_searchLevel.name();
            }
            else if (key.equals(KEY_EXPANDED_SEARCH_RADIUS))
            {
                try
                {
                	// parseByte accepts only -128 to 127, so text such as "300" or "abc" makes the
                	// field fall back to 25.
                	m_expandedSearchRadius = Byte.parseByte(value);
                }
                catch (NumberFormatException nfe)
                {
                	m_expandedSearchRadius = EXPANDED_SEARCH_RADIUS_DEFAULT;
                }
            }
            else if (key.equals(KEY_EXPANDED_SEARCH_LIMIT_TO_STATE))
            {
                // Anything other than "true", ignoring case, is read as false.
                m_bExpandedSearchLimitToState = value.equalsIgnoreCase("true");
            }
            else if (key.equals(KEY_SEARCH_LEVEL))
            {
            	// The stored text is normalised to the enum name. For example,
            	// "search_level_expanded" is stored as "SEARCH_LEVEL_EXPANDED", and unknown text
            	// is stored as "SEARCH_LEVEL_CITY".
            	if (!isCassMode())
            	{
            		if(SearchLevel.SEARCH_LEVEL_FINANCE_AREA.name().equalsIgnoreCase(value))
            		{
            			m_searchLevel = SearchLevel.SEARCH_LEVEL_FINANCE_AREA;
            		}
                	else if (SearchLevel.SEARCH_LEVEL_EXPANDED.name().equalsIgnoreCase(value))
                	{
                		m_searchLevel = SearchLevel.SEARCH_LEVEL_EXPANDED;
                	}
                	else
                	{
    					m_searchLevel = SearchLevel.SEARCH_LEVEL_CITY;
                	}
            	}
            	else
            	{
            		m_searchLevel = SearchLevel.SEARCH_LEVEL_FINANCE_AREA;
            	}
            	// store the resolved search level
            	value = m_searchLevel.name();
            }
            else if (key.equals(KEY_LACSLINK))
            {
                m_bUseLACSLink = "true".equalsIgnoreCase(value);
            }
            else if (key.equals(KEY_CASS_DPV))
            {
                m_bDPVMode = "true".equalsIgnoreCase(value);
            }
            else if (key.equals(SUITELINK))
            {
                m_bUseSuiteLink = "true".equalsIgnoreCase(value);
            }
            else if (key.equals(KEY_ZIP_OVER_CITY))
            {
                m_bPreferZipMatchOverCity = "true".equalsIgnoreCase(value);
            }

        }
        else if ("MatchMode".equals(key))
        {
            // This is an exact match. The match mode itself is stored by the base call below,
            // after the level has been set.
            if (CASS_MODE.equals(value))
            {
                // CASS mode uses the finance area search level
                setSearchLevel(SearchLevel.SEARCH_LEVEL_FINANCE_AREA);
            }
        }
        // The flag is set for every key, including ones this class does not know.
        UpdatedFlag = true;
        // use base class to set the parameter
        return super.setCustomString(key, value);
    }
                              
    /**
     * Sets the LACSLink lookup option
     * @param bUseLACSLink if true it uses LACSLink
     */
    public void setUseLACSLink(boolean bUseLACSLink)
    {
        m_bUseLACSLink = bUseLACSLink;
        // This goes through the override, which parses the key back into the field and stores
        // the text.
        setCustomString(KEY_LACSLINK, bUseLACSLink ? "true" : "false");
        UpdatedFlag = true;
    }
    
    /**
     * Returns the use LACSLINK flag
     * @return boolean if true LACSLINK should be used
     */
    public boolean isUseLACSLink()
    {
        return m_bUseLACSLink;
    }
         
    /**
     * Activates DPV mode lookup option
     * @param bDPVMode if true it activates DPV mode
     */
    public void setDPVMode(boolean bDPVMode)
    {
        m_bDPVMode = bDPVMode;
        setCustomString(KEY_CASS_DPV, bDPVMode ? "true" : "false");
        UpdatedFlag = true;
    }
    
    /**
     * Returns the DPV mode flag
     * @return boolean is true if in DPV mode
     */
    public boolean isDPVMode()
    {
        return m_bDPVMode;
    }

    /**
     * Sets the use suitelink lookup option
     * @param bUseSuiteLink if true it uses SuiteLink
     */
    public void setUseSuiteLink(boolean bUseSuiteLink)
    {
        m_bUseSuiteLink = bUseSuiteLink;
        setCustomString(SUITELINK, bUseSuiteLink ? "true" : "false");
        UpdatedFlag = true;
    }
    
    /**
     * Returns the SuiteLink mode flag
     * @return  true if Suite Link is to be used
     */
    public boolean isUseSuiteLink()
    {
        return m_bUseSuiteLink;
    }
    
    /**
     * Sets the use zip over city option
     * @param bPreferZipMatchOverCity if true prioritize zip match over city
     */
    public void setPreferZipMatchOverCity(boolean bPreferZipMatchOverCity)
    {
    	// In CASS mode the call is ignored, and both the field and the stored text keep their
    	// earlier values.
    	if (isCassMode())
    	{
    		// this option is not permitted in cass mode. Ignore.
    		return;
    	}
        m_bPreferZipMatchOverCity = bPreferZipMatchOverCity;
        setCustomString(KEY_ZIP_OVER_CITY, bPreferZipMatchOverCity ? "true" : "false");
        UpdatedFlag = true;
    }
    
    /**
     * Returns the ZIP OVER CITY value
     * @return true if Zip over city is to be used
     */
    public boolean getPreferZipMatchOverCity()
    {
        return m_bPreferZipMatchOverCity;
    }
   
    /**
     * Sets the use Wide Search option
     * @param bUseWideSearch if true use wide search
     */
    public void setUseWideSearch(boolean bUseWideSearch)
    {
    	
	    // In CASS mode the option is forced off whatever the argument. setCustomString() still
	    // sets the update flag.
	    if (isCassMode())
	    {
	        // this option is not permitted in cass mode.
	    	m_bUseWideSearch = false;
	        setCustomString(WIDE_SEARCH, "false");
	    }
	    else
	    {
	        m_bUseWideSearch = bUseWideSearch;
	        setCustomString(WIDE_SEARCH, bUseWideSearch ? "true" : "false");
	        UpdatedFlag = true;
	    }
    }
  
    
    /**
     * Returns the Wide Search Option
     * @return true if useWIdeSearch is to be used
     */
    public boolean getUseWideSearch()
    {
        return m_bUseWideSearch;
    }
    /**
     * Set Update Flag
     * @param WhetherUpdated A Boolean indicating whether or not there has been an update to this object.
     */
	public void setUpdateFlag(boolean WhetherUpdated) {
		// This is the only way to clear the flag.
		UpdatedFlag = WhetherUpdated;
	}

    /**
     * Get Update Flag
     * 
     */	
	public boolean getUpdateFlag()
	{
		return (UpdatedFlag);
	}
}
