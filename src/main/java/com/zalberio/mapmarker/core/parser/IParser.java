/*
 * Parses one address under constraints into an array of addresses, or throws ParserException.
 */
package com.zalberio.mapmarker.core.parser;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;

public interface IParser
{

    Address[] parse(Address address, IConstraints constraints) throws ParserException;
}
