package com.zalberio.mapmarker.cgge.matcher;

import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;

import java.util.Comparator;

/**
 * Orders candidates from the worst to the best: close matches above the others, then by
 * combined score, then the candidate of the dictionary of higher priority (lower number) above.
 */
public class CGGEInternalScoringAddressComparator implements Comparator<InternalScoringAddress> {

	public int compare(InternalScoringAddress a, InternalScoringAddress b) {
		if (a.isCloseMatch() != b.isCloseMatch()) {
			return a.isCloseMatch() ? 1 : -1;
		}
		int c = Double.compare(a.getCombinedScore(), b.getCombinedScore());
		return c != 0 ? c : Integer.compare(b.getDictionaryUsagePriority(), a.getDictionaryUsagePriority());
	}
}
