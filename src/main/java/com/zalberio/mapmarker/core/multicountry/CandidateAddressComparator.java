package com.zalberio.mapmarker.core.multicountry;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

/**
 *	This comparator makes the following comparisons of candidates:
 *	1) close-match preferred to non-close-match
 *	2) a candidate with a precision code (at least 2 chars) is preferred to
 *	   one without; street ('S') precision is preferred to any other type
 *	3) for precision codes of the same type, the candidate with the highest
 *	   LocationPrecision is considered 'best', followed by type-specific tests
 *
 */
public class CandidateAddressComparator implements Comparator<CandidateAddress> {

	/**
	 * Only consulted when both codes are usable, neither is street, and their first characters
	 * differ; false by default, so 'G' is then preferred.
	 */
	private boolean preferZoverGatSameLevel;
	// this flags if 'A' is preferred over 'U' in the case where
	// all else is equal
	private boolean preferADoverUD = true;

	public CandidateAddressComparator() {
		preferZoverGatSameLevel = false;
	}

	/**
	 * A negative result puts first ahead of second, so an ascending sort leaves the best candidate
	 * at index 0.
	 */
	@Override
	public int compare(CandidateAddress first, CandidateAddress second) {
		// if both or neither candidates are close matches, check the precision code
		if (first.isCloseMatch() && !second.isCloseMatch()) {
			return -1;
		} else if (second.isCloseMatch() && !first.isCloseMatch()) {
			return 1;
		}
		String mine = first.getPrecisionCode();
		String other = second.getPrecisionCode();
		char myC, otherC;
		// A null code or one under two characters counts as no code: two such candidates compare
		// equal, and a usable code always sorts first.
		if (mine == null || mine.length() < 2) {
			if (other == null || other.length() < 2) {
				return 0;
			} else {
				return 1;
			}
		} else if (other == null || other.length() < 2) {
			return -1;
		} else {
			myC = mine.charAt(0);
			otherC = other.charAt(0);
			if (myC != otherC) {
				// both precision codes are not the same type
				// note that Street is always globally preferred
				if (myC == 'S') {
					return -1;
				} else if (otherC == 'S') {
					return 1;
				} else if (preferZoverGatSameLevel) {
					if (myC == 'Z') {
						return -1;
					} else if (otherC == 'Z') {
						return 1;
					} else {
						return 0;
					}
				} else {
					if (myC == 'G') {
						return -1;
					} else if (otherC == 'G') {
						return 1;
					} else {
						return 0;
					}
				}
			} else {
				// same precision type; compare the type-specific details

				if (myC == 'S') {
					// two street matches
					int myMisses = countMisses(mine);
					// Fewer misses wins outright, before LocationPrecision is looked at.
					int otherMisses = countMisses(other);
					if (myMisses < otherMisses) {
						return -1;
					}
					else if (otherMisses < myMisses) {
						return 1;
					}
					// if number of misses equal, try LocPrecision
					else if (first.getLocationPrecision() >
					   second.getLocationPrecision()) {
						return -1;
					}
					else if (first.getLocationPrecision() <
					   second.getLocationPrecision()) {
						return 1;
					}
					// if LP equal, try modifiers (only if lengths match)
					else if (mine.length() == other.length()) {
						// The modifier is the last character of the code and is only compared when
						// both codes have the same length.
						myC = mine.charAt(mine.length() - 1);
						otherC = other.charAt(other.length() - 1);
						if (myC != otherC) {
							// With the flag set (the default), 'A' wins when the modifiers differ;
							// otherwise 'U' wins.
							if (preferADoverUD) {
								if (myC == 'A') {
									return -1;
								}
								else if (otherC == 'A') {
									return 1;
								}
								else {
									return 0;
								}
							} else {
								// U always over D or A
								if (myC == 'U') {
									return -1;
								}
								else if (otherC == 'U') {
									return 1;
								}
								else {
									return 0;
								}
							}
						}
						else {
							// everything is the same...
							return 0;
						}
					}
					else {
						// everything is the same...
						return 0;
					}
				}
				else if (myC == 'G') {
					/* order is LP > Name3 > Name4 > Name1 > Name2 */
					if (first.getLocationPrecision() > second.getLocationPrecision()) {
						return -1;
					} else if (first.getLocationPrecision() < second.getLocationPrecision()) {
						return 1;
					} else if (first.doesAreaName3Match() && !second.doesAreaName3Match()) {
						return -1;
					} else if (!first.doesAreaName3Match() && second.doesAreaName3Match()) {
						return 1;
					} else if (first.doesAreaName4Match() && !second.doesAreaName4Match()) {
						return -1;
					} else if (!first.doesAreaName4Match() && second.doesAreaName4Match()) {
						return 1;
					} else if (first.doesAreaName1Match() && !second.doesAreaName1Match()) {
						return -1;
					} else if (!first.doesAreaName1Match() && second.doesAreaName1Match()) {
						return 1;
					} else if (first.doesAreaName2Match() && !second.doesAreaName2Match()) {
						return -1;
					} else if (!first.doesAreaName2Match() && second.doesAreaName2Match()) {
						return 1;
					}
				} else if (myC == 'Z') {
					if (first.getLocationPrecision() > second.getLocationPrecision()) {
						return -1;
					} else if (first.getLocationPrecision() < second.getLocationPrecision()) {
						return 1;
					} else if (first.doesPostalCode1Match() && !second.doesPostalCode1Match()) {
						return -1;
					} else if (!first.doesPostalCode1Match() && second.doesPostalCode1Match()) {
						return 1;
					}
				}
			}
		}
		// Reached when G or Z candidates tie on every test, or when both codes share some other
		// type letter.
		return 0;
	}

	/**
	 * counts how many '-' (missed) characters are in the precision code,
	 * so that the code with fewer misses is considered the 'best', always.
	 */
	private int countMisses(String str) {
		String missed = StringUtilities.trimToChars(str, "-");
		return missed.length();
	}

	/**
	 * when a strategy is supplied that prefers zip code over any gazetteer
	 * name even if they're nominally in the same level location code,
	 * then pass in 'true'
	 */
	public void setPreferZoverGatSameLevel(boolean preferZoverGatSameLevel) {
		this.preferZoverGatSameLevel = preferZoverGatSameLevel;
	}

	public void setPreferADoverUD(boolean preferADoverUD) {
		this.preferADoverUD = preferADoverUD;
	}
}
