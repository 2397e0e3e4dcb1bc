/*
 * Provides a rule-based address parser by delegating every call to one CoreParser that it creates
 * and owns. Rule flags, added rules and parsing therefore all act on that single instance, so
 * rules added before parse are the ones it uses.
 */
package com.zalberio.mapmarker.EMEA.parser;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.CoreParser;
import com.zalberio.mapmarker.core.parser.IParseRule;
import com.zalberio.mapmarker.core.parser.IParser;
import com.zalberio.mapmarker.core.parser.IRuleBasedParser;
import com.zalberio.mapmarker.core.parser.ParserException;

/**
 * EMEA Parser
 */
public final class EMEA_Parser implements IParser, IRuleBasedParser {
	private CoreParser m_parser;
	
	/**
	 * Creates a EMEA Parser.
	 */
	public EMEA_Parser() {
		// When no flag is given, 255 is passed to CoreParser as is.
		m_parser = new CoreParser(255);
	}

	public EMEA_Parser(int ruleFlag) {
		m_parser = new CoreParser(ruleFlag);
	}
	
	public void setRuleFlag(int rf) {
		m_parser.setRuleFlag(rf);
	}

	public int getRuleFlag() {
		return m_parser.getRuleFlag();
	}

	public void addRule(int ruleType, IParseRule parseRule) {
		m_parser.addRule(ruleType, parseRule);
	}

	/**
	 * Returns the core parser's array of candidate addresses and lets its ParserException
	 * propagate.
	 */
	public Address[] parse(Address ura, IConstraints constraints) throws ParserException {
		return m_parser.parse(ura, constraints);
	}
}
