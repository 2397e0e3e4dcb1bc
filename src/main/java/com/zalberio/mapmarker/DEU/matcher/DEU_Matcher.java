/*
 * Adapts the core matcher to the IMatcher interface: each of the three methods passes its
 * arguments unchanged to one CoreMatcher and returns its result. That core matcher is built once
 * from the two rule arrays given to the constructor, and the class holds no state of its own
 * beyond it.
 */
package com.zalberio.mapmarker.DEU.matcher;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.core.matcher.CoreMatcher;
import com.zalberio.mapmarker.core.matcher.IMatcher;
import com.zalberio.mapmarker.core.matcher.MatcherException;

import java.util.List;

/**
 * The DEU matcher: matches and filters with the core matcher, using the DEU close match rules
 * for candidates and for intersections.
 */
public class DEU_Matcher implements IMatcher
{
    /**
     * Final, so every call on this matcher reaches the same core matcher and the same rules.
     */
    private final CoreMatcher m_coreMatcher;

    /**
     * The rules are fixed here, so using other rules needs a new DEU_Matcher.
     */
    public DEU_Matcher(ICloseMatchFilterRule[] closeMatchRules, ICloseMatchFilterRule[] intersectionRules)
    {
        m_coreMatcher = new CoreMatcher(closeMatchRules, intersectionRules);
    }

    public List filterIntersectionCloseMatches(Address[] inputAddresses, List intersectionCandidates)
    {
        return m_coreMatcher.filterIntersectionCloseMatches(inputAddresses, intersectionCandidates);
    }

    public List filterCloseMatches(Address[] inputAddresses, List candidates)
    {
        return m_coreMatcher.filterCloseMatches(inputAddresses, candidates);
    }

    /**
     * There is no catch here, so a MatcherException from the core matcher reaches the caller
     * unchanged.
     */
    public List matchAddress(IConstraints requestMetadata, ScoringAddress parsedAddress, IRetrievedCandidates candidateInfo) throws MatcherException
    {
        return m_coreMatcher.matchAddress(requestMetadata, parsedAddress, candidateInfo);
    }
}
