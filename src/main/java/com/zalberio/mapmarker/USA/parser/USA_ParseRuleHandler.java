package com.zalberio.mapmarker.USA.parser;

import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.core.ICoreParseHandler;
import com.zalberio.mapmarker.core.parser.CoreCountryParseRule;
import com.zalberio.mapmarker.core.parser.IParseRuleHandler;
import com.zalberio.mapmarker.core.parser.IRuleBasedParser;

/**
 * The <code>USA_ParseRuleHandler</code> adds USA specific rules to its 
 * rules based parser.
 */
public class USA_ParseRuleHandler implements IParseRuleHandler
{

    public USA_ParseRuleHandler()
    {
    }

    /**
     * Adds parsing rules from this package.
     * @param ih the object to set the parsing rules for
     */
	public void addParsingRules(IHandler ih)
	{
		// ih must be an ICoreParseHandler whose parser is an IRuleBasedParser. Anything else fails
		// with ClassCastException.
		IRuleBasedParser rbp = (IRuleBasedParser) ((ICoreParseHandler) ih).getParser();
		
		//now we are ready to add parsing rules
		//for the address format: Address
		rbp.addRule(32, new USA_ParseSingleLineAddressRule());

		//for the address format: Country
		rbp.addRule(2, new CoreCountryParseRule());

		//for the address format: PostAddress
		rbp.addRule(4, new USA_ParsePostAddressRule());

		//	for the address format: MainAddress
		rbp.addRule(1, new USA_ParseMainAddressRule());

		// Registered alongside the main address rule under its own number, passed to addRule as
		// is.
		rbp.addRule(1024, new USA_PRParseMainAddressRule());
	}

}
