package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.core.CoreHandler;

/**
 * The DEU handler: a CoreHandler that DEU_SpecificHandler.buildHandler fills with the DEU modules.
 */
public class DEU_HandlerImpl extends CoreHandler
{
}
