package com.zalberio.mapmarker.NZL.dp.binary;

import com.zalberio.mapmarker.NZL.NZL_ScoringHelper;
import com.zalberio.mapmarker.generic.dp.Generic_DataBuildHandler;
import com.zalberio.mapmarker.generic.dp.binary.Generic_TabDataProvider;

/**
 * Builds the New Zealand dictionaries from TAB tables, in the generic dictionary format that
 * Generic_DataManager reads.
 */
public class NZL_TabDataProvider extends Generic_TabDataProvider
{
	/**
	 * The street records take the first characters of their browse keys from the scoring helper.
	 */
	protected Generic_DataBuildHandler initializeDataBuildHandler()
	{
		Generic_DataBuildHandler dataBuildHandler = super.initializeDataBuildHandler();
		dataBuildHandler.setScoringHelper(new NZL_ScoringHelper());
		return dataBuildHandler;
	}
}
