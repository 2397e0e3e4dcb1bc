/*
 * Picks one of three language-specific main-address rules when the handler is built, then
 * registers it on the handler's rule-based parser along with a country rule and a postal-address
 * rule. The choice is kept in m_pareseMainRule, which addParsingRules and getMainParser both read.
 */
package com.zalberio.mapmarker.CHE.parser;

import com.zalberio.mapmarker.CHE.DEU.parser.DEU_ParseMainAddressRule;
import com.zalberio.mapmarker.CHE.FRA.parser.FRA_ParseMainAddressRule;
import com.zalberio.mapmarker.CHE.ITA.parser.ITA_ParseMainAddressRule;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.core.ICoreParseHandler;
import com.zalberio.mapmarker.core.parser.CoreCountryParseRule;
import com.zalberio.mapmarker.core.parser.IParseRule;
import com.zalberio.mapmarker.core.parser.IParseRuleHandler;
import com.zalberio.mapmarker.core.parser.IParser;
import com.zalberio.mapmarker.core.parser.IRuleBasedParser;

/**
 * This class is used for parsing main rule
 */
public class CHE_ParseRuleHandler implements IParseRuleHandler {
	
	/**
	 * Stays null when the language is none of ITA, FRA or DEU.
	 */
	private IParseRule m_pareseMainRule;
	private DEU_ParseMainAddressRule m_deuParseMainRule;
	private ITA_ParseMainAddressRule m_itaParseMainRule;
	private FRA_ParseMainAddressRule m_fraParseMainRule;

	public CHE_ParseRuleHandler(String language) {
		m_deuParseMainRule = new DEU_ParseMainAddressRule();
		m_fraParseMainRule = new FRA_ParseMainAddressRule();
		m_itaParseMainRule = new ITA_ParseMainAddressRule();		
		// The language must be non-null, since setParseMainRule calls equalsIgnoreCase on it.
		setParseMainRule(language);
	}
	
 /**
  * Method to add the parsing rules.
  */
	public void addParsingRules(IHandler handler) {
		// Both casts throw ClassCastException unless the handler is an ICoreParseHandler whose
		// parser is an IRuleBasedParser.
		IParser parser = ((ICoreParseHandler) handler).getParser();		
		IRuleBasedParser rbParser = (IRuleBasedParser) parser;
		rbParser.addRule(2, new CoreCountryParseRule());
		rbParser.addRule(4, new CHE_ParsePostAddressRule());
		rbParser.addRule(1, m_pareseMainRule);
	}
	
	/**
	 * Matching ignores case, so "fra" selects the FRA rule.
	 */
	private void setParseMainRule(String language) {
		if (language.equalsIgnoreCase("ITA")) {
			m_pareseMainRule = m_itaParseMainRule;
		} else if (language.equalsIgnoreCase("FRA")) {
			m_pareseMainRule = m_fraParseMainRule;
		} else if (language.equalsIgnoreCase("DEU")) {
			m_pareseMainRule = m_deuParseMainRule;
		}
	}

	/**
	 * Returns the parse rule object which handles parsing of main address
	 * @return IParseRule
	 */
	public IParseRule getMainParser() {
		return m_pareseMainRule;
	}
}
