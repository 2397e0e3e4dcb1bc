package com.zalberio.mapmarker.EMEA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;

import java.util.HashSet;
import java.util.Set;

/**
 * Tracks, for a street build, the geoinfo keys that street segments name but the geoinfo index
 * does not hold: each missing key is logged as an error once.
 */
public class EMEA_MissingGeoInfoStatus
{
	private final Set m_missingKeys = new HashSet();

	/**
	 * @param key the geoinfo lookup key of a segment side
	 * @param left true for the left side of the segment
	 */
	public void addMissingGeoInfo(String key, boolean left)
	{
		if (m_missingKeys.add(key))
		{
			DataCreationLogger.getLogger().logError("No geoinfo record for " + (left ? "left" : "right")
				+ " segment side key: " + key);
		}
	}
}
