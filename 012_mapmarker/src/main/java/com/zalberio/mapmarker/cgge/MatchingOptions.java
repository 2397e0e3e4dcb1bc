package com.zalberio.mapmarker.cgge;

/**
 * The cut-offs of the matcher: the least score (0 to 1) of a street and of a postal field that
 * counts as matched, and the least combined score of a close match.
 */
public class MatchingOptions {

	private double m_streetFieldCutoff = 0.6;
	private double m_postalFieldCutoff = 0.6;
	private double m_closeMatchCutoff = 0.9;

	public double getStreetFieldCutoff() {
		return m_streetFieldCutoff;
	}

	public void setStreetFieldCutoff(double cutoff) {
		m_streetFieldCutoff = cutoff;
	}

	public double getPostalFieldCutoff() {
		return m_postalFieldCutoff;
	}

	public void setPostalFieldCutoff(double cutoff) {
		m_postalFieldCutoff = cutoff;
	}

	public double getCloseMatchCutoff() {
		return m_closeMatchCutoff;
	}

	public void setCloseMatchCutoff(double cutoff) {
		m_closeMatchCutoff = cutoff;
	}
}
