package com.zalberio.mapmarker.core.parser;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;

/**
 * Implementation class for the core parser helper. 
 */
public final class CoreParseHelper implements IParseHelper
{
	
	/** 
	 * @see IParseHelper#makeParsedAddress()
	 */
	public Address makeParsedAddress()
	{
		// Each call gives a new, empty address for the pre-parse step to fill.
		return new AddressImpl();
	}
	
}
