package com.zalberio.mapmarker.USA.parser;

import com.zalberio.mapmarker.USA.USA_ParsedAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.IParseHelper;

/**
 * The USA parser helper: the parse rules fill a USA_ParsedAddress.
 */
public final class USA_ParseHelper implements IParseHelper
{
	/**
	 * @see IParseHelper#makeParsedAddress()
	 */
	public Address makeParsedAddress()
	{
		return new USA_ParsedAddress();
	}
}
