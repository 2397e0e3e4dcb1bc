package com.zalberio.mapmarker.NZL.dp.binary;

import com.zalberio.mapmarker.generic.dp.binary.Generic_TabDataProvider;

/**
 * Builds the New Zealand dictionaries from TAB tables, in the generic dictionary format that
 * Generic_DataManager reads.
 */
public class NZL_TabDataProvider extends Generic_TabDataProvider
{
}
