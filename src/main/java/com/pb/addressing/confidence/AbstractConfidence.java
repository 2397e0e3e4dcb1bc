package com.pb.addressing.confidence;

import com.zalberio.geocode.api.Address;
import com.zalberio.geocode.api.Candidate;
import com.zalberio.geocode.api.CapabilitiesResponse;
import com.zalberio.geocode.api.FieldsMatching;
import com.pb.addressing.api.Preferences;

import java.util.Map;

/**
 * Common logic for confidence calculation. Concrete classes must provide different factors for the fields.
 */
public abstract class AbstractConfidence implements Confidence {
	
	/** Cached string forms of the confidence values 0..100. */
	private final static String[] confidenceStrings = new String[101];
	
	static {
		// Index equals the value, so confidenceStrings[85] is "85"; size 101 covers both 0 and
		// 100.
		for (int i = 0; i <= 100; ++i) {
			confidenceStrings[i] = Integer.toString(i);
		}
	}
	
	private static String getConfidenceString(int confidence) {
		if (confidence < 0 || confidence > 100) {
			// Out-of-range values return this message text instead of throwing, so callers receive
			// it as the confidence string.
			return "Invalid confidence: " + confidence;
		}
		return confidenceStrings[confidence];
	}
	
	/** The confidence context. */
	protected ConfidenceContext confidenceContext = new ConfidenceContext();

	/** {@inheritDoc} */
	@Override
	public String getConfidence(Map<String, String> parsedInputAddressMap, Candidate candidate, Preferences preferences, CapabilitiesResponse capabilitiesResponse) {
		float fConfidence = getConfidenceValue(parsedInputAddressMap, candidate, preferences, capabilitiesResponse);
		
		// We multiply by 100 and cast, converting the float 0..1 to an int 0..100
		int iConfidence = (int) (fConfidence * 100); 
		
		// The cast truncates toward zero: 0.857f gives 85 and 0.999f gives 99, so 100 needs a
		// value of at least 1.0.
		String sConfidence = AbstractConfidence.getConfidenceString(iConfidence);
		
		return sConfidence;
	}
	
	/**
	 * Gets the confidence value. Fields whose factor is negative are skipped;
	 * their weights are subtracted from 1.0, and the final confidence value is
	 * divided by the resulting number, so that a skipped field does not keep
	 * the confidence from reaching 100.
	 *
	 * @param parsedInputAddressMap
	 *            - input parsed address
	 * @param candidate
	 *            - output candidate
	 * @param capabilitiesResponse
	 * @return the prorated confidence value
	 */
	private float getConfidenceValue(Map<String, String> parsedInputAddressMap, Candidate candidate, Preferences preferences, CapabilitiesResponse capabilitiesResponse) {
		float fConfidence = 0.0f;
		float fProration = 1.0f;
		
		// For each field, multiply the weight by the value calculated by
		// getFactor.
		for (int field = 0; field < NUM_FIELDS; field++) {
			float weight = this.confidenceContext.getWeight(field);
			// Fields are visited in ascending index order, so a subclass may carry state from an
			// earlier field into a later one; LOCALITY (8) lies outside NUM_FIELDS and is never
			// scored here.
			float factor = getFactor(field, candidate.getPrecisionCode(), candidate.getMatchedFields(), parsedInputAddressMap, candidate.getAddress(), preferences, capabilitiesResponse);
			if (factor < 0.0f) {
				fProration -= weight;
			}
			else {
				fConfidence += weight * factor;
			}
		}

		// If we had to skip any criteria, prorate the confidence.
		if (fProration < 1.0f) {
			// When every weight was skipped, proration is about zero and the result is set to full
			// confidence.
			if (-1e-7f < fProration && fProration < 1e-7f) {
				// Protect against divide-by-zero
				fConfidence = 1.0f;
			}
			else {
				// Example: a skipped field of weight 0.2 leaves proration 0.8; weighted factors
				// summing to 0.6 then give 0.6 / 0.8 = 0.75.
				fConfidence /= fProration;
			}
		}

		return fConfidence;
	}

	/**
	 * Concrete classes must implement this method to provide a numerial
	 * multiplier (between 0.0 and 1.0, inclusive) for the address field.
	 * 
	 * @param index
	 *            - Criteria index, e.g., STATE
	 * @param outputPrecision
	 *            - output Candidate precision
	 * @param fieldsMatching
	 *            - type of object containing the match information
	 * @param parsedInputAddressMap
	 *            - input parsed address map
	 * @param address
	 *            - input address
	 * @return -ve value if not useful, or the multiply value between 0.0 and
	 *         1.0.
	 */
	protected abstract float getFactor(int index,String outputPrecision,FieldsMatching fieldsMatching,Map<String, String> parsedInputAddressMap,Address address, Preferences preferences, CapabilitiesResponse capabilitiesResponse);

}
