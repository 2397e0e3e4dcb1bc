package com.zalberio.mapmarker.core.singleline;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.ParserException;

import java.util.List;

/**
 * Splits a single line address into its possible parsings, best first.
 */
public interface ISingleLineParser
{
    List<IAddressParsing> parse(Address input, IConstraints constraints) throws ParserException;
}
