package com.pb.addressing.adapter;

import com.zalberio.geocode.GeocodeAddress;
import com.zalberio.geocode.GeocodeMatchFields;
import com.zalberio.geocode.ReturnFields;
import com.zalberio.geocode.api.Address;
import com.zalberio.geocode.api.FieldsMatching;
import com.zalberio.geocode.api.GeocodeType;
import com.zalberio.geocode.api.MatchMode;
import com.zalberio.geocode.api.Preferences;
import com.zalberio.geocode.api.ReturnFieldsDescriptor;
import com.zalberio.geocode.util.DefaultPreferencesProvider;
import com.pb.addressing.api.MatchFields;
import com.pb.addressing.api.StandardMatchMode;
import com.pb.addressing.api.ValidationLevel;
import com.pb.addressing.api.ValidationMatchFields;

/**
 * <b><code>AddressAdapter</code></b>
 * <p> This is an Adapter class for converting parameters in the 
 * Validation API to equivalent parameters in the engine.
 * </p>
 */
public class AddressAdapter {
	
	/**
     * This method is used to convert the validate address 
     * into the geocoder engine equivalent.
	 * 	
     * @param vAddress of type com.pb.addressing.api.Address
     * @return  geoAddress of type com.zalberio.geocode.api.Address
     */
	public static Address convertFromValidateAddress(com.pb.addressing.api.Address vAddress) {
		// A null input yields an empty engine address rather than null.
		Address geoAddress = new GeocodeAddress();
		if (null != vAddress) {
			geoAddress.setAddressLastLine(vAddress.getLastLine());
			geoAddress.setAreaName1(vAddress.getStateProvince());
			geoAddress.setAreaName2(vAddress
					.getStateProvinceSubdivision());
			geoAddress.setAreaName3(vAddress.getCity());
			geoAddress.setAreaName4(vAddress.getCitySubdivision());
			geoAddress.setCountry(vAddress.getCountry());

			// Same joining rule as the ValidateAddress constructor: a non-null line 2 is appended
			// after a single space, e.g. "12 High St" and "Flat 3" become "12 High St Flat 3".
			if (null != (vAddress.getAddressLine2())) {
				geoAddress.setMainAddressLine(vAddress.getAddressLine1() + " "
						+ (vAddress.getAddressLine2()));
			} else {
				geoAddress.setMainAddressLine(vAddress.getAddressLine1());
			}

			geoAddress.setPlaceName(vAddress.getFirmName());
			geoAddress.setPostCode1(vAddress.getPostalCode());
		}

		return geoAddress;
	}

	/**
     * This method is used to convert the validation level 
     * into the geocoder engine equivalent.
	 * 	
     * @param level converted into Geocode Type of type com.zalberio.geocode.api.GeocodeType
     * @return gtype return the equivalent com.zalberio.geocode.api.GeocodeType
     */
	public static GeocodeType convertFromValidationLevel(ValidationLevel level) {
		// Null, and every level other than GEOGRAPHIC and POSTAL, map to ADDRESS.
		GeocodeType gtype = GeocodeType.ADDRESS;
		if (null != level) {

			switch (level) {
			case GEOGRAPHIC:
				gtype = GeocodeType.GEOGRAPHIC;
				break;
			case POSTAL:
				gtype = GeocodeType.POSTAL;
				break;
			default:
				gtype = GeocodeType.ADDRESS;
				break;

			}
		}
		return gtype;
	}

	/**
     * This method is used to convert the validate match mode 
     * into the geocoder engine equivalent.
	 * 	
     * @param mode converted into match mode of com.pb.addressing.api.MatchMode type
     * @return Match mode class returns the equivalent com.zalberio.geocode.api.MatchMode type
     */
	public static MatchMode convertToGeoMatchMode(
			MatchMode mode) {
		if (null != mode) {
			// The cast requires the api StandardMatchMode enum. Any other MatchMode implementation
			// throws ClassCastException. Null maps to RELAXED.
			switch ((StandardMatchMode) mode) {
			case EXACT:
				return com.zalberio.geocode.api.StandardMatchMode.EXACT;
			case RELAXED:
				return com.zalberio.geocode.api.StandardMatchMode.RELAXED;
			case CUSTOM:
				return com.zalberio.geocode.api.StandardMatchMode.CUSTOM;
			default:
				return com.zalberio.geocode.api.StandardMatchMode.RELAXED;

			}
		}
		return com.zalberio.geocode.api.StandardMatchMode.RELAXED;
	}

	/**
     * This method is used to convert the geocoder engine match match mode 
     * into the validate match mode
	 * 	
     * @param mode converted into match mode of com.zalberio.geocode.api.MatchMode
     * @return Match mode class returns the equivalent com.pb.addressing.api.MatchMode 
     */
	public static MatchMode convertFromGeoMatchMode(
			MatchMode mode) {
		if (null != mode) {
			// Inverse of convertToGeoMatchMode for the three standard modes. Null maps to RELAXED,
			// and any other engine MatchMode type fails the cast.
			switch ((com.zalberio.geocode.api.StandardMatchMode) mode) {
			case EXACT:
				return StandardMatchMode.EXACT;
			case RELAXED:
				return StandardMatchMode.RELAXED;
			case CUSTOM:
				return StandardMatchMode.CUSTOM;
			default:
				return StandardMatchMode.RELAXED;

			}
		}
		return StandardMatchMode.RELAXED;
	}

	/**
     * This method is used to convert the geocoder engine fields matching
     * into the validation equivalent.
	 * 	
     * @param geofldsMatching  Geocode component field matching
     * @return fldsMatching  Validation field matching
     */
	public static MatchFields convertFromGeoFieldsMatching(
			FieldsMatching geofldsMatching) {

		// geofldsMatching must not be null. The two sides name fields differently: house number is
		// address number, state/province through city subdivision are area names 1 to 4, firm name
		// is place name, and the postal codes are post codes 1 and 2.
		MatchFields fldsMatching = new ValidationMatchFields();

		fldsMatching.setMatchOnHouseNumber(geofldsMatching
				.isMatchOnAddressNumber());
		fldsMatching.setMatchOnAllStreetFields(geofldsMatching
				.isMatchOnAllStreetFields());
		fldsMatching.setMatchOnStateProvince(geofldsMatching
				.isMatchOnAreaName1());
		fldsMatching.setMatchOnStateProvinceSubdivision(geofldsMatching
				.isMatchOnAreaName2());
		fldsMatching.setMatchOnCity(geofldsMatching.isMatchOnAreaName3());
		fldsMatching.setMatchOnCitySubdivision(geofldsMatching.isMatchOnAreaName4());
		fldsMatching.setMatchOnFirmName(geofldsMatching.isMatchOnPlaceName());
		fldsMatching.setMatchOnPostalCode(geofldsMatching
				.isMatchOnPostCode1());
		fldsMatching.setMatchOnPostalCode2(geofldsMatching
				.isMatchOnPostCode2());
		fldsMatching.setMatchOnStreetDirectional(geofldsMatching.isMatchOnStreetDirectional());
		fldsMatching.setMatchOnStreetType(geofldsMatching.isMatchOnStreetType());
		fldsMatching.setMatchOnStreetName(geofldsMatching
				.isMatchOnStreetName());

		return fldsMatching;

	}

	/**
     * This method is used to convert the validation field matching  
     * into the codecomponent field matching.
	 * 	
     * @param fldsMatching Validation field matching
     * @return geofldsMatching GeoCodeComponent field matching
     */
	public static FieldsMatching convertToGeoFieldsMatching(
			MatchFields fldsMatching) {

		// fldsMatching must not be null. This mirrors convertFromGeoFieldsMatching, so a flag
		// added on one side must be mapped in both methods to survive a round trip.
		FieldsMatching geofldsMatching = new GeocodeMatchFields();
		geofldsMatching.setMatchOnAddressNumber(fldsMatching
				.isMatchOnHouseNumber());
		geofldsMatching.setMatchOnAllStreetFields(fldsMatching
				.isMatchOnAllStreetFields());
		geofldsMatching.setMatchOnAreaName1(fldsMatching.isMatchOnStateProvince());
		geofldsMatching.setMatchOnAreaName2(fldsMatching
				.isMatchOnStateProvinceSubdivision());
		geofldsMatching.setMatchOnAreaName3(fldsMatching.isMatchOnCity());
		geofldsMatching.setMatchOnAreaName4(fldsMatching
				.isMatchOnCitySubdivision());
		geofldsMatching.setMatchOnPlaceName(fldsMatching.isMatchOnFirmName());
		geofldsMatching.setMatchOnPostCode1(fldsMatching.isMatchOnPostalCode());
		geofldsMatching.setMatchOnPostCode2(fldsMatching.isMatchOnPostalCode2());
		geofldsMatching.setMatchOnStreetDirectional(fldsMatching.isMatchOnStreetDirectional());
		geofldsMatching.setMatchOnStreetType(fldsMatching.isMatchOnStreetType());
		geofldsMatching.setMatchOnStreetName(fldsMatching.isMatchOnStreetName());

		return geofldsMatching;

	}

	
	/**
     * This method is used to convert the validation preferences 
     * into codecomponent preferences.
	 * 	
     * @param vPreferences Validation preferences
     * @return geoprefs converted to codecmponent preferences.
     */
	public static Preferences convertFromValidationPreferences(
			com.pb.addressing.api.Preferences vPreferences) {
		// Starts from the engine defaults. With null vPreferences, these defaults are returned
		// without any change made here.
		Preferences geoPrefs = DefaultPreferencesProvider.getInstance()
				.getDefaultPreferences();
		if (null != vPreferences) {
			geoPrefs.setMaxReturnedCandidates(vPreferences
					.getMaxReturnedCandidates());
			geoPrefs.setClientLocale(vPreferences.getClientLocale());

			// Custom preferences are passed as the strings "true" or "false".
			geoPrefs.addCustomPreference("PREFER_POBOX_OVER_STREET", Boolean
					.toString(vPreferences.isPreferPOBoxOverStreet()));

			// Parsed input is always requested, whatever the caller set.
			geoPrefs
					.addCustomPreference("RETURN_PARSED_INPUT", Boolean
							.toString(true));

			geoPrefs.addCustomPreference("FALLBACK_TO_WORLD", Boolean
					.toString(vPreferences.isFallBackToWorld()));
			geoPrefs.addCustomPreference("KEY_POSTAL_CODE_OVERRIDE", Boolean
					.toString(vPreferences.isPreferPostCodeOverCity()));
			geoPrefs.setFallbackToGeographic(vPreferences
					.isFallbackToGeographic());
			geoPrefs.setFallbackToPostal(vPreferences.isFallbackToPostal());
			geoPrefs.setMatchMode(convertToGeoMatchMode(vPreferences
					.getMatchMode()));
			geoPrefs.setMaxReturnedCandidates(vPreferences
					.getMaxReturnedCandidates());
			// getMustMatchFields() must not return null, since the conversion reads from it
			// directly.
			geoPrefs.setMustMatchFields(convertToGeoFieldsMatching(vPreferences
					.getMustMatchFields()));
			geoPrefs.setMaxReturnedRangeUnits(vPreferences
				    .getMaxReturnedRangeUnits());
			geoPrefs.setPreferredDictionaryOrder(vPreferences
					.getPreferredDictionaryOrder());

			ReturnFieldsDescriptor returnfields = new ReturnFields();
			returnfields.setReturnAllCustomFields(vPreferences
					.isReturnCountrySpecificFields());
			// Street address fields and the match descriptor are always returned. Country-specific
			// fields and unit information follow the caller's flags.
			returnfields.setReturnStreetAddressFields(true);
			returnfields.setReturnMatchDescriptor(true);
			returnfields.setReturnUnitInformation(vPreferences
					.isReturnUnitInfo());

			geoPrefs.setReturnFieldsDescriptor(returnfields);
		}

		return geoPrefs;
	}

}
