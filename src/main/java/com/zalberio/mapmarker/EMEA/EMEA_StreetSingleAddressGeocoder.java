/*
 * Forwards candidate list combining and duplicate removal to a CoreStreetSingleAddressGeocoder it
 * creates itself. Search and parsed addresses are passed on to the handler given at construction,
 * so that handler holds the state these setters change.
 */
package com.zalberio.mapmarker.EMEA;

import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.CoreHandler;
import com.zalberio.mapmarker.core.IScoringHelper;
import com.zalberio.mapmarker.core.address.CoreStreetSingleAddressGeocoder;
import com.zalberio.mapmarker.core.address.ICoreStreetGeocoder;
import com.zalberio.mapmarker.core.address.IStreetSingleAddressGeocoder;

import java.util.List;

public abstract class EMEA_StreetSingleAddressGeocoder implements
		IStreetSingleAddressGeocoder
{
    protected IStreetSingleAddressGeocoder		m_coreStreetSingleAddressGeocoder;
    protected CoreHandler              			m_handler;
	protected IScoringHelper					m_scoringHandler;

	/**
	 * The handler must be both a CoreHandler and an ICoreStreetGeocoder, or a cast here throws
	 * ClassCastException. The scoring helper is read once, so a helper set on the handler later is
	 * not seen.
	 */
	public EMEA_StreetSingleAddressGeocoder(IHandler handler)
    {
		m_coreStreetSingleAddressGeocoder
			= new CoreStreetSingleAddressGeocoder();

		m_handler = (CoreHandler) handler;

		m_scoringHandler = ((ICoreStreetGeocoder) handler).getScoringHelper();
		if (m_scoringHandler == null)
		{
		}
	}

	public void combineCandidateLists(List savedCandidates, List newCandidates)
    {
		m_coreStreetSingleAddressGeocoder.combineCandidateLists(
				savedCandidates, newCandidates);
    }

    public void removeDuplicateCandidates(List candidates)
    {
		m_coreStreetSingleAddressGeocoder.removeDuplicateCandidates(
				candidates);
    }

    public void setSearchParsedAddress(Address pa)
    {
        m_handler.setSearchParsedAddress(pa);
    }

    public void setParsedAddress(Address pa)
    {
        m_handler.setParsedAddress(pa);
    }

    public IScoringHelper getScoringHelper()
    {
		return m_scoringHandler;
    }
}
