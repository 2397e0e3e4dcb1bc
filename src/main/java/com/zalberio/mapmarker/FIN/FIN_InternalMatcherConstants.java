/*
 * Supplies the street matcher's score settings with matched and blank weights held as
 * FIN_FieldScores, plus an exemption cut-off that starts at 1.0; the typed getters cast the
 * inherited score sets back to FIN_FieldScores.
 */
package com.zalberio.mapmarker.FIN;

import com.zalberio.mapmarker.common.InternalMatcherConstants;

public class FIN_InternalMatcherConstants extends InternalMatcherConstants {
	private double m_exemptionCutOff = 1.0;
	
	/**
	 * Default constructor
	 */
	public FIN_InternalMatcherConstants()
	{
		super();
		
		// Both score sets are replaced by FIN_FieldScores here, which the casts in getFINMatched
		// and getFINBlank depend on.
		matched = new FIN_FieldScores();
		blank = new FIN_FieldScores();
	}
	
	/**
	 * Copy Constructor
	 * @param cons The MatcherConstants to base this on.
	 */
	public FIN_InternalMatcherConstants(InternalMatcherConstants cons)
	{
		super();
		
		if (cons == null)
			throw new IllegalArgumentException("cons can not be null.");
		
		// The copy carries over the blank and matched weights, additional-fields cut-off,
		// characters to ignore and close-match cut-off; the exemption cut-off is not copied and
		// stays 1.0.
		blank = new FIN_FieldScores(cons.getBlank());
		matched = new FIN_FieldScores(cons.getMatched());
		
		setAdditionalFieldsCutOff(cons.getAdditionalFieldsCutOff());
		setCharsToIgnore(cons.getCharsToIgnore());
		setCloseMatchCutOff(cons.getCloseMatchCutOff());
	}

	public FIN_FieldScores getFINMatched() {
		return (FIN_FieldScores)getMatched();
	}
	
	public FIN_FieldScores getFINBlank() {
		return (FIN_FieldScores)getBlank();
	}
	
	public double getExemptionCutOff() {
		return m_exemptionCutOff;
	}
	
	public void setExemptionCutOff(double cutoff) {
		m_exemptionCutOff = cutoff;
	}
}
