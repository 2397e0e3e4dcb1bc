package com.zalberio.mapmarker.cgge;

import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;

/**
 * Filters the candidates of a parse before they are converted: of several close matches, those
 * scoring below the best one are no longer close matches. Countries add their own rules.
 */
public class CGGECandidateFilter {

	public void filterCandidates(InternalCandidateList candList, ParsedAddress parsedAddr, GeocodeOptions options)
			throws CGGERuntimeException, CGGEInternalException {
		if (candList.getNumberOfCloseMatches() > 1) {
			filterMultipleCloseCandidates(candList, parsedAddr, options);
		}
	}

	public void filterMultipleCloseCandidates(InternalCandidateList internalCandList, ParsedAddress addr, GeocodeOptions options)
			throws CGGERuntimeException, CGGEInternalException {
		double best = internalCandList.getIndexedCandidate(0).getCombinedScore();
		int kept = 0;
		for (int i = 0; i < internalCandList.getNumberOfCloseMatches(); i++) {
			InternalScoringAddress candidate = internalCandList.getIndexedCandidate(i);
			if (candidate.getCombinedScore() < best - 1e-9) {
				candidate.setCloseMatch(false);
			}
			else {
				kept++;
			}
		}
		internalCandList.setNumberOfCloseMatches(kept);
	}
}
