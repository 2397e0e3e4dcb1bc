package com.zalberio.mapmarker.CHE.DEU.parser;

import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.core.ICoreParseHandler;
import com.zalberio.mapmarker.core.parser.CoreCountryParseRule;
import com.zalberio.mapmarker.core.parser.IParseRuleHandler;
import com.zalberio.mapmarker.core.parser.IParser;
import com.zalberio.mapmarker.core.parser.IRuleBasedParser;

/**
 * This class has a single job which is to add in all the DEU specific parsing
 * rules.  The actual parsing is done by the parser itself just offers the
 * complete list.
 *
 */
public class DEU_ParseRuleHandler implements IParseRuleHandler {
    public void addParsingRules (IHandler handler) {
        // The handler passed in must be an ICoreParseHandler and its parser an IRuleBasedParser;
        // otherwise these casts throw ClassCastException and no rules are added.
        ICoreParseHandler parseHandler =  (ICoreParseHandler) handler;
        IParser parser = parseHandler.getParser();

        IRuleBasedParser ruleParser = (IRuleBasedParser) parser;

        // Country Specific parsing rules are added here, each with its priority.
        ruleParser.addRule(2, new CoreCountryParseRule());
        ruleParser.addRule(4, new DEU_ParsePostAddressRule());
        ruleParser.addRule(1, new DEU_ParseMainAddressRule());
    }
}
