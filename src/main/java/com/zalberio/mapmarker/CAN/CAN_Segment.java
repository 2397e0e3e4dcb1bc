/*
 * Street segment that holds a geographic record and census data for its left side and for its
 * right side. Each value has its own setter and getter and stays null until set. Every range the
 * segment makes is a Canadian range.
 */
package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;

/**
 * Street segment with a geographic record and census areas for each side.
 */
public class CAN_Segment extends Segment
{
	private GeoInfoRecord m_leftGeoInfoRecord;
	private GeoInfoRecord m_rightGeoInfoRecord;
	private CAN_CensusInfo m_leftCensusInfo;
	private CAN_CensusInfo m_rightCensusInfo;

	public CAN_Segment()
	{
	}

	public GeoInfoRecord getLeftGeoInfoRecord()
	{
		return m_leftGeoInfoRecord;
	}

	public void setLeftGeoInfoRecord(GeoInfoRecord record)
	{
		m_leftGeoInfoRecord = record;
	}

	public GeoInfoRecord getRightGeoInfoRecord()
	{
		return m_rightGeoInfoRecord;
	}

	public void setRightGeoInfoRecord(GeoInfoRecord record)
	{
		m_rightGeoInfoRecord = record;
	}

	public CAN_CensusInfo getLeftCensusInfo()
	{
		return m_leftCensusInfo;
	}

	public void setLeftCensusInfo(CAN_CensusInfo census)
	{
		m_leftCensusInfo = census;
	}

	public CAN_CensusInfo getRightCensusInfo()
	{
		return m_rightCensusInfo;
	}

	public void setRightCensusInfo(CAN_CensusInfo census)
	{
		m_rightCensusInfo = census;
	}

	/**
	 * Overrides the Segment hook for ranges, so each range comes back as a CAN_Range built from
	 * the given one.
	 */
	@Override
	protected Range makeRange(Range range)
	{
		return new CAN_Range(range);
	}
}
