package com.zalberio.mapmarker.USA.dp.fast;

/**
 * A range unit of the source data as the fast-format writers write it.
 */
public class USA_DBFRangeUnitRecord
{
	private final RangeUnitInfo m_rangeUnitInfo;

	public USA_DBFRangeUnitRecord(RangeUnitInfo rangeUnitInfo)
	{
		m_rangeUnitInfo = rangeUnitInfo;
	}

	public RangeUnitInfo getRangeUnitInfo()
	{
		return m_rangeUnitInfo;
	}
}
