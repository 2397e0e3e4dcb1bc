package com.zalberio.mapmarker.cgge;

import com.zalberio.mapmarker.cgge.address.InternalIntersectionScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;

/**
 * Decides, per country, when an intersection candidate is good enough to stop the search, and
 * how many intersection candidates to keep.
 */
public interface ICGGEIntersectionHelper {

	void init(String country, String language) throws CGGEInternalException;

	boolean shortCircuitIntersection(InternalIntersectionScoringAddress intersection, ParsedAddress parsed);

	int computeCandidateCountForIntersection(int candidateCount);
}
