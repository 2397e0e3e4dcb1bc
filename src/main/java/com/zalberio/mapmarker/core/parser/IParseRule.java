/*
 * A rule applied to the addresses ura and pa under constraints, which may throw ParserException.
 */
package com.zalberio.mapmarker.core.parser;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;

public interface IParseRule
{

    void parse(Address ura, Address pa, IConstraints constraints) throws ParserException;
}
