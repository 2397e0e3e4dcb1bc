package com.zalberio.mapmarker.CAN.retries;

import com.zalberio.mapmarker.CAN.CAN_ParsedAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.core.address.ICoreStreetGeocoder;

/**
 * A retry of a Canadian address search: it changes the parsed address that the handler searches
 * with, and reports in its RetryResult whether it did.
 */
public abstract class AbstractRetry
{
	public abstract RetryResult apply(IConstraints constraints, CAN_ParsedAddress spa) throws MapMarkerInternalException;

	/** Makes the address the one the street geocoder searches with. */
	protected void setSearchParsedAddress(IHandler handler, CAN_ParsedAddress address)
	{
		((ICoreStreetGeocoder) handler).setSearchParsedAddress(address);
	}

	/** Makes the address the handler's parsed address. */
	protected void setParsedAddress(IHandler handler, CAN_ParsedAddress address)
	{
		handler.setParsedAddress(address);
	}
}
