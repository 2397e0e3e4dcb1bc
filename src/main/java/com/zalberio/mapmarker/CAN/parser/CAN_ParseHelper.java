package com.zalberio.mapmarker.CAN.parser;

import com.zalberio.mapmarker.CAN.CAN_ParsedAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.IParseHelper;

/**
 * Makes the CAN_ParsedAddress that the Canadian parse rules fill.
 */
public final class CAN_ParseHelper implements IParseHelper
{
	public Address makeParsedAddress()
	{
		return new CAN_ParsedAddress();
	}
}
