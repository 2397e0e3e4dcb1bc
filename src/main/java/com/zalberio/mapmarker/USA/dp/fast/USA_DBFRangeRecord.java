package com.zalberio.mapmarker.USA.dp.fast;

import java.util.List;

/**
 * A range of the source data as the fast-format writers write it: its range information and,
 * when the range has units, its USA_DBFRangeUnitRecords.
 */
public class USA_DBFRangeRecord
{
	private final RangeInfo m_rangeInfo;
	private final List m_rangeUnits;

	public USA_DBFRangeRecord(RangeInfo rangeInfo, List rangeUnits)
	{
		m_rangeInfo = rangeInfo;
		m_rangeUnits = rangeUnits;
	}

	public RangeInfo getRangeInfo()
	{
		return m_rangeInfo;
	}

	public List getRangeUnits()
	{
		return m_rangeUnits;
	}
}
