package com.zalberio.mapmarker.CAN.dp.merge;

import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;

/**
 * Logs, to the data creation status log, the source records that could not be merged and why.
 */
public class MergeLogger
{
	private static final MergeLogger LOGGER = new MergeLogger();

	public static MergeLogger getLogger()
	{
		return LOGGER;
	}

	public void logNoRanges(String ID)
	{
		DataCreationLogger.getLogger().logStatus("Merge: no ranges in source record " + ID);
	}

	public void logNoPostalRecords(String ID)
	{
		DataCreationLogger.getLogger().logStatus("Merge: no postal records for source record " + ID);
	}
}
