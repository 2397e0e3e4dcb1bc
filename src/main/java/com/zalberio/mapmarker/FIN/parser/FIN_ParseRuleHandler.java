package com.zalberio.mapmarker.FIN.parser;

import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.core.ICoreParseHandler;
import com.zalberio.mapmarker.core.parser.CoreCountryParseRule;
import com.zalberio.mapmarker.core.parser.IParseRuleHandler;
import com.zalberio.mapmarker.core.parser.IParser;
import com.zalberio.mapmarker.core.parser.IRuleBasedParser;

/**
 * This class has a single job which is to add in all the FIN specific parsing
 * rules.  The actual parsing is done by the parser itself just offers the
 * complete list.
 */
public class FIN_ParseRuleHandler implements IParseRuleHandler {
    public void addParsingRules (IHandler handler) {
        ICoreParseHandler parseHandler =  (ICoreParseHandler) handler;
        IParser parser = parseHandler.getParser();

        IRuleBasedParser ruleParser = (IRuleBasedParser) parser;

        // Country Specific parsing rules are added here, each with its priority.
        ruleParser.addRule(2, new CoreCountryParseRule());
        ruleParser.addRule(4, new FIN_ParsePostAddressRule());
        ruleParser.addRule(1, new FIN_ParseMainAddressRule());
    }
}
