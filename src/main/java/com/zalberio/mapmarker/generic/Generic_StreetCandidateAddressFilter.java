package com.zalberio.mapmarker.generic;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.common.StreetCandidateAddressFilter;

/**
 * This is the generic street candidate address filter.
 * If the match mode is set to close match and the main address
 * or the input must match, then we need to check to see if the
 * Pre-Dir, Pre-Type, Main Address and Post-Dir all matched at 100 percent.
 * <p>
 * If they did then do the usual score thresholds score check.
 * If they didnt then get outta Dodge.
 */
public class Generic_StreetCandidateAddressFilter extends StreetCandidateAddressFilter
{
	public Generic_StreetCandidateAddressFilter( FieldScores thresholds )
	{
		super(thresholds);
	}

	/**
	 * Checks the given address against the current match mode
	 * and thresholds to see if it should be allowed to pass
	 * through the filter to be added as a candidate.
	 */
	@Override
	public boolean passes(StreetCandidateAddress address, IConstraints constraints)
	{
		// if not set for close matches then only the thresholds apply
		if( !constraints.isReturnCloseCandidatesOnly() )
			return meetsThresholds(address);
		else
		if( constraints.isMustMatchMainAddress() || constraints.isMustMatchInput() )
		{
			// In close-only mode with a must-match constraint, pre-directional, pre-type, main
			// address and post-directional must each score exactly 1.0. The post-type is not
			// checked.
			if( address.getPreDirectionalScore()       != 1.0    || 
				address.getPreThoroughfareTypeScore()   != 1.0    || 
				address.getMainAddressScore()       != 1.0    ||
				address.getPostDirectionalScore() != 1.0    )
				return false;
		}

		// A candidate that passes the exact-match test must still meet the thresholds. Close-only
		// mode without a must-match flag uses the thresholds alone.
		return meetsThresholds(address);
	}
}
