/*
 * Bridges the geocoding API to the auto-suggest engine. configure loads per-country interactive
 * properties into the settings provider. suggest and findNearest then build an
 * AutoSuggestConstraints with makeConstraints, call the engine, and wrap the returned candidates
 * in an InteractiveResponse. makeConstraints hands each setting to a converter method below, which
 * falls back to a default for a null or zero value. The provider field is set only by configure,
 * so getPriority yields null until configure has run.
 */
package com.zalberio.geocode.interactive;

import com.zalberio.geocode.ExceptionCode;
import com.zalberio.geocode.GeocodingException;
import com.zalberio.geocode.adapter.MapMarkerAdapter;
import com.zalberio.geocode.api.Address;
import com.zalberio.geocode.api.DistanceUnit;
import com.zalberio.geocode.api.FieldsMatching;
import com.zalberio.geocode.api.InteractiveMatchMode;
import com.zalberio.geocode.api.MatchMode;
import com.zalberio.geocode.api.Preferences;
import com.zalberio.geocode.api.Response;
import com.zalberio.geocode.util.DefaultPreferencesProvider;
import com.zalberio.geocode.util.GeocodeUtils;
import com.zalberio.mapmarker.autosuggest.IDictionarySearchPriority;
import com.zalberio.mapmarker.autosuggest.api.AutoSuggestAPI;
import com.zalberio.mapmarker.autosuggest.api.AutoSuggestConstraints;
import com.zalberio.mapmarker.autosuggest.api.AutoSuggestEngine;
import com.zalberio.mapmarker.autosuggest.api.AutoSuggestFactorySettingsProvider;
import com.zalberio.mapmarker.autosuggest.api.BoundingBox;
import com.zalberio.mapmarker.autosuggest.api.IAutoSuggestConstraints;
import com.zalberio.mapmarker.autosuggest.api.ISuggestedCandidates;
import com.zalberio.mapmarker.autosuggest.exception.SuggestFailureException;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.geometry.DirectPosition;
import com.pb.geocoding.config.api.GeocodingConfiguration;

import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InteractiveGeocoderAdapter {
	private static final Logger logger = LoggerFactory.getLogger(InteractiveGeocoderAdapter.class);

	/**
	 * Each adapter instance creates its own engine, and both suggest and findNearest use it.
	 */
	AutoSuggestAPI autoSuggestAPI = new AutoSuggestEngine();
	/**
	 * Stays null until configure runs; getPriority checks for null before using it.
	 */
	AutoSuggestFactorySettingsProvider provider;

	public Response suggest(Address address, Preferences preferences) throws GeocodingException  {
		ISuggestedCandidates candidate = null;

		try {
			// The address and constraints are built before the engine call, and only
			// SuggestFailureException is caught, so an unchecked failure in makeAddress or
			// makeConstraints escapes unwrapped.
			candidate = autoSuggestAPI.suggest(makeAddress(address), makeConstraints(preferences));
		} catch (SuggestFailureException e) {
			logger.debug("An exception occurred while requesting address", e);
			// The cause is only logged at debug level; the thrown exception carries just the
			// message and the INTERNAL_ERROR code.
			throw new GeocodingException("An exception occurred while requesting address", ExceptionCode.INTERNAL_ERROR);
		}
		// The response gets the caller's preferences, possibly null, not the defaults that
		// makeConstraints may have substituted.
		return new InteractiveResponse(candidate, preferences);
	}

	public Response findNearest(Preferences preferences) throws GeocodingException  {
		ISuggestedCandidates candidate = null;

		try {
			// Unlike suggest, no address is passed; only the constraints built from preferences
			// reach the engine.
			candidate = autoSuggestAPI.findNearestPOIs(makeConstraints(preferences));
		} catch (SuggestFailureException e) {
			logger.debug("An exception occurred while requesting address", e);
			throw new GeocodingException("An exception occurred while requesting address", ExceptionCode.INTERNAL_ERROR);
		}
		return new InteractiveResponse(candidate, preferences);
	}

	public void configure(GeocodingConfiguration configuration) throws GeocodingException {

		try {
			Map<String, Properties> countryPrperties = configuration.getCountryPropertiesInteractive();
			// provider is assigned before the loop, so it stays set even if one country's settings
			// fail to load.
			provider = AutoSuggestFactorySettingsProvider.getInstance();
			for(String country : countryPrperties.keySet()){
				provider.setDataSettingsForCountry(country, countryPrperties.get(country));
			}
		} catch (Exception e) {
			// Any failure, including a null country map (keySet then throws), is reported as
			// INVALID_CONFIGURATION.
			logger.debug("Cannot initialize interactive geocoding",e);
			throw new GeocodingException("Cannot initialize interactive geocoding", ExceptionCode.INVALID_CONFIGURATION);
		}

	}

	protected com.zalberio.mapmarker.common.Address makeAddress(Address address) {

		com.zalberio.mapmarker.common.Address address1 = MapMarkerAdapter.convertToMapMarkerAddress(address);

		// A non-empty CATEGORY custom field is carried into the engine address's generic field 3;
		// null or empty values leave that field as the converter set it.
		if ( address.getCustomFields() != null ) {
			String value = address.getCustomFields().get("CATEGORY");
			if (StringUtils.isNotEmpty(value))
				address1.setGenericField3(value);
		}

		return address1;

	}

	protected IAutoSuggestConstraints makeConstraints(Preferences preferences) {

		// Null preferences fall back to the default interactive preferences, so every later call
		// below receives a non-null object.
		if (preferences == null)
			preferences = DefaultPreferencesProvider.getInstance().getDefaultInteractivePreferences();

		AutoSuggestConstraints constraints = new AutoSuggestConstraints();

		int searchType = searchType(preferences);

		constraints.setSearchType(searchType);


		String coordSysName = preferences.getClientCoordSysName();
		CoordSys coordSys = CoordSysFactory.getDefaultCoordSysFactory().getCoordSys(preferences.getClientCoordSysName());
		constraints.setCoordSys(coordSys);
		constraints.setSearchDistance(preferences.getDistance());

		// Zero counts as unset and becomes 10; any other value, negative ones included, passes
		// through unchanged.
		int maxCandidates = (preferences.getMaxReturnedCandidates() == 0) ? 10 : preferences.getMaxReturnedCandidates();
		constraints.setMaxCandidates(maxCandidates);
		constraints.setFuzzyMatchMode(convertMatchMode(preferences.getMatchMode()));
		constraints.setUnits(convertDistanceUnits(preferences.getDistanceUnits()));
		constraints.setBoundingBox(convertBoundingBox(preferences.getBoundingBox()));
		constraints.setOrigin(makeOriginPoint(preferences));
		constraints.setCompressAreaResults(isCompressedArea(preferences));

		constraints.setLocale(preferences.getClientLocale());
		constraints.setDictionarySearchPriority(getPriority(preferences));

		FieldsMatching fieldsMatching = preferences.getMustMatchFields();
		// Without must-match fields, the address-number flag keeps the constraints' own default.
		if(fieldsMatching != null) {
			constraints.setMatchOnAddressNumber(fieldsMatching.isMatchOnAddressNumber());
		}

		Map<String, String> custom = preferences.getCustomPreferences();
		if ( custom != null ) {
			// Every custom preference is forwarded as a custom string, including keys such as
			// SEARCH_TYPE and COMPRESSED_AREA_RESULT that are also interpreted above.
			for ( String key : custom.keySet()){
				constraints.setCustomString(key, custom.get(key));
			}
		}

		return  constraints;
	}

	protected BoundingBox convertBoundingBox(com.zalberio.geocode.api.BoundingBox boundingBox){

		double west = 0;
		double south = 0;
		double east = 0;
		double north = 0;
		// A missing corner list, or one with fewer than two values, leaves that corner at 0. For
		// example, SW [10, 20] with no NE gives west 10, south 20, east 0, north 0.
		if (boundingBox!=null)
		{

			if (boundingBox.getSouthWestXY()!=null && boundingBox.getSouthWestXY().size()>1)
			{
				west = boundingBox.getSouthWestXY().get(0);
				south = boundingBox.getSouthWestXY().get(1);
			}

			if (boundingBox.getNorthEastXY()!=null && boundingBox.getNorthEastXY().size()>1)
			{
				east = boundingBox.getNorthEastXY().get(0);
				north = boundingBox.getNorthEastXY().get(1);
			}
			return new BoundingBox(west,south,east,north);
		}
		// No bounding box in the preferences means no box constraint.
		return null;
	}

	protected DirectPosition makeOriginPoint(Preferences preferences){
		// An explicit point always wins as the origin.
		if(preferences.getPoint() != null){
			return preferences.getPoint().getDirectPosition();
		}
		else{
			com.zalberio.geocode.api.BoundingBox boundingBox = preferences.getBoundingBox();
			if(boundingBox != null){
				// When both corner lists exist, no origin is taken from the box, even if one of
				// them has fewer than two values.
				if (boundingBox.getNorthEastXY() != null  && boundingBox.getSouthWestXY() != null){
					return null;
				}
				else if(boundingBox.getNorthEastXY() != null && boundingBox.getNorthEastXY().size() > 1){
					// A single corner with at least an x and a y becomes the origin, built in the
					// client coordinate system.
					return GeocodeUtils.getPointFromXY(boundingBox.getNorthEastXY().get(0), boundingBox.getNorthEastXY().get(1), preferences.getClientCoordSysName()).getDirectPosition();
				}
				else if(boundingBox.getSouthWestXY() != null && boundingBox.getSouthWestXY().size() > 1){
					return GeocodeUtils.getPointFromXY(boundingBox.getSouthWestXY().get(0), boundingBox.getSouthWestXY().get(1), preferences.getClientCoordSysName()).getDirectPosition();
				}
			}

			return null;
		}
	}

	protected IAutoSuggestConstraints.FuzzyMatchMode convertMatchMode(MatchMode matchMode){

		// Anything other than RELAXED or CLOSE, null included, maps to NONE.
		IAutoSuggestConstraints.FuzzyMatchMode mode = IAutoSuggestConstraints.FuzzyMatchMode.NONE;

		if(matchMode != null){

			// The match is by constant name, so any MatchMode constant named RELAXED or CLOSE
			// converts.
			if(InteractiveMatchMode.RELAXED.name().equals(matchMode.name())) {
				mode = IAutoSuggestConstraints.FuzzyMatchMode.SOFT_MATCH;
			}
			else if(InteractiveMatchMode.CLOSE.name().equals(matchMode.name())) {
				mode = IAutoSuggestConstraints.FuzzyMatchMode.HARD_MATCH;
			}

		}
		return mode;
	}

	protected IAutoSuggestConstraints.DistanceUnits convertDistanceUnits(DistanceUnit unit){
		IAutoSuggestConstraints.DistanceUnits unitNew;

		// Null units default to meters, as does any constant the switch does not list.
		if(unit==null)
			return IAutoSuggestConstraints.DistanceUnits.METERS;

		switch (unit){
			case FEET:
				unitNew = IAutoSuggestConstraints.DistanceUnits.FEET;
				break;
			case METERS:
				unitNew = IAutoSuggestConstraints.DistanceUnits.METERS;
				break;
			case KILOMETERS:
				unitNew = IAutoSuggestConstraints.DistanceUnits.KILOMETERS;
				break;
			case MILES:
				unitNew = IAutoSuggestConstraints.DistanceUnits.MILES;
				break;
			default:
				unitNew = IAutoSuggestConstraints.DistanceUnits.METERS;
		}
		return unitNew;
	}

	// Search types are bit flags; 124 combines postal, city, street, geographic and state/province
	protected int searchType(Preferences preferences) {

		// SEARCH_TYPE is compared case-sensitively; a missing, empty or unrecognised value falls
		// through to the address default of 124.
		if (preferences.getCustomPreferences() != null) {

			String val = preferences.getCustomPreferences().get("SEARCH_TYPE");

			if (StringUtils.isNotEmpty(val)) {

				if ("ADDRESS_COMPLETION".equals(val))
					return 124;

				if ("POINT_OF_INTEREST_NAME_COMPLETION".equals(val))
					return 1;

				if ("POINT_OF_INTEREST_CATEGORY_COMPLETION".equals(val))
					return 2;

				if ("POSTAL_COMPLETION".equals(val))
					return 4;

				if ("CITY_COMPLETION".equals(val))
					return 8;

				if ("STREET_NAME_COMPLETION".equals(val))
					return 16;

				if ("GEOGRAPHIC_COMPLETION".equals(val))
					return 32;

				if ("STATE_PROVINCE_COMPLETION".equals(val))
					return 64;

				if ("ADDRESS_COMPLETION".equals(val))
					return 124;

				// 3 is the sum of the name flag (1) and the category flag (2).
				if ("POINT_OF_INTEREST_COMPLETION".equals(val))
					return 3;

				if ("ALL".equals(val))
					return 65535;

			}

		}

		return 124;
	}


	protected IDictionarySearchPriority getPriority(Preferences preferences) {

		Map<String, String> custom = preferences.getCustomPreferences();
		IDictionarySearchPriority priority = null;
		// Returns null when there are no custom preferences or configure has not run. When
		// KEY_CUSTOM_DICTIONARY_USAGE is absent, the provider's priority is returned unchanged.
		if ( custom != null && provider!=null ) {

			priority = provider.getDictionarySearchPriority();
			String value = custom.get("KEY_CUSTOM_DICTIONARY_USAGE");
			if ( value != null ) {
				priority = provider.getDictionarySearchPriority();

				// Matching ignores case, and any other value sets NONE. The preference is set on
				// the object the provider returned, and that same object goes into the
				// constraints.
				if ("PREFER_CUSTOM_DICTIONARIES".equalsIgnoreCase(value) )
					priority.setDictionaryUsagePreference(IDictionarySearchPriority.DictionaryUsagePreference.PREFER_UD);
				else if ("PREFER_STANDARD_DICTIONARIES".equalsIgnoreCase(value) )
					priority.setDictionaryUsagePreference(IDictionarySearchPriority.DictionaryUsagePreference.PREFER_STD);
				else if ("USE_CUSTOM_DICTIONARIES_ONLY".equalsIgnoreCase(value) )
					priority.setDictionaryUsagePreference(IDictionarySearchPriority.DictionaryUsagePreference.UD_ONLY);
				else if ("USE_STANDARD_DICTIONARIES_ONLY".equalsIgnoreCase(value) )
					priority.setDictionaryUsagePreference(IDictionarySearchPriority.DictionaryUsagePreference.STD_ONLY);
				else
					priority.setDictionaryUsagePreference(IDictionarySearchPriority.DictionaryUsagePreference.NONE);

			}
		}
		return priority;
	}

	protected boolean isCompressedArea (Preferences preferences){

		if(preferences != null && preferences.getCustomPreferences() != null) {

			String val = preferences.getCustomPreferences().get("COMPRESSED_AREA_RESULT");
			try {
				// Boolean.valueOf is true only for "true" in any letter case; a null or any other
				// text gives false.
				return Boolean.valueOf(val);
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}
}
