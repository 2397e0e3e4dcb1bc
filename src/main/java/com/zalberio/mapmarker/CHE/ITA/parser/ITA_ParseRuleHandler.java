package com.zalberio.mapmarker.CHE.ITA.parser;

import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.core.ICoreParseHandler;
import com.zalberio.mapmarker.core.parser.CoreCountryParseRule;
import com.zalberio.mapmarker.core.parser.IParseRuleHandler;
import com.zalberio.mapmarker.core.parser.IParser;
import com.zalberio.mapmarker.core.parser.IRuleBasedParser;

/**
 * This handler registers the IParseRules that will be used for Italy.
 */
public class ITA_ParseRuleHandler implements IParseRuleHandler {
    /**
     * Creates and configures a IParseRule, in this case to work for Italy.
     */
    public void addParsingRules(IHandler handler) 
    {
        // The IParser that will work for Italy
        IParser parser = ((ICoreParseHandler)handler).getParser();
        
        // Cast then add the rules for Italy
        IRuleBasedParser rbParser = (IRuleBasedParser)parser;
        // Rules are added with the numbers 2, 4 and 1, not in listing order, so a new rule must be
        // given its number with these three in mind.
        rbParser.addRule(2, new CoreCountryParseRule());
        rbParser.addRule(4, new ITA_ParsePostAddressRule());
        rbParser.addRule(1, new ITA_ParseMainAddressRule());
    }
}
