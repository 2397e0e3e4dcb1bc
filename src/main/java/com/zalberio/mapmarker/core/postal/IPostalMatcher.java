/*
 * Matches the address pa against the retrieved candidates under constraints, returning a raw List
 * or throwing MatcherException.
 */
package com.zalberio.mapmarker.core.postal;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.core.matcher.MatcherException;
import java.util.List;

public interface IPostalMatcher
{

    List matchPostal(IConstraints constraints, Address pa, IRetrievedCandidates candidateInfo) throws MatcherException;
}
