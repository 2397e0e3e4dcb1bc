package com.zalberio.mapmarker.NZL;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StringScorer;
import com.zalberio.mapmarker.generic.GenericScoringHelper;

/**
 * New Zealand scoring helper, for geocoding and for the browse keys of the data build: the
 * fields are scored as plain strings, ignoring the characters of the street matcher constants.
 */
public class NZL_ScoringHelper extends GenericScoringHelper
{
	static
	{
		setStringScorer(new StringScorer(true));
	}

	public ScoringAddress makeScoringAddress(Address addr, IConstraints constraints, IHandler handler)
	{
		ScoringAddress scoringAddress = new ScoringAddress(addr);
		scoringAddress.setCharsToIgnore(handler.getMatcherConstants().getStreetMatcherConstants().getCharsToIgnore());
		constraints.setHandler(handler);
		return scoringAddress;
	}
}
