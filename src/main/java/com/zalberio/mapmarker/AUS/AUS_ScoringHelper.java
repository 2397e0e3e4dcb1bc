package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StringScorer;
import com.zalberio.mapmarker.core.parser.IParseHelper;
import com.zalberio.mapmarker.generic.GenericScoringHelper;

/**
 * Makes the Australian parsed addresses, which carry the level and PO box of the input, their
 * copies, and the scoring addresses made from them.
 */
public class AUS_ScoringHelper extends GenericScoringHelper implements IParseHelper
{
    static
    {
        setStringScorer(new StringScorer(true));
    }

    public Address makeParsedAddress()
    {
        return new AUS_ParsedAddress();
    }

    public Address makeParsedAddressCopy(Address pa)
    {
        return new AUS_ParsedAddress(pa);
    }

    public ScoringAddress makeScoringAddress(Address addr, IConstraints constraints, IHandler handler)
    {
        ScoringAddress scoringAddress = new AUS_ScoringAddress(addr);
        scoringAddress.setCharsToIgnore(handler.getMatcherConstants().getStreetMatcherConstants().getCharsToIgnore());
        constraints.setHandler(handler);
        return scoringAddress;
    }
}
