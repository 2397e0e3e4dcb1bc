/*
 * Matches a ScoringAddress against retrieved candidates, and filters candidate or intersection
 * lists against the input addresses; only matchAddress declares MatcherException.
 */
package com.zalberio.mapmarker.core.matcher;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.core.IRetrievedCandidates;

import com.zalberio.mapmarker.common.Address;
import java.util.List;

public interface IMatcher
{

    /**
     * Takes the same Address array as ICloseMatchFilterRule.demoteOther.
     */
    List filterIntersectionCloseMatches(Address[] inputAddresses, List intersectionCandidates);

    List filterCloseMatches(Address[] inputAddresses, List candidates);

    List matchAddress(IConstraints requestMetadata, ScoringAddress parsedAddress, IRetrievedCandidates candidateInfo) throws MatcherException;
}
