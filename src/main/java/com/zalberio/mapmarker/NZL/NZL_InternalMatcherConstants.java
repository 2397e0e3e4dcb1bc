package com.zalberio.mapmarker.NZL;

import com.zalberio.mapmarker.common.InternalMatcherConstants;

/**
 * New Zealand matcher constants: the cut-offs of the location score that apply when the input
 * lacks the postcode, the suburb or the town, or has all three. A cut-off that was not set is the
 * additional fields cut-off.
 */
public class NZL_InternalMatcherConstants extends InternalMatcherConstants {

	private Double m_noPostcodeExemptionCutOff;
	private Double m_noSuburbExemptionCutOff;
	private Double m_noTownExemptionCutOff;
	private Double m_allLocationsExemptionCutOff;

	public NZL_InternalMatcherConstants() {
	}

	/**
	 * creates a NZL_InternalMatcherConstants from another InternalMatcherConstants
	 * @param cons the constants to copy, must not be null
	 */
	public NZL_InternalMatcherConstants(InternalMatcherConstants cons) {
		if (cons == null) throw new IllegalArgumentException("cons can not be null.");
		blank = cons.getBlank();
		matched = cons.getMatched();
		setAdditionalFieldsCutOff(cons.getAdditionalFieldsCutOff());
		setCharsToIgnore(cons.getCharsToIgnore());
		setCloseMatchCutOff(cons.getCloseMatchCutOff());
	}

	private double valueOf(Double cutOff) {
		return cutOff != null ? cutOff.doubleValue() : getAdditionalFieldsCutOff();
	}

	public double getNoPostcodeExemptionCutOff() { return valueOf(m_noPostcodeExemptionCutOff); }

	public void setNoPostcodeExemptionCutOff(double cutOff) { m_noPostcodeExemptionCutOff = cutOff; }

	public double getNoSuburbExemptionCutOff() { return valueOf(m_noSuburbExemptionCutOff); }

	public void setNoSuburbExemptionCutOff(double cutOff) { m_noSuburbExemptionCutOff = cutOff; }

	public double getNoTownExemptionCutOff() { return valueOf(m_noTownExemptionCutOff); }

	public void setNoTownExemptionCutOff(double cutOff) { m_noTownExemptionCutOff = cutOff; }

	public double getAllLocationsExemptionCutOff() { return valueOf(m_allLocationsExemptionCutOff); }

	public void setAllLocationsExemptionCutOff(double cutOff) { m_allLocationsExemptionCutOff = cutOff; }
}
