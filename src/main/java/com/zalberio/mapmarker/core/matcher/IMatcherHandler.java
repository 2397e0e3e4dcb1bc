/*
 * Per-candidate matching steps: the two compute methods take a parsed address and constants,
 * scoreCandidate and decideCloseMatch work on one candidate, and the list and pair methods prune
 * candidates.
 */
package com.zalberio.mapmarker.core.matcher;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.mapmarker.common.ScoringAddress;
import java.util.List;

public interface IMatcherHandler
{

    void computeMaximumAdditionalFieldScore(Address parsedAddress, InternalMatcherConstants constants);

    void computeMaximumAddressScore(Address parsedAddress, InternalMatcherConstants constants);

    /**
     * Only decideCloseMatch declares MatcherException, and only it takes IMatchPreferences.
     */
    void decideCloseMatch(IMatchPreferences preferences, InternalCandidateAddress candidate, InternalMatcherConstants constants, ScoringAddress scoringAddress) throws MatcherException;

    List removeMultipleSegmentsForStreet(List candidates, IConstraints constraints);

    void scoreCandidate(InternalCandidateAddress candidate, ScoringAddress scoringAddress, InternalMatcherConstants constants);

    /**
     * Compares a pair and answers whether to drop the second, much like the demotion test of
     * ICloseMatchFilterRule.
     */
    boolean removeSecondCandidate(InternalCandidateAddress candidate1, InternalCandidateAddress candidate2);
}
