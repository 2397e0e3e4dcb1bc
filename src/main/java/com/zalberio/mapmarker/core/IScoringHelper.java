/*
 * Creates the objects scoring needs: an Address from a parsed one, a ScoringAddress from an
 * address, constraints and handler, and a StringScorer.
 */
package com.zalberio.mapmarker.core;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StringScorer;

public interface IScoringHelper
{

    Address makeParsedAddressCopy(Address pa);

    ScoringAddress makeScoringAddress(Address addr, IConstraints constraints, IHandler handler);

    StringScorer makeStringScorer();
}
