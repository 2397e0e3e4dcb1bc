package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalPBKeyCandidate;

/**
 * A Canadian candidate found by its point block key.
 */
public class CAN_InternalPBKeyCandidate extends InternalPBKeyCandidate
{
	public CAN_InternalPBKeyCandidate(InternalCandidateAddress address)
	{
		super(address);
	}
}
