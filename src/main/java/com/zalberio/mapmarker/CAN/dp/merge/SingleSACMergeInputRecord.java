package com.zalberio.mapmarker.CAN.dp.merge;

import java.util.Collection;

/**
 * A street of one sac: its names (the main name first), its FSA and its segments
 * (SegmentDataSourceRecords).
 */
public class SingleSACMergeInputRecord implements IMergeInputRecord
{
	private int m_SAC;
	private String m_FSA;
	private Collection m_streetNames;
	private Collection m_segments;

	public SingleSACMergeInputRecord(int SAC, String FSA, Collection streetNames, Collection segments)
	{
		m_SAC = SAC;
		m_FSA = FSA;
		m_streetNames = streetNames;
		m_segments = segments;
	}

	public int getSAC() { return m_SAC; }
	public String getFSA() { return m_FSA; }
	public Collection getStreetNames() { return m_streetNames; }
	public Collection getSegments() { return m_segments; }
}
