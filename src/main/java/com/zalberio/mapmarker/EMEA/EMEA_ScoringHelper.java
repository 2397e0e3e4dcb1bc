/*
 * Hands out a string scorer held in a static field shared by every instance, so makeStringScorer
 * returns null until setStringScorer is called; parsed-address copies are new AddressImpl objects.
 */
package com.zalberio.mapmarker.EMEA;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.StringScorer;
import com.zalberio.mapmarker.core.IScoringHelper;

public abstract class EMEA_ScoringHelper implements IScoringHelper
{
	private static StringScorer m_stringScorer;

	public Address makeParsedAddressCopy(Address pa)
	{
		return new AddressImpl(pa);
	}

	public StringScorer makeStringScorer()
	{
		return m_stringScorer;
	}

	public static void setStringScorer(StringScorer scorer)
	{
		m_stringScorer = scorer;
	}

}
