package com.zalberio.mapmarker.CAN.dp.merge;

import java.util.Collection;
import java.util.Collections;

/**
 * The result of merging one input record: the streets (StreetDataSourceRecords) whose ranges
 * took postal data (merged), or that found postal data for none of their ranges (unmerged), and
 * the streets of the other names and of the ranges left over (no match).
 */
public class MergeOutputRecord
{
	public static final int MERGED = 0;
	public static final int UNMERGED = 1;
	public static final int NO_MATCH = 2;

	private int m_type;
	private Collection m_streets;
	private Collection m_noMatchStreets;

	private MergeOutputRecord(int type, Collection streets, Collection noMatchStreets)
	{
		m_type = type;
		m_streets = streets;
		m_noMatchStreets = noMatchStreets;
	}

	public static MergeOutputRecord makeMergedRecord(Collection merged, Collection noMatch)
	{
		return new MergeOutputRecord(MERGED, merged, noMatch);
	}

	public static MergeOutputRecord makeUnMergedRecord(Collection unMerged, Collection noMatch)
	{
		return new MergeOutputRecord(UNMERGED, unMerged, noMatch);
	}

	public static MergeOutputRecord makeNoMatchRecord(Collection noMatch)
	{
		return new MergeOutputRecord(NO_MATCH, Collections.EMPTY_LIST, noMatch);
	}

	public int getType() { return m_type; }
	public Collection getStreets() { return m_streets; }
	public Collection getNoMatchStreets() { return m_noMatchStreets; }
}
