package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IGeocodeConstraints;

/**
 * USA-specific constraints. Most settings live twice: as a typed field here and as a custom string
 * under one of the keys above. convertFromConstraints reads the strings into the fields, and
 * setSearchLevel and setCassConstraints write their results back into the strings.
 */
public class USA_Constraints extends Constraints implements
USA_IConstraints, IConstraints
{
	/**
	 * The custom string key used to store the holder id for a geostan file.
	 */
	public static final String KEY_GEOSTAN_HOLDER_FOR_CUST_GEO = "KEY_GEOSTAN_HOLDER_FOR_CUST_GEO";

	/**
	 * The custom string key is used to match zip code.
	 */
	public static final String KEY_MUST_MATCH_ZIPCODE = "KEY_MUST_MATCH_ZIPCODE";

	/**
	 * The custom string key is used to match street name.
	 */
	public static final String KEY_MUST_MATCH_STREET = "KEY_MUST_MATCH_STREET";

	/**
	 * The custom string key is used to match city name.
	 */
	public static final String KEY_MUST_MATCH_CITY = "KEY_MUST_MATCH_CITY";

	/**
	 * The custom string key used to store whether user or MapMarker
	 * dictionaries will take preference when retriving matches. Default value
	 * is "false". 
	 */
	public static final String KEY_PREFER_USER_DICTIONARY = "KEY_MUST_MATCH_USER_DICTIONARY";

	/**
	 * The custom string key used to store whether expanded search will be used
	 * for lookup.
	 */
	public static final String KEY_USE_EXPANDED_SEARCH = "KEY_USE_EXPANDED_SEARCH";

	/**
	 * The custom string key used to store the search radius to be used in
	 * expanded search.
	 */
	public static final String KEY_EXPANDED_SEARCH_RADIUS = "KEY_EXPANDED_SEARCH_RADIUS";
	
	/**
	 * The custom string key used to store whether or not the expanded search has
	 * to be within the same state.
	 */
	public static final String KEY_EXPANDED_SEARCH_LIMIT_TO_STATE = "KEY_EXPANDED_SEARCH_LIMIT_TO_STATE";

	/**
	 * The custom string key used to store the search level value. Valid values
	 * are "SEARCH_LEVEL_CITY", "SEARCH_LEVEL_EXPANDED" and
	 * "SEARCH_LEVEL_FINANCE_AREA".
	 * 
	 */
	public static final String KEY_SEARCH_LEVEL = "KEY_SEARCH_LEVEL";

	/**
	 * The custom string key used to store whether or not the cass rules are
	 * being used for lookup.
	 */
	public static final String KEY_CASSRULES = "KEY_CASS_RULES";

	/**
	 * The custom string used to store whether or not the DPV is being used.
	 */
	public static final String KEY_CASS_DPV = "KEY_CASS_DPV";

	/**
	 * The match mode value used when CASS mode would be used to search for
	 * the address.
	 */
	public static final String KEY_CASS_MODE 			= "CASSMODE";
	
	/**
	 * The custom string key used to store whether or not the original address
	 * components would be returned back as a custom data.
	 */
	protected static final String KEY_ORIGINAL_ADDRESS = "KEY_ORIGINAL_ADDRESS";

	/**
	 * The custom string key used to store whether the fallback to street or
	 * place based matching should be used. Default is
	 * {@link VALUE_ALTERNATE_LOOKUP_STREET}. Valid values are
	 * {@link VALUE_ALTERNATE_LOOKUP_STREET} ("STREET_FIRST"),
	 * {@link VALUE_ALTERNATE_LOOKUP_PLACE} ("PLACE_FIRST"),
	 * {@link VALUE_ALTERNATE_LOOKUP_OFF} ("STREET_ONLY")
	 */
	public static final String KEY_ALTERNATE_LOOKUP = "KEY_ALTERNATE_LOOKUP";

	/**
	 * The valid value for {@link KEY_ALTERNATE_LOOKUP} that indicates street
	 * based lookup is preferred.
	 */
	public static final String VALUE_ALTERNATE_LOOKUP_STREET = "STREET_FIRST";

	/**
	 * The valid value for {@link KEY_ALTERNATE_LOOKUP} that indicates place
	 * based lookup is preferred.
	 */
	public static final String VALUE_ALTERNATE_LOOKUP_PLACE = "PLACE_FIRST";

	/**
	 * The valid value for {@link KEY_ALTERNATE_LOOKUP} that indicates to not
	 * fall back to an alternate lookup.
	 */
	public static final String VALUE_ALTERNATE_LOOKUP_OFF = "STREET_ONLY";
	
	/**
	 * The custom string key used to store whether or not we use lacs link.
	 */
	public static final String KEY_LACSLINK = "LACSLINK";
	
	/**
	 * The custom string key used to apply the cardinal rule to find the alternate lookup.
	 */
	public static final String KEY_CARDINAL_RULE = "CARDINAL_RULE";
	
	/**
	 * The custom string key used to prefer a zip code match over a city name match.
	 */
	public static final String KEY_ZIP_OVER_CITY = "ZIPOVERCITY";
	
	/**
	 * The custom string used to denote that we need to use the suitelink database. 
	 */
	public static final String SUITELINK	= "SUITELINK";
	
	/**
	 * The custom string used to denote that we need to use the wide search. 
	 */
	public static final String WIDE_SEARCH	= "WIDE_SEARCH";
	
	private boolean 		m_bCassMode = false;		// Is CASS mode currently in effect	
	private boolean		m_bDpvMode = false;		// Should DPV be performed
	private boolean		m_bUseLACSLink = false;	// Should LASCLink be performed
	private boolean		m_bUseSuiteSLink = false;// Should SuiteLink be performed
	private boolean		m_bUseWideSearch = false;// Should the wide search feature be used.
	
	private InternalSearchLevel m_searchLevel = InternalSearchLevel.SEARCH_LEVEL_CITY;

										// Which alternate lookup the user prefers(e.g street
										// based lookup or place based lookup.
	private int 		m_alternateLookupPreference = 1;
	
	/**Constraints for dropping the preDir/streetType *for* street based lookups*/

	/**if true Retry an address without a prefix (N, S etc);*/
	private boolean m_removedPreDirectionalForRetry;
	/**if true Retry an address without a post(N, S etc);*/
	private boolean m_removedPostDirectionalForRetry;
	/**if true retry an the address with a different street type (street, blvd etc);*/
	private boolean m_bRemovedTypeForRetry = false;



	/**
	 * The flag indicate if it is good to match the zip code first. 
	 * If both city and zip codes found from alternate lookup, but they don't match up. 
	 * This will give us the preference to decide. 
	 */
	private boolean 	m_bPreferZipMatchOverCity = false;
	
	/**
	 * internal setting to keep track of whther we should retry with a single line.
	 */
	private boolean m_bRetrySingleLine = false;
	

	/**
	 * Whether the cardinal rule has been set.
	 */
	private boolean m_cardinalRuleShouldBeSet = false;
	
	/**
	 * This counter counts the number of times a city name was changed.
	 */
	private int	m_changeCityNameCounter = 0;
	

	/**
	 * The constructor for the USA_Constraints class.
	 * This will call the set default values.
	 */
	public USA_Constraints()
	{
		// CASS mode is still off at this point, so the setSearchLevel call inside setDefaultValues
		// really stores CITY.
		setDefaultValues();
	}

	/**
	 * The constructor to be used from the Constraints class is the
	 * constructor to allow the ability to copy one implementation
	 * to USA implementation.
	 * 
	 * @param param is the IGeocodeConstraints implementation we want
	 *        to copy from as new USA_Constraints.
	 */
	public USA_Constraints(IGeocodeConstraints param)
	{
		// Only the default constructor calls setDefaultValues. Fields not set by the superclass
		// copy keep their initializers: CITY search level, alternate preference 1, a 25 mile
		// radius limited to the state, and every boolean flag false.
		super(param);
	}

	/**
	 * Set the default values for the USA implementation.
	 */
	public void setDefaultValues()
	{
		setGeocodeType(0);
		setClientCoordinateSystem("epsg:4326");
		setClientLocale("en_US");
		setReturnCloseCandidatesOnly(false);
		setCornerOffset(25.0);
		setCornerOffsetUnits("ft");
		setFallbackToGeographic(false);
		setFallbackToPostal(false);
		setMaxCandidates(3);
		setMaxRanges(0);
		setMaxRangeUnits(0);
		setMustMatchAddressNumber(false);
		setMustMatchArea1(false);
		setMustMatchArea2(false);
		setMustMatchArea3(false);
		setMustMatchArea4(false);
		setMustMatchInput(false);
		setMustMatchCountry(true);
		setStreetOffset(25.0);
		setStreetOffsetUnits("ft");
		
		
		/** Start of the default values for the settings specific to  the
		 *  USA_Constraints implementaion */
		setSearchLevel(InternalSearchLevel.SEARCH_LEVEL_CITY);

		setCustomString(KEY_MUST_MATCH_ZIPCODE, "false");
		setCustomString(KEY_MUST_MATCH_STREET, "false");
		setCustomString(KEY_PREFER_USER_DICTIONARY, "false");

		// This default string matches the byte default of m_expandedSearchRadius and the fallback
		// used in convertFromConstraints, so all three give 25 miles.
		setCustomString(KEY_EXPANDED_SEARCH_RADIUS, "25");
		setCustomString(KEY_EXPANDED_SEARCH_LIMIT_TO_STATE, "true");

		setCustomString(KEY_ALTERNATE_LOOKUP, VALUE_ALTERNATE_LOOKUP_STREET);
	}
	
	/**
	 * Sets the 'default' modifiable geocode settings, used to allow the user to 
	 * fool-proof their geocode settings and have them return a successful match.  
	 * The following settings are modified:
	 * 
	 * <ul>
	 *	<li>
	 *		<p>MustMatchAddressNumber: true,</p>
	 *	</li>
	 *	<li>
	 *		<p>MustMatchMainAddress: false,</p>
	 *	</li>
	 *	<li>
	 *		<p>MustMatchArea1: false,</p>
	 *	</li>
	 *	<li>
	 *		<p>MustMatchArea2: false,</p>
	 *	</li>
	 *	<li>
	 *		<p>MustMatchArea3: false,</p>
	 *	</li>
	 *	<li>
	 *		<p>MustMatchArea4: false,</p>
	 *	</li>
	 *	<li>
	 *		<p>MustMatchPostalCode: false,</p>
	 *	</li>
	 *	<li>
	 *		<p>MustMatchInput: false.</p>
	 *	</li>
	 * </ul>
	 * 
	 * @param constraints
	 *          The constraints to apply the 'default' values to.
	 */
	protected void setDefaultSettings(IGeocodeConstraints constraints)
	{		
		// This changes the constraints passed in, not this instance.
		constraints.setMustMatchAddressNumber(true);
		constraints.setMustMatchMainAddress(false);
		constraints.setMustMatchArea1(false);
		constraints.setMustMatchArea2(false);
		constraints.setMustMatchArea3(false);
		constraints.setMustMatchArea4(false);
		constraints.setMustMatchPostalCode(false);
		constraints.setMustMatchInput(false);
	}
	
	/**
	 * A helper function to convert a generic IConstraints object to
	 * a USA implementation.
	 * 
	 * @param constraints is to constraints object to convert to
	 * USA implemntation.
	 * 
	 * @return IUSAConstraints is the USA implementation as a result
	 * of the conversion.
	 */
	public static USA_IConstraints convertFromConstraints(IConstraints constraints)
	{
		// An object that is already USA_IConstraints is returned as the same instance, so later
		// changes also reach the caller's object. None of the custom string parsing below is done
		// for it.
		if(constraints instanceof USA_IConstraints)
		{
			return (USA_IConstraints)constraints;
		}
		else
		{
			USA_IConstraints usaConstraints = new USA_Constraints(constraints);

			/** Before we go on to look at the properties let's initialize
			 *  properties that need defaults. */
			final String cassRules = usaConstraints.getCustomString(KEY_CASSRULES);
			// Boolean.valueOf gives false for null or any text other than "true" in any case, so a
			// missing key turns DPV and LACSLink off.
			usaConstraints.setDpvMode(Boolean.valueOf(usaConstraints
					.getCustomString(KEY_CASS_DPV)));
			usaConstraints.setUseLACSLink(Boolean.valueOf(usaConstraints
					.getCustomString(KEY_LACSLINK)));

			// This test is case sensitive, unlike the equalsIgnoreCase tests further down. "TRUE"
			// does not switch on CASS here.
			if ("true".equals(cassRules)) {
				usaConstraints.setMatchMode(KEY_CASS_MODE);
			}
			// CASS is entered either through KEY_CASSRULES or through a match mode that already
			// equals KEY_CASS_MODE.
			if (KEY_CASS_MODE.equals(usaConstraints.getMatchMode())) 
			{
				// setCassMode(true) already applies setCassConstraints, including alternate
				// preference 3 and STREET_ONLY. Most of the setters below repeat it.
				usaConstraints.setCassMode(true);
				
				usaConstraints.setMustMatchAddressNumber(true);
				usaConstraints.setMustMatchMainAddress(false);
				usaConstraints.setMustMatchArea1(false);
				usaConstraints.setMustMatchArea3(false);
				usaConstraints.setMustMatchPostalCode(false);
				usaConstraints.setMustMatchInput(false);
				// This must stay before the KEY_ZIP_OVER_CITY read below. Because of it, CASS mode
				// always ends with zip over city off.
				usaConstraints.setCustomString(KEY_ZIP_OVER_CITY, "false");
				usaConstraints.setSearchLevel(InternalSearchLevel.SEARCH_LEVEL_FINANCE_AREA);
			}

			/** Initialize the use Suitelink */
			final String useSuitelink = usaConstraints.getCustomString(SUITELINK);
			if(useSuitelink != null)
			{
				usaConstraints.setUseSuiteLink(useSuitelink.equalsIgnoreCase("true"));
			}
			
			/** Initialize the use Wide Search option */
			final String useWideSearch = usaConstraints.getCustomString(WIDE_SEARCH);
			if(useWideSearch != null)
			{
				usaConstraints.setUseWideSearch(useWideSearch.equalsIgnoreCase("true"));
			}

			/** Initialize the prefer match zip code over city name */
			final String zipCodeOverCityName = usaConstraints.getCustomString(KEY_ZIP_OVER_CITY);
			if(zipCodeOverCityName != null)
			{
				usaConstraints.setPreferZipMatchOverCity(zipCodeOverCityName.equalsIgnoreCase("true"));
			}

			// The value must equal "CARDINAL_RULE" (any case) to give preference 1. Any other
			// non-null value gives 3. In CASS mode the value is ignored and the CASS preference 3
			// is kept.
			final String cardinalRule = usaConstraints.getCustomString(KEY_CARDINAL_RULE);
			if(cardinalRule != null && !usaConstraints.isCassMode())
			{
				usaConstraints.setPreferStreetLookup(cardinalRule.equalsIgnoreCase("CARDINAL_RULE"));
			}

			// Outside CASS mode, a recognised KEY_ALTERNATE_LOOKUP value overrides the cardinal
			// rule result. An unrecognised value leaves the preference as it was.
			if (!usaConstraints.isCassMode()) {
				final String altValue = usaConstraints.getCustomString(KEY_ALTERNATE_LOOKUP);
				if (altValue != null) {
					if (VALUE_ALTERNATE_LOOKUP_STREET.equals(altValue)) {
						usaConstraints.setAlternatePref(1);
					} else if (VALUE_ALTERNATE_LOOKUP_PLACE.equals(altValue)) {
						usaConstraints.setAlternatePref(2);
					} else if (VALUE_ALTERNATE_LOOKUP_OFF.equals(altValue)) {
						usaConstraints.setAlternatePref(3);
					}
				}
			}
			
			// Read before any setSearchLevel call here, because setSearchLevel rewrites this key.
			// Outside CASS mode, an enum name in any case is honoured. An unknown name falls back
			// to CITY. A missing key lets KEY_USE_EXPANDED_SEARCH decide between EXPANDED and
			// CITY.
			final String searchLevelValue = usaConstraints.getCustomString(KEY_SEARCH_LEVEL);
			if (usaConstraints.isCassMode()) {
				usaConstraints.setSearchLevel(InternalSearchLevel.SEARCH_LEVEL_FINANCE_AREA);
			} else if (searchLevelValue == null) {
				if ("true".equalsIgnoreCase(usaConstraints
						.getCustomString(KEY_USE_EXPANDED_SEARCH))) {
					usaConstraints.setSearchLevel(InternalSearchLevel.SEARCH_LEVEL_EXPANDED);
				} else {
					usaConstraints.setSearchLevel(InternalSearchLevel.SEARCH_LEVEL_CITY);
				}
			} else if (InternalSearchLevel.SEARCH_LEVEL_EXPANDED.name()
					.equalsIgnoreCase(searchLevelValue)) {
				usaConstraints.setSearchLevel(InternalSearchLevel.SEARCH_LEVEL_EXPANDED);
			} else if (InternalSearchLevel.SEARCH_LEVEL_FINANCE_AREA.name()
					.equalsIgnoreCase(searchLevelValue)) {
				usaConstraints.setSearchLevel(InternalSearchLevel.SEARCH_LEVEL_FINANCE_AREA);
			} else {
				usaConstraints.setSearchLevel(InternalSearchLevel.SEARCH_LEVEL_CITY);
			}
			
			// Radius and state limit are only parsed when the final level is EXPANDED. Otherwise
			// the fields keep their initial values.
			if (usaConstraints.getUseExpandedSearch()) {
				String expandedSearchRadiusValue = usaConstraints
						.getCustomString(KEY_EXPANDED_SEARCH_RADIUS);
				if (expandedSearchRadiusValue != null) {
					// Byte.parseByte accepts -128..127. "30" gives 30. "300" or "25mi" throw
					// NumberFormatException and fall back to 25. A negative value such as "-5" is
					// accepted as is.
					try {
						usaConstraints.setExpandedSearchRadiusInMiles(Byte
								.parseByte(expandedSearchRadiusValue));
					} catch (NumberFormatException e) {
						// ignore parse failures, just use the default.
						usaConstraints
								.setExpandedSearchRadiusInMiles((byte) 25);
					}
				} else {
					usaConstraints.setExpandedSearchRadiusInMiles((byte) 25);
				}
				String expandedSearchLimitStateValue = usaConstraints
						.getCustomString(KEY_EXPANDED_SEARCH_LIMIT_TO_STATE);
				// Any value other than "true" in any case turns the state limit off. Only a
				// missing key keeps it on.
				if (expandedSearchLimitStateValue != null) {
					usaConstraints
							.setExpandedSearchLimitToState(expandedSearchLimitStateValue
									.equalsIgnoreCase("true"));
				} else {
					usaConstraints.setExpandedSearchLimitToState(true);
				}
			}

			// The handler is copied explicitly after all the setters have run.
			usaConstraints.setHandler(constraints.getHandler());

			return usaConstraints;
		}
	}

	@Override
	public void setSearchLevel(InternalSearchLevel searchLevel)
	{
		// While CASS mode is on, every requested level, null included, becomes FINANCE_AREA.
		if (isCassMode()) {
			// We don't allow a search level to be set while in CASS mode.
			// It's always SEARCH_LEVEL_FINANCE_AREA
			m_searchLevel =InternalSearchLevel.SEARCH_LEVEL_FINANCE_AREA;
		} else {
			// no problem with search level, not in cass mode.
			m_searchLevel = searchLevel;
		}
		
		// This keeps KEY_SEARCH_LEVEL equal to the field's enum name after every call. A null
		// level outside CASS mode throws NullPointerException here, after m_searchLevel has
		// already been set to null.
		setCustomString(KEY_SEARCH_LEVEL, m_searchLevel.name());
	}

	@Override
	public InternalSearchLevel getSearchLevel()
	{
		return m_searchLevel;
	}
	
	@Override
	public boolean isCassMode()
	{
		return(this.m_bCassMode);
	}
	
	@Override
	public void setCassMode(boolean bCassMode)
	{
		// The flag is stored before setCassConstraints runs, so its setSearchLevel call sees CASS
		// mode and forces FINANCE_AREA. Turning CASS off only clears the flag. The match rules,
		// search level and alternate lookup set earlier are not restored.
		m_bCassMode = bCassMode;
		
		/** If we are not in CASS mode there are no CASS rules to apply. */
		if(m_bCassMode == false)
		{
			return;
		}

		/** Now that we are in CASS mode apply the CASS rules. */
		setCassConstraints(this);
	}
	
	/**
	 * The private helper function to set the CASS constraints.
	 * @param constraints is the constraint to set with the CASS
	 * constraints.
	 */
	private void setCassConstraints(USA_IConstraints constraints)
	{
		constraints.setMustMatchAddressNumber(true);
		constraints.setMustMatchMainAddress(false);
		constraints.setMustMatchArea1(false);
		constraints.setMustMatchArea3(false);
		constraints.setMustMatchPostalCode(false);
		constraints.setMustMatchInput(false);
		constraints.setSearchLevel(InternalSearchLevel.SEARCH_LEVEL_FINANCE_AREA);		
		// Preference 3 and STREET_ONLY are written together so the field and the custom string
		// agree.
		constraints.setAlternatePref(3);
		constraints.setCustomString(KEY_ALTERNATE_LOOKUP, VALUE_ALTERNATE_LOOKUP_OFF);
	}

	
	/**
	 * Sets whether street based lookup is preferred; otherwise the alternate
	 * lookup is turned off.
	 * 
	 * @param arg is true to prefer street based lookup, otherwise false.
	 */
	public void setPreferStreetLookup(boolean arg)
	{
		if(arg)
		{
			// Preference codes, as mapped in convertFromConstraints: 1 is STREET_FIRST, 2 is
			// PLACE_FIRST, 3 is STREET_ONLY.
			m_alternateLookupPreference = 1;
		}
		else
		{
			// Passing false does not pick the other lookup. It turns the alternate lookup off with
			// 3.
			m_alternateLookupPreference = 3;
		}
	}
	
	/**
	 * Sets whether place based lookup is preferred; otherwise the alternate
	 * lookup is turned off.
	 * 
	 * @param arg is true to prefer place based lookup, otherwise false.
	 */
	public void setPreferPlaceLookup(boolean arg)
	{
		if(arg)
		{
			m_alternateLookupPreference = 2;
		}
		else
		{
			m_alternateLookupPreference = 3;
		}
	}
	
	/**
	 * Sets the alternate lookup preference.
	 * 
	 * @param alternateLookupPref
	 */
	public void setAlternatePref(int alternateLookupPref)
	{
		// No range check is done. A value other than 1 or 2 makes both getPreferStreetLookup and
		// getPreferPlaceLookup return false, without updating KEY_ALTERNATE_LOOKUP.
		m_alternateLookupPreference = alternateLookupPref;
	}
	
	public boolean getPreferStreetLookup()
	{
		return(1 == m_alternateLookupPreference);
	}
	
	public boolean getPreferPlaceLookup()
	{
		return(2 == m_alternateLookupPreference);
	}
	
	public int getAlternatePref()
	{
		return (m_alternateLookupPreference);
	}
	
	/**
	 * Whether the lookup is street based only.
	 */
	private boolean m_bLookupStreetBaseOnly = false;
	
	/**
	 * Whether the lookup is place based only.
	 */
	private boolean m_bLookupPlaceBaseOnly = false;
	
	/**
	 * Sets whether the lookup is street based only.
	 * 
	 * @param arg
	 */
	public void setLookupStreetBaseOnly( boolean arg )
	{
		m_bLookupStreetBaseOnly = arg;
	}
	
	/**
	 * Sets whether the lookup is place based only.
	 * 
	 * @param arg
	 */
	public void setLookupPlaceBaseOnly( boolean arg )
	{
		m_bLookupPlaceBaseOnly = arg;
	}
	
	/**
	 * Indicates whether the lookup is street based only.
	 * @return true if the lookup is street based only, othewise false.
	 */
	public boolean getLookupStreetBaseOnly()
	{
		return m_bLookupStreetBaseOnly;
	}
	
	/**
	 * Indicates whether the lookup is place based only.
	 * @return true if the lookup is place based only, othewise false.
	 */
	public boolean getLookupPlaceBaseOnly()
	{
		return m_bLookupPlaceBaseOnly;
	}
	
	/**
	 * Sets whether or not we should use the expanded search. 
	 * 
	 */
	public void setUseExpandedSearch(boolean bUseExpandedSearch)
	{
		// false always requests CITY, which also drops a FINANCE_AREA level outside CASS mode. In
		// CASS mode both branches leave the level at FINANCE_AREA.
		if (!bUseExpandedSearch) {
			// Cancelling the search, go back to the default.
			setSearchLevel(InternalSearchLevel.SEARCH_LEVEL_CITY);
		} else if (!isCassMode()) {
			// Setting to expanded search can only be done when NOT in CASS mode.
			setSearchLevel(InternalSearchLevel.SEARCH_LEVEL_EXPANDED);
		}

	}
	
	/**
	 * Gets whether or not we should use the expanded search to get the result. 
	 * 
	 * @return true to use the expanded search, otherwise false.
	 */
	public boolean getUseExpandedSearch()
	{
		// There is no separate flag. Expanded search is on exactly when the level is EXPANDED, so
		// setSearchLevel alone can switch it.
		return (getSearchLevel() == InternalSearchLevel.SEARCH_LEVEL_EXPANDED);
	}
	
	/**
	 * The radius in miles for use if we have to base an expanded search of a feature.
	 */
	private byte m_expandedSearchRadius = 25;
	
	/**
	 * Sets the expanded search radius (in miles).
	 */
	public void setExpandedSearchRadiusInMiles( byte radius )
	{
		// Stored as given. Range checking happens only in convertFromConstraints, through
		// Byte.parseByte.
		m_expandedSearchRadius = radius;
	}
	
	/**
	 * Gets the radius in miles for use if we have to base an expanded search of a feature.
	 */
	public byte getExpandedSearchRadiusInMiles()
	{
		return m_expandedSearchRadius;
	}

	/**
	 * should the Expanded Search be limited within the same state.
	 * Default is true.
	 */
	private boolean m_bExpandedSearchLimitToState = true;
	
	/**
	 * Indicate if the Expanded search radius is limited to the same state or not.
	 * 
	 * @param arg is true if the expanded search has to be within the same state,
	 * otherwise false.
	 */
	public void setExpandedSearchLimitToState( boolean arg )
	{
		m_bExpandedSearchLimitToState = arg;
	}

	/**
	 * We need to know if the expanded search is limited to the state.
	 */
	public boolean getExpandedSearchLimitToState()
	{
		return m_bExpandedSearchLimitToState;
	}	

	/**
	 * Return if we should retry with out a type (St Blvd etc).
	 * @return
	 */
	public boolean getRemovedTypeForRetry()
	{
		return m_bRemovedTypeForRetry;
	}
	
	/**
	 * Set if we should retry with a different type.
	 * @param arg
	 */
	public void setRemovedTypeForRetry( boolean arg )
	{
		m_bRemovedTypeForRetry = arg;
	}
	
	public boolean isDpvMode()
	{
		return(this.m_bDpvMode);
	}
	
	/**
	 * Sets whether or not to perform DPV. 
	 * @param bDpvMode true to enable DPV, otherwise false.
	 */
	public void setDpvMode( boolean bDpvMode )
	{
		
		m_bDpvMode = bDpvMode;
	}
	
	/**
	 * Sets whether or not to use LACS Link. 
	 * @param bUseLacslink true to enable LACS Link, otherwise false.
	 */
	public void setUseLACSLink( boolean bUseLacslink )
	{
		m_bUseLACSLink = bUseLacslink;
	}
	
	/**
	 * Ask if we should use Lacslink or not.
	 */
	public boolean getUseLACSLink()
	{
		return m_bUseLACSLink;
	}
	
	
	/**
	 * Sets whether or not to use suite Link. 
	 * @param bUseSuiteLink true to enable suite Link, otherwise false.
	 */
	public void setUseSuiteLink( boolean bUseSuiteLink )
	{
		m_bUseSuiteSLink = bUseSuiteLink;
	}
	
	/**
	 * Ask if we should use SuiteLink or not.
	 */
	public boolean getUseSuiteLink()
	{
		return m_bUseSuiteSLink;
	}
	
	/**
	 * Optionally set this address to be a single line address.
	 */
	private boolean m_bUseSingleLineAddress = false;
	
	/**
	 * Optionally set this address to be a single line address.
	 * 
	 * @param arg is true to indicate that we need to use a single line address
	 *        otherwise false.
	 */
	public void setUseSingleLineAddress(boolean arg)
	{
		m_bUseSingleLineAddress = arg;
	}
	
	public boolean getUseSingleLineAddress()
	{
		return m_bUseSingleLineAddress;
	}
	
	
	/**
	 * Sets whether to retry with a single line address.
	 */
	public void setRetrySingleLineAddress(boolean arg)
	{
		m_bRetrySingleLine = arg;
	}
	
	/**
	 * Indicate if a retry with a single line address is set or not.
	 */
	public boolean getRetrySingleLineAddress()
	{
		return m_bRetrySingleLine;
	}
	
	public void increaseCityNameRetryCounter()
	{
		// Only resetCityNameRetryCounter brings the count back to 0.
		++m_changeCityNameCounter;
	}
	
	/**
	 * Reset city name change retry counter.
	 */
	public void resetCityNameRetryCounter()
	{
		m_changeCityNameCounter = 0;
	}
	
	/**
	 * Get the city name retry counter
	 */
	public int getCityNameRetryCounter()
	{
		return m_changeCityNameCounter;
	}
	
	/**
	 * Sets whether the pre directional was removed for a retry.
	 */
	public void setRemovedPreDirectionalForRetry(boolean arg) {
		m_removedPreDirectionalForRetry = arg;
	}
	
	/**
	 * Gets whether the pre directional was removed for a retry.
	 */
	public boolean getRemovedPreDirectionalForRetry() {
		return m_removedPreDirectionalForRetry;
	}
	
	/**
	 * Sets whether the post directional was removed for a retry.
	 */
	public void setRemovedPostDirectionalForRetry(boolean arg) {
		m_removedPostDirectionalForRetry = arg;
	}
	
	/**
	 * Gets whether the post directional was removed for a retry.
	 */
	public boolean getRemovedPostDirectionalForRetry() {
		return m_removedPostDirectionalForRetry;
	}
	
	
	/**Retry occurs as a result of a lookup failure*/
	private boolean m_retryFlag = false;	
	
	/**
	 * Sets the retry flag.
	 */
	public void setRetryFlag(boolean arg) {
		m_retryFlag = arg;
	}
		
	/**
	 * Gets the retry flag.
	 */
	public boolean getRetryFlag() {
		return m_retryFlag;
	}
	
	/**
	 * Sets whether the cardinal rule is applied.
	 */
	public void setCardinalRule(boolean arg) {
		m_cardinalRuleShouldBeSet = arg;
	}
	
	/**
	 * Ask if the cardinal rule was set to true
	 * @return
	 */
	public boolean isCardinalRuleSet() {
		return m_cardinalRuleShouldBeSet;
	}
	
	/**
	 * Indicate if we should prefer the match based on zip code over city name or not.
	 * 
	 * @param arg is true if the zip over city switch is ON otherwise return false.
	 */
	public void setPreferZipMatchOverCity(boolean arg)
	{
		m_bPreferZipMatchOverCity = arg;
	}
	
	/**
	 * Return if prefer zip match over city is used or not.
	 */
	public boolean getPreferZipMatchOverCity()
	{
		return m_bPreferZipMatchOverCity;
	}

	/**
	 * Gets whether the wide search feature is used.
	 */
	public boolean getUseWideSearch() {
		return m_bUseWideSearch;
	}

	/**
	 * Sets whether the wide search feature is used.
	 */
	public void setUseWideSearch(boolean param) {
		m_bUseWideSearch = param;
	}
	
	/**
	 * If retrieved this value must be used to enable or disable client side debugging on the geocoder.
	 */
	private boolean	m_debugGeocoder = false;
	
	/**
	 * Sets the toggle to enable or disable debugging of the decoder.
	 * 
	 * @param param
	 */
	public void setDebugGeocoder(boolean param)
	{
		m_debugGeocoder = param;
	}
	
	/**
	 * If this accessor returns true the decoder should output debugging.
	 * 
	 * @return
	 * True if debugging of the decoder should be enabled, otherwise false.
	 */
	public boolean getDebugGeocoder()
	{
		return m_debugGeocoder;
	}
}
