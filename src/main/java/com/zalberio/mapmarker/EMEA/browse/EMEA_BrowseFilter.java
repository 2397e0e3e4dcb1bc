package com.zalberio.mapmarker.EMEA.browse;

import com.zalberio.mapmarker.generic.browse.GenericBrowseFilter;

/**
 * The browse filter of the European countries (the generic one).
 */
public class EMEA_BrowseFilter extends GenericBrowseFilter
{
}
