package com.zalberio.mapmarker.CAN.dp.merge;

/**
 * A street whose two sides lie in different sacs, merged as its left and its right side.
 */
public class MultiSACMergeInputRecord implements IMergeInputRecord
{
	private SingleSACMergeInputRecord m_left;
	private SingleSACMergeInputRecord m_right;

	public MultiSACMergeInputRecord(SingleSACMergeInputRecord left, SingleSACMergeInputRecord right)
	{
		m_left = left;
		m_right = right;
	}

	public SingleSACMergeInputRecord getLeftRecord() { return m_left; }
	public SingleSACMergeInputRecord getRightRecord() { return m_right; }
}
