package com.zalberio.geocode.adapter;

import com.zalberio.geocode.ExceptionCode;
import com.zalberio.geocode.GeocodeConfiguration;
import com.zalberio.geocode.Geocoder;
import com.zalberio.geocode.GeocodingException;
import com.zalberio.geocode.api.DefaultMatchMode;
import com.zalberio.geocode.api.DistanceUnit;
import com.zalberio.geocode.api.FieldsMatching;
import com.zalberio.geocode.api.GeocodeType;
import com.zalberio.geocode.api.Key;
import com.zalberio.geocode.api.MatchMode;
import com.zalberio.geocode.api.Preferences;
import com.zalberio.geocode.api.StandardMatchMode;
import com.zalberio.geocode.util.DefaultPreferencesProvider;
import com.zalberio.geocode.util.GeocodeUtils;
import com.zalberio.geocode.util.OverridablePreferences;
import com.zalberio.mapmarker.DictionaryUsagePreference;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.user.GeocodeConstraints;
import com.zalberio.mapmarker.user.ReverseGeocodeConstraints;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Contains static methods to convert geocode API objects to MapMarker objects.
 *
 */
public class MapMarkerAdapter {
	/**
	 * Coordinate system assumed for reverse-geocode points that carry no spatial info.
	 */
	private final static String DEFAULT_COORDSYS = "EPSG:4326";

	/**
	 * This class only holds static conversion methods and is never instantiated.
	 */
	private MapMarkerAdapter() {

	}
	
	
	
	/**
	 * Converts a geocode API address to a MapMarker address
	 * @param geocoderAddress - The geocode API address to be converted
	 * @return Converted MapMarker address, or null if the input is null
	 */
	public static Address convertToMapMarkerAddress(
			com.zalberio.geocode.api.Address geocoderAddress) {
		if (geocoderAddress == null)
			return null;
		AddressImpl address = new AddressImpl();

		// logic for setting main address line
		String tmp = geocoderAddress.getMainAddressLine();
		// An empty or null main line falls back to the street name, which may itself be null.
		if (tmp == null || tmp.isEmpty()) {
			tmp = geocoderAddress.getStreetName();
		}
		address.setMainAddress(tmp);

		address.setPostAddress(geocoderAddress.getAddressLastLine());
		address.setAreaName1(geocoderAddress.getAreaName1());
		address.setAreaName2(geocoderAddress.getAreaName2());
		address.setAreaName3(geocoderAddress.getAreaName3());
		address.setAreaName4(geocoderAddress.getAreaName4());
		address.setPlaceName(geocoderAddress.getPlaceName());
		address.setPostCode1(geocoderAddress.getPostCode1());
		address.setPostCode2(geocoderAddress.getPostCode2());
		address.setPostCode1(geocoderAddress.getPostCode1());
		
		tmp = geocoderAddress.getAddressNumber();
		// Address number and unit fields are only copied when non-empty. Otherwise the AddressImpl
		// keeps whatever value it starts with.
		if (tmp != null && !tmp.isEmpty()) {
			address.setAddressNumber(geocoderAddress.getAddressNumber());
		}
		
		tmp = geocoderAddress.getUnitType();
		if (tmp != null && !tmp.isEmpty()) {
			address.setUnitType(geocoderAddress.getUnitType());
		}
			
		tmp = geocoderAddress.getUnitValue();
		if (tmp != null && !tmp.isEmpty()) {
			address.setUnitValue(geocoderAddress.getUnitValue());			
		}

		address.setCountry(geocoderAddress.getCountry());

		Map<String, String> m = geocoderAddress.getCustomFields();
		if (m != null && !m.isEmpty()) {
			// Custom fields are added to the address's additional-fields map. A key already
			// present there is replaced by the geocoder value.
			Map<String, String> newMap = GeocodeUtils.castHashMap(
					address.getAdditionalFields(), String.class, String.class);
			for(String key : m.keySet()) {
				newMap.put(key, m.get(key));
			}

		}
		return address;
	}

	/**
	 * This method converts a geocode API Preferences object to a MapMarker
	 * GeocodeConstraints object.
	 * 
	 * @param preferences
	 *            The preferences to convert; defaults are used when null.
	 * @param address
	 *            The input address, used for country-specific overrides.
	 * @return The corresponding geocode constraints.
	 * @throws GeocodingException
	 *             if the client coordinate system is invalid
	 */
	public static IGeocodeConstraints convertToMapMarkerConstraints(
			Preferences preferences, com.zalberio.geocode.api.Address address) throws GeocodingException {

		// Defaults and country overrides apply only when no preferences are passed. Preferences
		// supplied by the caller are used as given, without country overrides.
		if (preferences == null) {
			// no defaults were provided,
			// so take them from provider
			preferences = DefaultPreferencesProvider.getInstance()
					.getDefaultPreferences();
			
			// have defaults - now let's try to apply overrides

			// however, country needs to be specified for overrides
			if (address != null) {
				// With a null country, the plain defaults are used.
				String country = address.getCountry();
				if(country != null) {
					OverridablePreferences overridablePreferences = new OverridablePreferences(
							preferences);
					preferences = overridablePreferences.buildPreferenceOverridesForCountry(country);
				}
				// if country is non null, we just build an overridden preferences
			}
		}

		GeocodeConstraints constraints = new GeocodeConstraints();

		constraints.setMaxCandidates(preferences.getMaxReturnedCandidates());
		constraints.setMaxRanges(preferences.getMaxReturnedRanges());
		constraints.setMaxRangeUnits(preferences.getMaxReturnedRangeUnits());
		constraints.setClientLocale(preferences.getClientLocale());
		constraints.setStreetOffset(preferences.getStreetOffset());
		constraints.setCornerOffset(preferences.getCornerOffset());


		FieldsMatching customFieldsMatching = null;
		// Per-country custom matching is only looked up when the match mode is UNSPECIFIED and an
		// address is given. A failed lookup is swallowed, so the preferences' own match mode and
		// fields are used instead.
		if(preferences.getMatchMode() == DefaultMatchMode.UNSPECIFIED && address != null) {
			try {
				customFieldsMatching = 
						GeocodeConfiguration.getInstance().getCustomMatching(address.getCountry());
			} catch (GeocodingException e) {
				customFieldsMatching = null;
			}
		}

		// Custom matching switches the match mode to NONE, so only the must-match flags from the
		// country configuration decide which candidates are kept.
		if(customFieldsMatching != null) {
			constraints.setMatchMode(GeocodeConstraints.MATCH_MODE_NONE);
			convertMustMatchFields(constraints, customFieldsMatching);
		}else {
			constraints.setMatchMode(convertToMapMarkerMatchMode(preferences
					.getMatchMode()));
			convertMustMatchFields(constraints, preferences.getMustMatchFields());
		}
		constraints.setCornerOffsetUnits(convertToMapMarkerUnits(preferences
				.getCornerOffsetUnits()));
		constraints.setStreetOffsetUnits(convertToMapMarkerUnits(preferences
				.getStreetOffsetUnits()));
		constraints.setFallbackToPostal(preferences.isFallbackToPostal());
		constraints.setFallbackToGeographic(preferences.isFallbackToGeographic());
		// Forward geocoding always asks for close candidates only, whatever the preferences say.
		constraints.setReturnCloseCandidatesOnly(true);
		// Any failure to resolve the client coordinate system name is reported as invalid client
		// input, keeping the original message.
		try {
			constraints.setClientCoordinateSystem(preferences
					.getClientCoordSysName());
		} catch (Exception e) {
			throw new GeocodingException(e.getMessage(),
					ExceptionCode.INVALID_CLIENT_INPUT);
		}

		// parsed input value always needed
		constraints.setReturnParsedInputAddress(true);

		// mapping for known custom preferences; the rest are passed through as custom strings

		Map<String, String> customPreferences = preferences.getCustomPreferences();
		if (customPreferences != null) {
			for (Map.Entry<String, String> entry : customPreferences.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				if (USE_ADDRESS_POINT_INTERPOLATION.equalsIgnoreCase(key)) {
					constraints.setUseAddressPointInterpolation(getBool(value));
				} else if (PREFER_POBOX_OVER_STREET.equalsIgnoreCase(key)) {
					// This preference is forwarded under a different custom-string name than the
					// incoming key.
					constraints.setCustomString("PreferPOBoxOverStreet", value);
				} else if (USE_CENTERLINE_OFFSET.equalsIgnoreCase(key)) {
					constraints.setUseCenterlineOffset(getBool(value));
					// Offset and unit are only read when USE_CENTERLINE_OFFSET parses as true.
					// They are fetched by exact key, unlike the case-insensitive key comparison
					// above, and a missing or non-numeric offset becomes 0.0. The unit defaults to
					// meters, and only "feet", "foot" or "ft" in any case select feet.
					if (constraints.getUseCenterlineOffset()) {
						constraints.setCenterlineOffset(getDouble(customPreferences.get(CENTERLINE_OFFSET)));
						constraints.setCenterlineOffsetUnit("m");
						String unit = customPreferences.get(CENTERLINE_OFFSET_UNIT);
						if ((null != unit && "feet".equalsIgnoreCase(unit)) 
								|| "foot".equalsIgnoreCase(unit) || "ft".equalsIgnoreCase(unit)) {
							constraints.setCenterlineOffsetUnit("ft");
						}
					}
				} else if ("KEY_CUSTOM_DICTIONARY_USAGE".equalsIgnoreCase(key)) {
					if("PREFER_CUSTOM_DICTIONARIES".equalsIgnoreCase(value)) {
						constraints.setDictionaryUsage(DictionaryUsagePreference.PREFER_UD);
					}else if("PREFER_STANDARD_DICTIONARIES".equalsIgnoreCase(value)) {
						constraints.setDictionaryUsage(DictionaryUsagePreference.PREFER_AD);
					}else if("USE_CUSTOM_DICTIONARIES_ONLY".equalsIgnoreCase(value)) {
						constraints.setDictionaryUsage(DictionaryUsagePreference.UD_ONLY);
					}else if("USE_STANDARD_DICTIONARIES_ONLY".equalsIgnoreCase(value)) {
						constraints.setDictionaryUsage(DictionaryUsagePreference.AD_ONLY);
					}else {
						// Any unrecognised or null dictionary usage value selects AD_AND_UD.
						constraints.setDictionaryUsage(DictionaryUsagePreference.AD_AND_UD);
					}
				} else {
					// Unrecognised keys, including CENTERLINE_OFFSET and CENTERLINE_OFFSET_UNIT
					// themselves, are passed through unchanged as custom strings.
					constraints.setCustomString(key, value);
				}
			}
		}
		return constraints;
	}

	/**
	 * Returns true only for "true" in any case. Null or any other text gives false.
	 */
	private static boolean getBool(String value) {
		if (null == value) {
			return false;
		}
		try {
			return Boolean.valueOf(value);
		} catch (NumberFormatException ex) {
			return false;
		}

	}

	/**
	 * Null or unparsable text gives 0.0 rather than an exception.
	 */
	private static double getDouble(String value) {
		if (null == value) {
			return 0.0;
		}
		try {
			return Double.valueOf(value);
		} catch (NumberFormatException ex) {
			return 0.0;
		}

	}

	/**
	 * This method converts a value from the DistanceUnit enumeration to
	 * its String value. The String value is used by the MapMarker locator.
	 * 
	 * @param sgiUnit
	 *            The unit to be converted to a MapMarker String value.
	 * @return The String version of unit.
	 */
	public static String convertToMapMarkerUnits(DistanceUnit sgiUnit) {
		String mapmarkerUnit = "";

		// sgiUnit must not be null, because switching on a null enum throws NullPointerException.
		// Constants not listed here yield an empty string.
		switch (sgiUnit) {
		case FEET:
			mapmarkerUnit = "ft";
			break;
		case METERS:
			mapmarkerUnit = "m";
			break;
		case MILES:
			mapmarkerUnit = "mi";
			break;
		case KILOMETERS:
			mapmarkerUnit = "km";
			break;
		}

		return mapmarkerUnit;
	}
	
	/**
	 * A null unit is treated as meters.
	 */
	private static Length buildLength(double value, DistanceUnit unit) {
		if(unit != null) {
			return new Length(value, unit.getLinearUnit());
		}else {
			return new Length(value, LinearUnit.METER);
		}
	}
	
	/**
	 * A null unit is treated as meters, matching buildLength.
	 */
	private static LinearUnit buildUnit(DistanceUnit unit){
		LinearUnit linearUnit = LinearUnit.METER;
		if(unit != null) {
			linearUnit = unit.getLinearUnit();
		}
		return linearUnit;
	}
	
	private static void convertMustMatchFields(GeocodeConstraints constraints, FieldsMatching mustMatchFields) {
		if(mustMatchFields == null) {
			return;
		}
		// When matching on input fields, only the input flag is set and the individual field flags
		// keep their defaults.
		if(mustMatchFields.isMatchOnInputFields()) {
			constraints.setMustMatchInput(mustMatchFields.isMatchOnInputFields());
		}else {
			constraints.setMustMatchAddressNumber(mustMatchFields.isMatchOnAddressNumber());
			// MapMarker has a single postal flag, so a request to match either postcode sets it.
			constraints.setMustMatchPostalCode(mustMatchFields.isMatchOnPostCode1() || mustMatchFields.isMatchOnPostCode2());
			constraints.setMustMatchArea1(mustMatchFields.isMatchOnAreaName1());
			constraints.setMustMatchArea2(mustMatchFields.isMatchOnAreaName2());
			constraints.setMustMatchArea3(mustMatchFields.isMatchOnAreaName3());
			constraints.setMustMatchArea4(mustMatchFields.isMatchOnAreaName4());
			constraints.setMustMatchMainAddress(mustMatchFields.isMatchOnAllStreetFields() || mustMatchFields.isMatchOnStreetName());
		}
	}

	/**
	 * This method converts a geocode API match mode to a MapMarker match mode.
	 * 
	 * @param matchMode
	 *            The match mode to be converted.
	 * @return The String version of the match mode.
	 */
	private static String convertToMapMarkerMatchMode(MatchMode matchMode) {
		// Returns null for a null mode and for MatchMode implementations other than
		// StandardMatchMode and UNSPECIFIED. CUSTOM maps to MATCH_MODE_NONE.
		if (matchMode != null) {
			if (matchMode instanceof StandardMatchMode) {
				StandardMatchMode mode = (StandardMatchMode) matchMode;
				switch (mode) {
				case RELAXED:
					return "RelaxedMode";
				case EXACT:
					return "ExactMode";
				case STANDARD:
					return "DefaultMode";
				case CUSTOM:
					return GeocodeConstraints.MATCH_MODE_NONE;
				}
			} 
			if (matchMode == DefaultMatchMode.UNSPECIFIED) {
				return "DefaultMode";
			}
		}
		return null;
	}

	/**
	 * This method converts a geocode API geocoding type to the MapMarker
	 * geocoding type.
	 * 
	 * @param type
	 *            The GeocodeType value to be converted.
	 * @return The MapMarker geocoding type; 0 (address) if type is null.
	 * @throws GeocodingException
	 *             if the type is not supported
	 */


	public static int convertToMapMarkerGeocodeType(GeocodeType type) throws GeocodingException {
		// A null type yields 0, the same code as ADDRESS. Any enum constant not listed below is
		// rejected.
		int mapmarkerType = 0;
		if (type != null) {


			switch (type) {
			case ADDRESS:
				mapmarkerType = 0;
				break;
			case POSTAL:
				mapmarkerType = 1;
				break;
			case GEOGRAPHIC:
				mapmarkerType = 4;
				break;
			default: throw new GeocodingException("Geocoding type is invalid", ExceptionCode.INVALID_CLIENT_INPUT);
			}
		}
		return mapmarkerType;
	}

	/**
	 * This method configures a MapMarker ReverseGeocodeConstraints object based on
	 * the supplied Preferences object.
	 * 
	 * @param preferences
	 *            A reference to an object containing the given desired
	 *            preferences.
	 * @param country
	 *            The country used for overrides when no preferences are given.
	 * @return A reference to a ReverseGeocodeConstraints object which matches
	 *         the desired configuration.
	 */
	public static ReverseGeocodeConstraints convertToMapMarkerReverseGeocodeConstraints(Preferences preferences, String country) {
		
		// Without preferences, defaults are used, plus country overrides when a country is given.
		if (preferences == null) {
			// no defaults were provided,
			// so take them from provider
			preferences = DefaultPreferencesProvider.getInstance()
					.getDefaultPreferences();
			
			// have defaults - now let's try to apply overrides

			// however, country needs to be specified for overrides
			if (country != null) {
					OverridablePreferences overridablePreferences = new OverridablePreferences(
							preferences);
					preferences = overridablePreferences.buildPreferenceOverridesForCountry(country);
			}
			// if country is non null, we just build an overridden preferences
		}
		
		ReverseGeocodeConstraints constraints = new ReverseGeocodeConstraints();
		constraints.setFallbackToGeographic(preferences.isFallbackToGeographic());
		constraints.setFallbackToPostal(preferences.isFallbackToPostal());
		constraints.setMaxRangeUnits(preferences.getMaxReturnedRangeUnits());
		constraints.setClientLocale(preferences.getClientLocale());
		// Locale-based sorting of candidates is only enabled when a client locale is set.
		if(preferences.getClientLocale() != null) {
			constraints.setSortCandidatesUsingLocale(true);
		}
		
		constraints.setCornerOffset(buildLength(preferences.getCornerOffset(), preferences.getCornerOffsetUnits()));
		constraints.setStreetOffset(buildLength(preferences.getStreetOffset(), preferences.getStreetOffsetUnits()));
		
		Map<String, String> customPreferences = preferences.getCustomPreferences();
		if (customPreferences != null) {
			// Unlike forward geocoding, no custom keys are interpreted here; all of them are
			// forwarded as custom strings.
			for (String key : customPreferences.keySet()) {
				constraints.setCustomString(key, customPreferences.get(key));
			}
		}
		return constraints;
	}

	/**
	 * This method converts an IPoint object to a MapMarker
	 * ReverseGeocodeLocation object.
	 * 
	 * @param point
	 *            The IPoint object that is to be converted to a
	 *            ReverseGeocodeLocation object
	 * @param preference
	 *            The preferences that are to be used in the conversion 
	 * @return The corresponding reverse geocode location point for the IPoint object
	 * @throws GeocodingException 
	 */
	public static ReverseGeocodeLocation convertToMapMarkerLocation(IPoint point,
			Preferences preference) throws GeocodingException {
		// point must be non-null, since it is dereferenced immediately.
		ReverseGeocodeLocation location = new ReverseGeocodeLocation(point.getDirectPosition());
		Logger logger = LoggerFactory.getLogger(Geocoder.class);
		// Points without spatial info are assumed to be in EPSG:4326, which is WGS 84 longitude
		// and latitude.
		if(null == point.getSpatialInfo()) {

			location.setCoordSys(CoordSysFactory.getDefaultCoordSysFactory().getCoordSys(DEFAULT_COORDSYS));
		}else {
			location.setCoordSys(point.getCoordSys());
		}
		Length length;
		// Without preferences, no search distance is set on the location.
		if(null != preference){
			if(preference.getDistance() < 0.0d) {
				String warnMsg = "Negative rev geo search distance not allowed: " + preference.getDistance() + ", capping it to 0.0";
				logger.warn(warnMsg);
				// This clamps the caller's Preferences object in place, so after this call the
				// caller also sees a distance of 0.0 instead of the negative value.
				preference.setDistance(0.0d);
			}
			length = buildLength(preference.getDistance(), preference.getDistanceUnits());
			//cap the search distance at one mile
			if(length.getValue(LinearUnit.MILE) > 1.0) {
				Length maxRevGeoDistance = new Length(1.0, LinearUnit.MILE);
				DistanceUnit msgUnit = preference.getDistanceUnits() != null ? preference.getDistanceUnits() : DistanceUnit.METERS;
				String warnMsg = "Rev geo search distance out of range - " + preference.getDistance() + " " + msgUnit.toString() + ". Hence capping it to " + maxRevGeoDistance.getValue(buildUnit(preference.getDistanceUnits())) + " " + msgUnit.toString();
				logger.warn(warnMsg);
				length = maxRevGeoDistance;
			}
			location.setDistance(length);
		}
		return location;
	}



	/**
	 * Creates a MapMarker address holding the key's value as an additional field.
	 * @param key the key whose country and value are used
	 * @param gnafKey the name of the additional field receiving the key's value
	 * @return the created address
	 */
	public static Address createMapMarkerAddress(Key key, String gnafKey) {
		// A null key yields an empty address with no country and no additional field.
		Address mapmarkerAddress = new AddressImpl();
		if (key != null) {
			mapmarkerAddress.setCountry(key.getCountry());
			HashMap additionalFields = mapmarkerAddress
					.getAdditionalFields();
			additionalFields.put(gnafKey, key.getValue());
		}
		return mapmarkerAddress;
	}

	public static final String USE_CENTERLINE_OFFSET = "USE_CENTERLINE_OFFSET";
	public static final String CENTERLINE_OFFSET = "CENTERLINE_OFFSET";
	public static final String CENTERLINE_OFFSET_UNIT = "CENTERLINE_OFFSET_UNIT";

	public static final String USE_ADDRESS_POINT_INTERPOLATION = "USE_ADDRESS_POINT_INTERPOLATION";
	public static final String PREFER_POBOX_OVER_STREET = "PREFER_POBOX_OVER_STREET";
}
