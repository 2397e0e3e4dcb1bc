package com.zalberio.mapmarker.EMEA.dp;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.CoreHandler;
import com.zalberio.mapmarker.core.ICoreParseHandler;
import com.zalberio.mapmarker.core.parser.ICoreParser;
import com.zalberio.mapmarker.core.parser.IParser;
import com.zalberio.mapmarker.core.parser.IRuleBasedParser;
import com.zalberio.mapmarker.core.parser.ParserException;

/**
 * The parser used while building EMEA dictionaries. It starts with no rules: a country parser
 * adds its rule handler and rules, per language, before it parses.
 */
public class EMEA_DataConstructionParser implements IParser
{
	private IHandler m_handler;
	private IParser m_parser;

	public EMEA_DataConstructionParser()
	{
		m_handler = new CoreHandler();
		m_parser = ((ICoreParseHandler) m_handler).getParser();
	}

	public IRuleBasedParser getRBParser()
	{
		return (IRuleBasedParser) ((ICoreParseHandler) m_handler).getParser();
	}

	public ICoreParser getHandler()
	{
		return (ICoreParser) m_handler;
	}

	public Address[] parse(Address address, IConstraints constraints) throws ParserException
	{
		if (constraints.getHandler() == null)
			constraints.setHandler(m_handler);
		return m_parser.parse(address, constraints);
	}
}
