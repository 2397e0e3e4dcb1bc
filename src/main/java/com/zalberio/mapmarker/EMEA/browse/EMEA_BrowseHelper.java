package com.zalberio.mapmarker.EMEA.browse;

import com.zalberio.mapmarker.core.browse.IBrowseHelper;

/**
 * The browse helper base of the European countries: each country makes its own browse addresses.
 */
public abstract class EMEA_BrowseHelper implements IBrowseHelper
{
}
