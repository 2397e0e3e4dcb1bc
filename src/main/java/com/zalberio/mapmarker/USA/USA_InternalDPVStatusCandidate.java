/*
 * Turns split status tokens into a candidate whose three generic fields carry status code, status
 * text and expiration date.
 */
package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;

public class USA_InternalDPVStatusCandidate  implements ICandidate
{
	private String m_StatusCode;
	private String m_StatusString;
	private String m_ExpirationDate;
	
	public USA_InternalDPVStatusCandidate(String[] tokens)
	{
		// A case-insensitive "true" first token (with three or more tokens) maps to code "0" and
		// leaves the text null; {"TRUE","a","b"} gives "0", null, "b".
		if (tokens != null && tokens.length > 2 && 
					tokens[0].equalsIgnoreCase("true"))
		{
			m_ExpirationDate = tokens[2];
			m_StatusCode = "0";
		}
		else if (tokens != null && tokens.length > 2 && 
				!tokens[0].equalsIgnoreCase("true"))
		{
			m_StatusCode = tokens[0];
			m_StatusString = tokens[1];
			m_ExpirationDate = tokens[2];
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zalberio.mapmarker.common.ICandidate#isCloseMatch()
	 */
	public boolean isCloseMatch()
	{
		return false;
	}

	/**
	 * With null or fewer than three tokens, all three fields stay null here.
	 */
	public CandidateAddress toCandidateAddress(Address handlerInputAddress, IConstraints constraints)
	{
		CandidateAddress addr = new CandidateAddress();
		addr.setGenericField1(m_StatusCode);
		addr.setGenericField2(m_StatusString);
		addr.setGenericField3(m_ExpirationDate);
		return addr;
	}
}
