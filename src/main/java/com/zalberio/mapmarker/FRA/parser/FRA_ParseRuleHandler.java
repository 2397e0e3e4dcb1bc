/*
 * Registers the address parse rules on the handler's parser: the common country rule under number
 * 2, then the French post-address and main-address rules under numbers 4 and 1.
 */
package com.zalberio.mapmarker.FRA.parser;

import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.core.ICoreParseHandler;
import com.zalberio.mapmarker.core.parser.CoreCountryParseRule;
import com.zalberio.mapmarker.core.parser.IParseRuleHandler;
import com.zalberio.mapmarker.core.parser.IParser;
import com.zalberio.mapmarker.core.parser.IRuleBasedParser;

public class FRA_ParseRuleHandler implements IParseRuleHandler
{

    /**
     * @see IParseRuleHandler#addParsingRules(IHandler)
     */
    public void addParsingRules(IHandler handler)
    {
        // The handler must be an ICoreParseHandler whose parser is an IRuleBasedParser, or these
        // casts throw ClassCastException.
        IParser parser = ((ICoreParseHandler) handler).getParser();
        IRuleBasedParser rbParser = (IRuleBasedParser) parser;

        // Add common rules
        rbParser.addRule(2, new CoreCountryParseRule());

        // Add country specific rules
        rbParser.addRule(4, new FRA_ParsePostAddressRule());
        // FRA_DataConstructionParser adds these two French rules under the same numbers, so
        // dictionary data and input addresses are parsed alike.
        rbParser.addRule(1, new FRA_ParseMainAddressRule());
    }

}
