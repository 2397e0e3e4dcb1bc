package com.zalberio.mapmarker.FIN;

import java.util.Comparator;

/**
 * Comparator used to find candidates with multiple segments specific to Finland
 * 
 */
public class FIN_StreetMultipleSegmentComparator implements Comparator {

	/**
	 * Orders candidates by street offset, post code, area name 3 score, place
	 * name score and address number score.
	 * 
	 * @param o1
	 * @param o2
	 * @return int
	 */
	@Override
	public int compare(Object o1, Object o2) {
		FIN_InternalCandidateAddress f1 = (FIN_InternalCandidateAddress) o1;
		FIN_InternalCandidateAddress f2 = (FIN_InternalCandidateAddress) o2;
		// Every key sorts ascending: offset, then post code, then area name 3, place name and
		// address number scores. Higher scores therefore sort later.
		long f1SO = f1.getStreetOffset();
		long f2SO = f2.getStreetOffset();
		// Post codes are compared before offsets are checked, so getPostCode1 on the first
		// candidate is called even when the offsets differ.
		int f1PC = f1.getPostCode1().compareTo(f2.getPostCode1());
		if (f1SO == f2SO) {
			if (f1PC == 0) {
				if (f1.getAreaName3Score() == f2.getAreaName3Score()) {
					if (f1.getPlaceNameScore() == f2.getPlaceNameScore()) {
						if (f1.getAddressNumberScore() == f2
								.getAddressNumberScore()) {
							return 0;
						} else if (f1.getAddressNumberScore() > f2
								.getAddressNumberScore()) {
							return 1;
						} else {
							return -1;
						}
					} else if (f1.getPlaceNameScore() > f2.getPlaceNameScore()) {
						return 1;
					} else {
						return -1;
					}
				} else if (f1.getAreaName3Score() > f2.getAreaName3Score()) {
					return 1;
				} else {
					return -1;
				}
			} else if (f1PC > 0) {
				return 1;
			} else {
				return -1;
			}
		} else if (f1SO < f2SO) {
			return -1;
		} else {
			return 1;
		}
	}
}
