package com.pb.addressing.confidence;

/**
 * Weights of the confidence fields (indexed by Confidence.STATE ... APARTMENT_NUMBER, summing to
 * 1.0) and the factor that each field status outcome gives.
 */
public class ConfidenceContext {

	/** Weights of STATE, COUNTY, CITY, POSTAL_CODE, STREET_NAME, HOUSE_NUMBER, APARTMENT_NUMBER. */
	private final float[] weights = { 0.10f, 0.05f, 0.20f, 0.20f, 0.25f, 0.15f, 0.05f };

	/**
	 * Factors by outcome: ConfidenceFieldStatus.MATCHED, NOT_MATCHED, NOT_IN_INPUT, UNKNOWN.
	 * An outcome of -1 (field not supported) gives -1, so the field is skipped.
	 */
	private final float[] factors = { 1.0f, 0.0f, 0.75f, 0.5f };

	public float getWeight(int field) {
		if (field < 0 || field >= weights.length)
			return 0.0f;
		return weights[field];
	}

	public float getFactor(int field, int outcome) {
		if (outcome < 0 || outcome >= factors.length)
			return -1.0f;
		return factors[outcome];
	}
}
