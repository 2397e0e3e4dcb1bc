package com.zalberio.mapmarker.core;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StringScorer;

public final class CoreScoringHelper implements IScoringHelper {

  public StringScorer makeStringScorer()
  {
    return new StringScorer(true);
  }

  public ScoringAddress makeScoringAddress(Address addr, IConstraints constraints, IHandler handler)
  {
    //initialize the characters to ignore from the street matcher constants.
    ScoringAddress scoreAddress = new ScoringAddress(addr);
    // The characters to ignore come from the given handler, which is then set on the caller's
    // constraints, and that change remains after return.
    scoreAddress.setCharsToIgnore(handler.getMatcherConstants().getStreetMatcherConstants().getCharsToIgnore());
    constraints.setHandler(handler);
    return scoreAddress;
  }

  public Address makeParsedAddressCopy(Address addr)
  {
    return new AddressImpl(addr);
  }


}
