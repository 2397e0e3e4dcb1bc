package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StringScorer;
import com.zalberio.mapmarker.core.IScoringHelper;

import java.util.Locale;

/**
 * Makes the Canadian scoring addresses, which carry whether the input came as a
 * single line and whether a retry removed a word from it.
 */
public class CAN_ScoringHelper implements IScoringHelper
{
	public StringScorer makeStringScorer()
	{
		return new StringScorer(true, Locale.ENGLISH, null, true);
	}

	public ScoringAddress makeScoringAddress(Address address, IConstraints constraints, IHandler handler)
	{
		CAN_IConstraints canConstraints = CAN_Constraints.convertFromConstraints(constraints);
		CAN_ScoringAddress scoringAddress = new CAN_ScoringAddress(address,
			constraints.getCustomString("ORIGINAL_SINGLE_LINE") != null,
			canConstraints.isRemovedStartEndWordforRetry());
		// The characters to ignore come from the handler passed in, which the constraints then hold.
		scoringAddress.setCharsToIgnore(handler.getMatcherConstants().getStreetMatcherConstants().getCharsToIgnore());
		constraints.setHandler(handler);
		return scoringAddress;
	}

	public Address makeParsedAddressCopy(Address address)
	{
		return new CAN_ParsedAddress(address);
	}
}
