/*
 * Builds an intersection candidate from two crossing street candidates, each score the plain mean
 * of theirs, close only when both are.
 */
package com.zalberio.mapmarker.cgge.address;

/**
 * An intersection candidate: the two street candidates that cross, its scores combining theirs.
 */
public class InternalIntersectionScoringAddress extends InternalScoringAddress {

	private final InternalScoringAddress m_first;
	private final InternalScoringAddress m_second;

	public InternalIntersectionScoringAddress(InternalScoringAddress first, InternalScoringAddress second) {
		m_first = first;
		m_second = second;
		// Example: street scores 0.9 and 0.7 give 0.8. The implicit superclass constructor leaves
		// no record, so getAddressType returns 0.
		setCombinedStreetScore((first.getCombinedStreetScore() + second.getCombinedStreetScore()) / 2);
		setCombinedPostalScore((first.getCombinedPostalScore() + second.getCombinedPostalScore()) / 2);
		setCombinedScore((first.getCombinedScore() + second.getCombinedScore()) / 2);
		setCloseMatch(first.isCloseMatch() && second.isCloseMatch());
	}

	public InternalScoringAddress getFirstCandidate() {
		return m_first;
	}

	public InternalScoringAddress getSecondCandidate() {
		return m_second;
	}
}
