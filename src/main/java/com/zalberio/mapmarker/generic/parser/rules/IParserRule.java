/*
 * Contract for one parsing step. It edits the shared address buffer in place and may fill Address
 * fields, using the initializer's patterns and lookups.
 */
package com.zalberio.mapmarker.generic.parser.rules;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.generic.parser.GenericInitializer;

public interface IParserRule {
	public void processRule(StringBuffer strPattern, Address address, GenericInitializer parserInitializer) throws ParserException;
}
