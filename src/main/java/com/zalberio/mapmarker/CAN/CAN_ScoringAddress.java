package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ScoringAddress;

/**
 * Scoring address of a parsed Canadian address, which also tells whether the
 * input came as a single line and whether a retry removed a word from it.
 */
public class CAN_ScoringAddress extends ScoringAddress
{
	private final boolean m_singleLine;
	private final boolean m_removedStartEndWordforRetry;

	public CAN_ScoringAddress(Address address, boolean singleLine, boolean removedStartEndWordforRetry)
	{
		super(address instanceof CAN_ParsedAddress ? address : new CAN_ParsedAddress(address));
		m_singleLine = singleLine;
		m_removedStartEndWordforRetry = removedStartEndWordforRetry;
	}

	public boolean isSingleLine()
	{
		return m_singleLine;
	}

	public boolean isRemovedStartEndWordforRetry()
	{
		return m_removedStartEndWordforRetry;
	}

	public boolean isQC()
	{
		return ((CAN_ParsedAddress) getAddress()).isQC();
	}

	public String getStationInformation()
	{
		return ((CAN_ParsedAddress) getAddress()).getStationInformation();
	}

	/**
	 * @return the route service type (RR, SS, GD...) the parser found after the street
	 */
	public String getRouteServiceType()
	{
		return ((CAN_ParsedAddress) getAddress()).getAdditionalRouteServiceType();
	}

	public String getRouteServiceNumber()
	{
		return ((CAN_ParsedAddress) getAddress()).getAdditionalRouteServiceNumber();
	}
}
