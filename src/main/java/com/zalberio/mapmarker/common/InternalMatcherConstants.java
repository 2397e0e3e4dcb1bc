/*
 * Holds matcher settings: scores for matched and blank fields, a close-match cut-off, an
 * additional-fields cut-off, and characters to ignore.
 */
package com.zalberio.mapmarker.common;

public class InternalMatcherConstants {
	
	/**
	 * Both FieldScores objects exist from construction and have no setters, so callers change them
	 * through the returned references. Cut-offs default to 0.0 and charsToIgnore to null.
	 */
	protected FieldScores matched = new FieldScores();
	protected FieldScores blank =  new FieldScores();
	protected double closeMatchCutOff = 0.0;
	protected double additionalFieldsCutOff = 0.0;
	protected String charsToIgnore = null;
	
    public FieldScores getMatched() {
        return matched;
    }
    public FieldScores getBlank() {
        return blank;
    }
	public void setCloseMatchCutOff(double closeMatchCutOff) {
		this.closeMatchCutOff = closeMatchCutOff;
	}
	public double getCloseMatchCutOff() {
		return closeMatchCutOff;
	}
	public void setAdditionalFieldsCutOff(double additionalFieldsCutOff) {
		this.additionalFieldsCutOff = additionalFieldsCutOff;
	}
	public double getAdditionalFieldsCutOff() {
		return additionalFieldsCutOff;
	}
	public void setCharsToIgnore(String charsToIgnore) {
		this.charsToIgnore = charsToIgnore;
	}
	public String getCharsToIgnore() {
		return charsToIgnore;
	}
}
