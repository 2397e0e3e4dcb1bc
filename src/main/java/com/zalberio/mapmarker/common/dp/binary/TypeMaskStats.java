package com.zalberio.mapmarker.common.dp.binary;

/**
 * Counts how many data items of a data file use a TypeMask. Sorting puts the most used masks
 * first.
 */
public class TypeMaskStats implements Comparable
{
    private TypeMask m_typeMask;
    private long m_maskCount;

    public TypeMask getTypeMask()
    {
        return m_typeMask;
    }

    public void setTypeMask(TypeMask typeMask)
    {
        m_typeMask = typeMask;
    }

    public long getMaskCount()
    {
        return m_maskCount;
    }

    public void incrementMask()
    {
        m_maskCount++;
    }

    public int compareTo(Object o)
    {
        long other = ((TypeMaskStats) o).m_maskCount;
        return m_maskCount > other ? -1 : (m_maskCount == other ? 0 : 1);
    }

    public String toString()
    {
        return "Count: " + m_maskCount + " " + m_typeMask;
    }
}
