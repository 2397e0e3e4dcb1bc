package com.zalberio.mapmarker.core.matcher;

import com.zalberio.mapmarker.common.Address;
import java.util.List;

public interface IMatcher
{

    List filterIntersectionCloseMatches(Address[] inputAddresses, List intersectionCandidates);

    List filterCloseMatches(Address[] inputAddresses, List candidates);
}
