package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.CAN.retries.AbstractRetry;
import com.zalberio.mapmarker.CAN.retries.ReParseWithLastTokenAsUnitRetry;
import com.zalberio.mapmarker.CAN.retries.RetryResult;
import com.zalberio.mapmarker.CAN.retries.TreatNOAsUnitTypeRetry;
import com.zalberio.mapmarker.CAN.retries.moveTypeSTandFirstWordOfCitySLOnlyRetry;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.core.address.CoreStreetSingleAddressGeocoder;
import com.zalberio.mapmarker.core.address.ICoreStreetGeocoder;
import com.zalberio.mapmarker.core.address.IStreetSingleAddressGeocoder;

import java.util.List;

/**
 * When a Canadian address search finds no close match, the street geocoder asks
 * for a new case: each retry is tried in turn on the address searched with, and
 * the first one that changes it is searched again. A handler is built for each
 * address, so the retries are tried once per address.
 */
public class CAN_StreetSingleAddressGeocoder implements IStreetSingleAddressGeocoder
{
	private final AbstractRetry[] m_retries = {
		new TreatNOAsUnitTypeRetry(),
		new ReParseWithLastTokenAsUnitRetry(),
		new moveTypeSTandFirstWordOfCitySLOnlyRetry()};

	/** the next retry to try */
	private int m_nextRetry;

	private final IStreetSingleAddressGeocoder m_core = new CoreStreetSingleAddressGeocoder();

	public boolean generateNewCase(IConstraints constraints) throws MapMarkerInternalException
	{
		ICoreStreetGeocoder handler = (ICoreStreetGeocoder) constraints.getHandler();
		while (m_nextRetry < m_retries.length)
		{
			RetryResult result = m_retries[m_nextRetry++].apply(constraints, (CAN_ParsedAddress) handler.getSearchParsedAddress());
			if (result.isApplied())
				return true;
		}
		return false;
	}

	public void combineCandidateLists(List combinedCandidateList, List matchedCandidateList)
	{
		m_core.combineCandidateLists(combinedCandidateList, matchedCandidateList);
	}

	public void removeDuplicateCandidates(List combinedCandidateList)
	{
		m_core.removeDuplicateCandidates(combinedCandidateList);
	}
}
