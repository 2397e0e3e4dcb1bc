/*
 * Turns one input address into the candidate that standardizing works from.
 */
package com.zalberio.mapmarker.core.standardize;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.IStandardizeCandidate;

public interface IStandardizeHelper
{

    IStandardizeCandidate buildStandardizeCandidate(Address inputAddress);
}
