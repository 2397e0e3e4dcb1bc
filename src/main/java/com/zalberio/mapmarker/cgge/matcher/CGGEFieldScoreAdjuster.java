package com.zalberio.mapmarker.cgge.matcher;

import com.zalberio.mapmarker.cgge.MatchingOptions;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;

/**
 * Adjusts the scores of a scored candidate for a country's own rules; the matcher calls it once
 * the combined scores are set. This default keeps the scores as they are.
 */
public class CGGEFieldScoreAdjuster {

	public void adjustScores(InternalScoringAddress cand, ParsedAddress pAddr, MatchingOptions matchingOptions) {
	}
}
