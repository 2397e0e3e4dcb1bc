/*
 * Carries one support flag through the candidate path: toCandidateAddress returns an otherwise
 * empty address whose first generic field holds the flag as "true" or "false".
 */
package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;

public class USA_InternalDPVLACSLinkSupportCandidate implements ICandidate
{
	private boolean m_bSupported;
	
	public USA_InternalDPVLACSLinkSupportCandidate(boolean bSupported)
	{
		m_bSupported = bSupported;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalberio.mapmarker.common.ICandidate#isCloseMatch()
	 */
	public boolean isCloseMatch()
	{
		// Never counts as a close match, whatever the flag.
		return false;
	}

	public CandidateAddress toCandidateAddress(Address handlerInputAddress, IConstraints constraints)
	{
		CandidateAddress addr = new CandidateAddress();
		addr.setGenericField1(String.valueOf(m_bSupported));
		return addr;
	}
}
