/*
 * Pairwise rule returning true when the first candidate demotes the other, given the input
 * addresses.
 */
package com.zalberio.mapmarker.common.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;

public interface ICloseMatchFilterRule
{

    boolean demoteOther(Address[] inputAddress, ICandidate candAddress, ICandidate otherAddress);
}
