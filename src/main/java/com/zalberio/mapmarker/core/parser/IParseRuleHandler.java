/*
 * Installs parsing rules using the given handler.
 */
package com.zalberio.mapmarker.core.parser;

import com.zalberio.mapmarker.IHandler;

public interface IParseRuleHandler
{

    void addParsingRules(IHandler handler);
}
