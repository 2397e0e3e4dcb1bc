package com.zalberio.mapmarker.core.parser;

import UNRESOLVED.com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;

public interface IParseRule
{

    void parse(Address ura, Address pa, IConstraints constraints) throws ParserException, com.zalberio.mapmarker.core.parser.ParserException;
}
