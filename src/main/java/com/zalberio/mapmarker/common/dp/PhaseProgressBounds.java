package com.zalberio.mapmarker.common.dp;

/**
 * The part of the progress range, from start to end, that one phase of a data build fills.
 */
public class PhaseProgressBounds
{
    private int m_start;
    private int m_end;

    public PhaseProgressBounds(int start, int end)
    {
        m_start = start;
        m_end = end;
    }

    public int getStart()
    {
        return m_start;
    }

    public int getEnd()
    {
        return m_end;
    }
}
