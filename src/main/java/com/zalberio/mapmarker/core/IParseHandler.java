/*
 * Returns void, so parsed results must be kept in the arguments or the handler; may throw
 * ParserException.
 */
package com.zalberio.mapmarker.core;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.ParserException;

public interface IParseHandler
{

    void getParsedAddresses(Address addrToParse, IConstraints constraints) throws ParserException;
}
