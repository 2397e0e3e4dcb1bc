package com.zalberio.mapmarker.CAN.parser;

import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.core.ICoreParseHandler;
import com.zalberio.mapmarker.core.parser.CoreCountryParseRule;
import com.zalberio.mapmarker.core.parser.IParseRuleHandler;
import com.zalberio.mapmarker.core.parser.IRuleBasedParser;

/**
 * Adds the Canadian parse rules to the handler's rule based parser: the country rule, the last
 * line (city, province, postal code) and the main address.
 */
public class CAN_ParseRuleHandler implements IParseRuleHandler
{
	public void addParsingRules(IHandler ih)
	{
		IRuleBasedParser rbp = (IRuleBasedParser) ((ICoreParseHandler) ih).getParser();

		rbp.addRule(2, new CoreCountryParseRule());

		rbp.addRule(4, new CAN_ParsePostAddressRule());

		rbp.addRule(1, new CAN_NewParseMainAddressRule());
	}
}
