package com.pb.addressing.confidence;

import com.zalberio.geocode.api.Candidate;
import com.zalberio.geocode.api.CapabilitiesResponse;
import com.pb.addressing.api.Preferences;

import java.util.Map;

/**
 * Interface for calculating confidence of a given candidate with regard to an input address.
 */
public interface Confidence {
	
	/** The STATE. */
	int STATE = 0;
	
	/** The COUNTY. */
	int COUNTY = 1;
	
	/** The CITY. */
	int CITY = 2;
	
	/** The POSTAL_CODE. */
	int POSTAL_CODE = 3;
	
	/** The STREET_NAME. */
	int STREET_NAME = 4;
	
	/** The HOUSE_NUMBER. */
	int HOUSE_NUMBER = 5;
	
	/** The APARTMENT_NUMBER. */
	int APARTMENT_NUMBER = 6;
	
	/** The NUM_FIELDS. */
	int NUM_FIELDS = 7;

	/** The LOCALITY. */
	int LOCALITY = 8;


	/**
	 * Calculates and returns the string interpreting the confidence (0-100)
	 *
	 * @param parsedInputAddressMap
	 *            - input parsed address map
	 * @param candidate
	 *            - candidate named from reponse
	 * @param preferences
	 *            - validation engine parameters
	 * @param capabilitiesResponse
	 *            - capabilities of the geocoding interface
	 * @return string interpretation of 0-100 confidence value.
	 */
	String getConfidence(Map<String, String> parsedInputAddressMap, Candidate candidate, Preferences preferences,
			CapabilitiesResponse capabilitiesResponse);
}
