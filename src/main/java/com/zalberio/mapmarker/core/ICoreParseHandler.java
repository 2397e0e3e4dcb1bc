/*
 * Gives access to an IParser through its single getter method.
 */
package com.zalberio.mapmarker.core;

import com.zalberio.mapmarker.core.parser.IParser;

public interface ICoreParseHandler
{

    IParser getParser();
}
