/*
 * Wraps one geocoder response as a list of validated candidates, plus maps of the input address
 * and of the parsed input. The first constructor builds a single candidate from the supplied fnl
 * data and sets fnlCount to 1. The second converts each candidate in the response. getInputAddress
 * and getParsedInput return an empty map unless the preferences enable them. When enabled, they
 * apply the preferred casing using the ISO3 form of the input address country.
 */
package com.pb.addressing.api;

import com.zalberio.geocode.api.Candidate;
import com.zalberio.geocode.api.CapabilitiesResponse;
import com.zalberio.geocode.api.Response;
import com.pb.addressing.CandidateCase;
import com.pb.addressing.ValidationException;
import com.pb.addressing.util.ValidationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *         Class to handle response from Geocode enterprise.
 */
public class ValidationResponse implements ResponseAPI {

	/**
	 * Keys of the maps returned by getInputAddress and getParsedInput; the ".Input" suffix marks
	 * values taken from the caller's input or from the geocoder's parse of it.
	 */
	public static final String ADDRESSLINE1_INPUT = "AddressLine1.Input";
	public static final String ADDRESSLINE2_INPUT = "AddressLine2.Input";
	public static final String CITY_INPUT = "City.Input";
	public static final String CITYSUBDIVISION_INPUT = "CitySubdivision.Input";
	public static final String STATEPROVINCE_INPUT = "StateProvince.Input";
	public static final String STATEPROVINCESUBDIVISION_INPUT = "StateProvinceSubdivision.Input";
	public static final String POSTALCODE_INPUT = "PostalCode.Input";
	public static final String COUNTRY_INPUT = "Country.Input";
	public static final String FIRMNAME_INPUT = "FirmName.Input";
	public static final String PARSEDHOUSENUMBER_INPUT = "ParsedHouseNumber.Input";
	public static final String PARSEDADDRESSLINE1_INPUT = "ParsedAddressLine1.Input";
	public static final String PARSEDPRESTREETTYPE_INPUT = "ParsedPreStreetType.Input";
	public static final String PARSEDPOSTSTREETTYPE_INPUT = "ParsedPostStreetType.Input";
	public static final String PARSEDAPARTMENTLABEL_INPUT = "ParsedApartmentLabel.Input";
	public static final String PARSEDAPARTMENTNUMBER_INPUT = "ParsedApartmentNumber.Input";
	public static final String PARSEDPLACENAME_INPUT = "ParsedPlaceName.Input";
	public static final String PARSEDPOSTCODEADDON_INPUT = "ParsedPostCodeAddOn.Input";
	public static final String PARSEDSTATEPROVINCE_INPUT = "ParsedStateProvince.Input";
	public static final String PARSEDSTATEPROVINCESUBDIVISION_INPUT = "ParsedStateProvinceSubdivision.Input";
	public static final String PARSEDCITY_INPUT = "ParsedCity.Input";
	public static final String PARSEDPOSTCODEBASE_INPUT = "ParsedPostCodeBase.Input";
	public static final String PARSEDCITYSUBDIVISION_INPUT = "ParsedCitySubDivision.Input";
	public static final String PARSEDCOUNTRY_INPUT = "ParsedCountry.Input";
	public static final String DUALADDRESSPARSED_INPUT = "DualAddressParsed.Input";
	/**
	 * Unlike the ".Input" keys, these two are custom field names read from the response, and they
	 * are never written to the output map.
	 */
	public static final String DUAL_ADDRESS_PARSED_STREET = "DualAddressParsedStreet";
	public static final String DUAL_ADDRESS_PARSED_POBOX = "DualAddressParsedPOBox";
	/**
	 * Used both as the custom field name read from the response and as the output key it is stored
	 * under.
	 */
	public static final String PARSED_FORMATTEDINPUTSTREET = "FormattedInputStreet";
	public static final String ADDITIONALINPUTDATA = "AdditionalInputData";

	Response georesponse;
	List<ValidatedCandidate> validatedCandidatelist;
	CapabilitiesResponse capabilitiesResponse;
	Preferences preferences;
	Address address;
	/**
	 * Set to 1 only by the fnl constructor; getMultimatchCount consults it only when the response
	 * is null.
	 */
	int fnlCount = 0;

	public ValidationResponse(Response georesponse, CapabilitiesResponse capabilitiesResponse, Preferences preferences,
			Address address, PBFnlAddressData fnl, Map<String, String> data) throws ValidationException {
		super();
		this.georesponse = georesponse;
		this.capabilitiesResponse = capabilitiesResponse;
		this.preferences = preferences;
		List<ValidatedCandidate> candidatelist = new ArrayList<ValidatedCandidate>();
		// The list holds exactly this one candidate built from fnl and data; any candidates inside
		// georesponse are not converted on this path.
		candidatelist.add(new ValidatedCandidate(preferences, fnl, data));
		this.address = address;
		this.validatedCandidatelist = candidatelist;
		this.fnlCount = 1;
	}

	public ValidationResponse(Response georesponse, CapabilitiesResponse capabilitiesResponse, Preferences preferences,
			Address address) throws ValidationException {
		super();
		this.georesponse = georesponse;
		this.capabilitiesResponse = capabilitiesResponse;
		this.preferences = preferences;
		this.address = address;
		this.fnlCount = 0;
		// Null when georesponse is null, so getCandidates then returns null rather than an empty
		// list.
		this.validatedCandidatelist = populateCandidateList(georesponse, preferences, address, capabilitiesResponse);
	}

	/**
	 * Gets all the candidates from Mapinfo response and converts the mapinfo
	 * candidate in to validatecandidate.
	 */
	@Override
	public List<ValidatedCandidate> getCandidates() {

		return this.validatedCandidatelist;

	}

	@Override
	public int getMultimatchCount() {

		// for FNL case ,count has been set.
		if (georesponse == null && (fnlCount == 1))
			return fnlCount;
		// A non-null response decides the count even on the fnl path. For example, the fnl
		// constructor with a response holding 3 candidates reports 3, while getCandidates has one
		// entry.
		return (georesponse == null || georesponse.getCandidates() == null) ? 0 : georesponse.getCandidates().size();
	}

	/**
	 * Copies nine input fields under their ".Input" keys, then passes the map to removeEmptyValues
	 * before any casing is applied.
	 */
	private Map<String, String> getInputAddress(Address address) {
		Map<String, String> candidatemap = new HashMap<>();
		candidatemap.put(ADDRESSLINE1_INPUT, address.getAddressLine1());
		candidatemap.put(ADDRESSLINE2_INPUT, address.getAddressLine2());
		candidatemap.put(CITY_INPUT, address.getCity());
		candidatemap.put(CITYSUBDIVISION_INPUT, address.getCitySubdivision());
		candidatemap.put(STATEPROVINCE_INPUT, address.getStateProvince());
		candidatemap.put(STATEPROVINCESUBDIVISION_INPUT, address.getStateProvinceSubdivision());
		candidatemap.put(POSTALCODE_INPUT, address.getPostalCode());
		candidatemap.put(COUNTRY_INPUT, address.getCountry());
		candidatemap.put(FIRMNAME_INPUT, address.getFirmName());
		ValidationUtils.removeEmptyValues(candidatemap);

		return candidatemap;
	}

	/**
	 * populates candidate list if candidtes are there.
	 * 
	 * @param georesponse
	 * @param preferences
	 * @param address
	 * @return List<ValidateCandidate>
	 * @throws ValidationException
	 */
	private List<ValidatedCandidate> populateCandidateList(Response georesponse, Preferences preferences,
			Address address, CapabilitiesResponse capabilitiesResponse) throws ValidationException {

		// Stays null for a null response, so callers can tell no response from an empty one.
		List<ValidatedCandidate> candidatelist = null;
		if (georesponse != null) {
			// Requires a non-null candidate list on a non-null response; an empty list yields an
			// empty, non-null result.
			Iterator<Candidate> it = georesponse.getCandidates().iterator();

			candidatelist = new ArrayList<ValidatedCandidate>();

			Candidate type;

			// Iterate all the candidates from Mapinfo and create validate one
			while (it.hasNext()) {
				type = it.next();

				// Each candidate receives the whole response, capabilities, preferences and input
				// address, and the list keeps the response's iteration order.
				candidatelist.add(
						new ValidatedCandidate(type, georesponse, capabilitiesResponse, preferences, address));

			}
		}
		return candidatelist;
	}

	/**
	 * Method to retrieve parsed input values in map.
	 * 
	 * @return parsedinputmap
	 */
	@Override
	public Map<String, String> getParsedInput() {

		// Returned as-is, so a null preferences object or a disabled flag gives an empty map,
		// never null.
		Map<String, String> parsedinputmap = new HashMap<>();

		// get parsed input only when config is set to true.
		if (null != preferences && preferences.isReturnParsedInputAddress()) {

			parsedinputmap = getParsedInputMap();
			// Convert to the preferred casing.
			ValidationUtils.convertToPreferedCase(parsedinputmap, (CandidateCase) preferences.getCandidateCasing(),
					ValidationUtils.getISO3Country(address.getCountry()));

		}

		return parsedinputmap;
	}

	/**
	 * Method to retreive ParsedInputmap
	 * 
	 * @return parsedinputmap
	 */
	private Map<String, String> getParsedInputMap() {

		Map<String, String> parsedinputmap = new HashMap<>();
		if (null != georesponse) {
			// Geocoder area names map by level: AREA_NAME_1 to state, 2 to state subdivision, 3 to
			// city, 4 to city subdivision; POST_CODE_1 is the base code and POST_CODE_2 the
			// add-on.
			parsedinputmap.put(PARSEDHOUSENUMBER_INPUT,
					georesponse.getCustomFieldValue("PARSED_INPUT_ADDRESS_NUMBER"));

			parsedinputmap.put(PARSEDADDRESSLINE1_INPUT,
					georesponse.getCustomFieldValue("PARSED_INPUT_STREET_NAME"));

			parsedinputmap.put(PARSEDPRESTREETTYPE_INPUT,
					georesponse.getCustomFieldValue("PARSED_INPUT_STREET_PRE_TYPE"));

			parsedinputmap.put(PARSEDPOSTSTREETTYPE_INPUT,
					georesponse.getCustomFieldValue("PARSED_INPUT_STREET_POST_TYPE"));

			parsedinputmap.put(PARSEDAPARTMENTLABEL_INPUT,
					georesponse.getCustomFieldValue("PARSED_INPUT_UNIT_TYPE"));

			parsedinputmap.put(PARSEDAPARTMENTNUMBER_INPUT,
					georesponse.getCustomFieldValue("PARSED_INPUT_UNIT_VALUE"));

			parsedinputmap.put(PARSEDPLACENAME_INPUT,
					georesponse.getCustomFieldValue("PARSED_INPUT_PLACE_NAME"));

			parsedinputmap.put(PARSEDPOSTCODEADDON_INPUT,
					georesponse.getCustomFieldValue("PARSED_INPUT_POST_CODE_2"));

			parsedinputmap.put(PARSEDSTATEPROVINCE_INPUT,
					georesponse.getCustomFieldValue("PARSED_INPUT_AREA_NAME_1"));

			parsedinputmap.put(PARSEDSTATEPROVINCESUBDIVISION_INPUT,
					georesponse.getCustomFieldValue("PARSED_INPUT_AREA_NAME_2"));

			parsedinputmap.put(PARSEDCITY_INPUT,
					georesponse.getCustomFieldValue("PARSED_INPUT_AREA_NAME_3"));

			parsedinputmap.put(PARSEDPOSTCODEBASE_INPUT,
					georesponse.getCustomFieldValue("PARSED_INPUT_POST_CODE_1"));

			parsedinputmap.put(PARSEDCITYSUBDIVISION_INPUT,
					georesponse.getCustomFieldValue("PARSED_INPUT_AREA_NAME_4"));

			parsedinputmap.put(PARSEDCOUNTRY_INPUT,
					georesponse.getCustomFieldValue("PARSED_INPUT_COUNTRY"));

			// The street form wins; the PO box form is used only when the street value is null,
			// not a String, or "". For example, street "" and PO box "PO BOX 5" store "PO BOX 5".
			String dualinput = isStringEmpty(georesponse.getCustomFieldValue(DUAL_ADDRESS_PARSED_STREET)) ? georesponse
					.getCustomFieldValue(DUAL_ADDRESS_PARSED_POBOX) : georesponse
					.getCustomFieldValue(DUAL_ADDRESS_PARSED_STREET);
			parsedinputmap.put(DUALADDRESSPARSED_INPUT, dualinput);

			parsedinputmap.put(PARSED_FORMATTEDINPUTSTREET,
					georesponse.getCustomFieldValue(PARSED_FORMATTEDINPUTSTREET));

			parsedinputmap.put(ADDITIONALINPUTDATA,
					georesponse.getCustomFieldValue("PARSED_INPUT_GENERIC_FIELD_1"));

			// Runs after every put, so fields the geocoder left unset pass through
			// removeEmptyValues together with the dual-address choice.
			ValidationUtils.removeEmptyValues(parsedinputmap);
		}

		return parsedinputmap;

	}

	/**
	 * Method to retrieve InputAddress in map.
	 * 
	 * @return candidatemap
	 */
	@Override
	public Map<String, String> getInputAddress() {

		// Gated the same way as getParsedInput: null preferences or a disabled
		// isReturnInputAddress flag returns this empty map.
		Map<String, String> candidatemap = new HashMap<String, String>();

		// Input address should show only when config says true.
		if (null != this.preferences && preferences.isReturnInputAddress()) {

			candidatemap = getInputAddress(address);
			ValidationUtils.convertToPreferedCase(candidatemap, (CandidateCase) preferences.getCandidateCasing(),
					ValidationUtils.getISO3Country(address.getCountry()));

		}

		return candidatemap;
	}

	/**
	 * Takes Object so any custom field value can be tested. Null, any non-String and "" count as
	 * empty. A whitespace-only string such as "  " counts as non-empty, so it would win over the
	 * PO box value.
	 */
	private boolean isStringEmpty(Object value){
		if(null == value || !(value instanceof String))
			return true;
		
		if((value instanceof String ) && ("".equals(value) || ((String) value).isEmpty()))
			return true;
		
		return false;
	}
}
