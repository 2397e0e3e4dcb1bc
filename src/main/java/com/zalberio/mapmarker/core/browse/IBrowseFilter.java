/*
 * Takes browse candidates with the constraints and a parsed address and returns a List; may throw
 * MatcherException.
 */
package com.zalberio.mapmarker.core.browse;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.matcher.MatcherException;
import java.util.List;

public interface IBrowseFilter
{

    List filterAddresses(IConstraints constraints, Address pa, List candidates) throws MatcherException;
}
