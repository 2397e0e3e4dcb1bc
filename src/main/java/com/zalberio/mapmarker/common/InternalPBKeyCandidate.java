package com.zalberio.mapmarker.common;

/**
 * A candidate found by its point block key (PBKEY), wrapping the street
 * candidate that holds the key.
 */
public class InternalPBKeyCandidate
{
	private final InternalCandidateAddress m_address;

	public InternalPBKeyCandidate(InternalCandidateAddress address)
	{
		m_address = address;
	}
}
