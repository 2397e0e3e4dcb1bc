package com.zalberio.mapmarker.CHE;

import com.zalberio.mapmarker.common.InternalMatcherConstants;

public class CHE_InternalMatcherConstants extends InternalMatcherConstants {
	/**
	 * Default of 1. The copy constructor does not take this value from its source, so a copy keeps
	 * 1.
	 */
	private double m_exemptionCutOff =1;
	
	/**
	 * Both constructors store CHE_FieldScores in matched and blank, which the casts in
	 * getCHEMatched and getCHEBlank rely on.
	 */
	public CHE_InternalMatcherConstants(){
		matched = new CHE_FieldScores();
		blank = new CHE_FieldScores();		
	}
	
	/**
	 * creates a CHE_InternalMatcherConstants from another InternalMatcherConstants
	 * @param cons the constants to copy, must not be null
	 */
	public CHE_InternalMatcherConstants(InternalMatcherConstants cons){
		if (cons==null) throw new IllegalArgumentException("cons can not be null.");
		// Scores are rewrapped as CHE_FieldScores rather than shared, so the casts below hold for
		// copies too.
		blank = new CHE_FieldScores(cons.getBlank());
		matched = new CHE_FieldScores(cons.getMatched());
		setAdditionalFieldsCutOff(cons.getAdditionalFieldsCutOff());
		setCharsToIgnore(cons.getCharsToIgnore());
		setCloseMatchCutOff(cons.getCloseMatchCutOff());
	}

	/**
     * returns the CHEMatched field scores
     */
    public CHE_FieldScores getCHEMatched() {
        return (CHE_FieldScores)getMatched();
    }

	/**
     * returns the CHEBlank field scores
     */
    public CHE_FieldScores getCHEBlank() {
        return (CHE_FieldScores)getBlank();
    }

	/**
	 * @return Returns the exemptionCutOff.
	 */
	public double getExemptionCutOff() {
		return m_exemptionCutOff;
	}
	/**
	 * @param cutoff The exemptionCutOff to set.
	 */
	public void setExemptionCutOff(double cutoff) {		
		m_exemptionCutOff = cutoff;
	}	
}
