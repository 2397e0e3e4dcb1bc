package com.zalberio.mapmarker.core.parser;

public interface IRuleBasedParser
{

    void addRule(int ruleType, IParseRule rule);
}
