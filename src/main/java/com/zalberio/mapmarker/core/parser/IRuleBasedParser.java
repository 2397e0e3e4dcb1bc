package com.zalberio.mapmarker.core.parser;

public interface IRuleBasedParser
{
    /**
     * The rule flag under which a parser runs all of its rules.
     */
    int PARSE_RULE_TYPE_ALL = -1;

    void addRule(int ruleType, IParseRule rule);
}
