/*
 * Gives a parser's intersection parser, parse helper, pre-parse handler and rule handler; the
 * helper and rule handler can be replaced.
 */
package com.zalberio.mapmarker.core.parser;

public interface ICoreParser
{

    IIntersectionParser getIntersectionParser();

    IParseHelper getParseHelper();

    IPreParseHandler getPreParseHandler();

    IParseRuleHandler getRuleHandler();

    void setRuleHandler(IParseRuleHandler ruleHandler);

    void setParseHelper(IParseHelper parseHelper);
}
