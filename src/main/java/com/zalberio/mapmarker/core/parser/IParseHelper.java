/*
 * Supplies an address object for holding a parse result.
 */
package com.zalberio.mapmarker.core.parser;

import com.zalberio.mapmarker.common.Address;

public interface IParseHelper
{

    Address makeParsedAddress();
}
