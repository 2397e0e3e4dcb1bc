package com.zalberio.mapmarker.SWE.parser;

import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.core.ICoreParseHandler;
import com.zalberio.mapmarker.core.parser.CoreCountryParseRule;
import com.zalberio.mapmarker.core.parser.IParseRuleHandler;
import com.zalberio.mapmarker.core.parser.IRuleBasedParser;

/**
 * Adds the Swedish parse rules to the rule based parser of a handler: the country, the post
 * address (postcode and town) and the main address (street, house number and unit).
 */
public class SWE_ParseRuleHandler implements IParseRuleHandler
{
    public void addParsingRules(IHandler handler)
    {
        IRuleBasedParser rbParser = (IRuleBasedParser) ((ICoreParseHandler) handler).getParser();
        rbParser.addRule(2, new CoreCountryParseRule());
        rbParser.addRule(4, new SWE_ParsePostAddressRule());
        rbParser.addRule(1, new SWE_ParseMainAddressRule());
    }
}
