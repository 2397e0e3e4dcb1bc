/*
 * Maps each confidence field to one of four outcome codes, using the engine's per-field match
 * flag, the parsed input value and the candidate address. The codes 0 to 3 index the factors array
 * of ConfidenceContext, so MATCHED scores 1.0, NOT_MATCHED 0.0, NOT_IN_INPUT 0.75 and UNKNOWN 0.5.
 * Each field method reads one fixed key of the parsed-input map. Apartment numbers are compared
 * directly instead of through a match flag.
 */
package com.pb.addressing.confidence;

import com.zalberio.geocode.api.Address;
import com.zalberio.geocode.api.FieldsMatching;

import java.util.Map;

/**
 * Works out the status outcome of each confidence field from the engine's match flags and the
 * parsed input: MATCHED, NOT_MATCHED, NOT_IN_INPUT (the candidate filled it in) or UNKNOWN.
 */
public class ConfidenceFieldStatus {

	public static final int MATCHED = 0;
	public static final int NOT_MATCHED = 1;
	public static final int NOT_IN_INPUT = 2;
	public static final int UNKNOWN = 3;

	/**
	 * A match flag wins outright. Otherwise blank input means the candidate supplied the value
	 * (NOT_IN_INPUT), or UNKNOWN when there is no candidate. Non-blank input that did not match is
	 * NOT_MATCHED. For example, input "  " with a candidate gives NOT_IN_INPUT.
	 */
	private static int status(boolean matched, String input, Address address) {
		if (matched)
			return MATCHED;
		if (input == null || input.trim().length() == 0)
			return address == null ? UNKNOWN : NOT_IN_INPUT;
		return NOT_MATCHED;
	}

	public int getStateStatus(FieldsMatching fieldsMatching, Map<String, String> parsedInputAddressMap, Address address) {
		return status(fieldsMatching.isMatchOnAreaName1(), parsedInputAddressMap.get("ParsedStateProvince.Input"), address);
	}

	public int getCountyStatus(FieldsMatching fieldsMatching, Map<String, String> parsedInputAddressMap, Address address) {
		return status(fieldsMatching.isMatchOnAreaName2(), parsedInputAddressMap.get("ParsedStateProvinceSubdivision.Input"), address);
	}

	public int getCityStatus(String outputPrecision, FieldsMatching fieldsMatching, Map<String, String> parsedInputAddressMap, Address address) {
		return status(fieldsMatching.isMatchOnAreaName3(), parsedInputAddressMap.get("ParsedCity.Input"), address);
	}

	public int getPostalCodeStatus(String outputPrecision, FieldsMatching fieldsMatching, Map<String, String> parsedInputAddressMap, Address address) {
		return status(fieldsMatching.isMatchOnPostCode1(), parsedInputAddressMap.get("ParsedPostCodeBase.Input"), address);
	}

	public int getStreetNameStatus(String outputPrecision, FieldsMatching fieldsMatching, Map<String, String> parsedInputAddressMap, Address address) {
		return status(fieldsMatching.isMatchOnStreetName(), parsedInputAddressMap.get("ParsedAddressLine1.Input"), address);
	}

	public int getHouseNumberStatus(String outputPrecision, FieldsMatching fieldsMatching, Map<String, String> parsedInputAddressMap, Address address) {
		return status(fieldsMatching.isMatchOnAddressNumber(), parsedInputAddressMap.get("ParsedHouseNumber.Input"), address);
	}

	/**
	 * Apartment input is not covered by a match flag. Blank input is NOT_IN_INPUT even when there
	 * is no candidate, unlike status(). Otherwise the trimmed values are compared ignoring case,
	 * so " 4b" against "4B" is MATCHED, and a missing candidate unit is NOT_MATCHED.
	 */
	public int getApartmentNumberStatus(Map<String, String> parsedInputAddressMap, Address address) {
		String input = parsedInputAddressMap.get("ParsedApartmentNumber.Input");
		if (input == null || input.trim().length() == 0)
			return NOT_IN_INPUT;
		if (address == null || address.getUnitValue() == null)
			return NOT_MATCHED;
		return input.trim().equalsIgnoreCase(address.getUnitValue().trim()) ? MATCHED : NOT_MATCHED;
	}
}
