package com.zalberio.mapmarker.EMEA;

import com.zalberio.mapmarker.generic.GenericParseHandler;

/**
 * The parse handler of the European countries (the generic one).
 */
public class EMEA_ParseHandler extends GenericParseHandler
{
}
