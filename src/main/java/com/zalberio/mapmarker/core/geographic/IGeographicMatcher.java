/*
 * Matches a parsed address against retrieved candidates under the given constraints and returns a
 * List, or throws MatcherException.
 */
package com.zalberio.mapmarker.core.geographic;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.core.matcher.MatcherException;
import java.util.List;

public interface IGeographicMatcher
{

    List matchGeographic(IConstraints constraints, Address parsedAddress, IRetrievedCandidates candidateInfo) throws MatcherException;
}
