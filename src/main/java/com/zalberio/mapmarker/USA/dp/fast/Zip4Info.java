package com.zalberio.mapmarker.USA.dp.fast;

import java.util.Arrays;

/**
 * This class contains zip4 information.
 */
public class Zip4Info
{
    private int m_number;
    private char[] m_str;
    /**
     * Selects whether m_str or m_number holds the zip4 value.
     */
    private boolean m_bStr;

    /**
     * Constructor.
     */
    Zip4Info()
    {
    }
    
    /**
     * The char array is shared with source rather than duplicated, so later edits to its contents
     * show in both objects.
     */
    void copy(Zip4Info source)
    {
        m_number = source.m_number;
        m_str = source.m_str;
        m_bStr = source.m_bStr;
    }

    /**
     * Set the numeric value of the zip +4
     * @param number numeric value
     */
    void setNumber(int number)
    {
        m_number = number;
    }

    /**
     * Get the numeric value of the zip +4
     * @return numeric value
     */
    public int getNumber()
    {
        return m_number;
    }

    /**
     * Set the string representation of the zip +4
     * @param chars string representation
     */
    void setStr(char[] chars)
    {
        // The array is stored as given, not duplicated.
        m_str = chars;
    }

    /**
     * Get the string representation of the zip +4
     * @return string representation
     */
    public char[] getStr()
    {
        return m_str;
    }

    /**
     * Set the type of zip4 stored in this object.
     * @param bStr
     *            true: the getStr() method should be used to obtain the zip4
     *            value; false: the getNumber() method should be used to obtain
     *            the zip4 value
     */
    void setIsStr(boolean bStr)
    {
        m_bStr = bStr;
    }

    /**
     * Check if the zip4 is a string (as opposed to a number).
     * @return true if this is a zip +4 string, false if it is a zip +4 number
     */
    public boolean isStr()
    {
        return m_bStr;
    }

    /**
     * Returns true if the specified Zip4Info is equal to this object.
     * @param o the object to be compared 
     * @return true if the specified object is equals this object.
     */
    boolean equals(Zip4Info o)
    {
        if (o == null)
        {
            return false;
        }
        // All three fields are compared, including the one m_bStr says is not in use.
        // Arrays.equals treats two null arrays as equal.
        return (m_bStr == o.m_bStr && m_number == o.m_number && Arrays.equals(m_str, o.m_str));
    }

    /**
     * Clean the object so that it can be reused by caller to avoid multiple allocation of objects. 
     */
    public void clear()
    {
        m_number = 0;
        m_str = null;
        // A cleared object reports a string zip4 whose array is null.
        m_bStr = true;
    }
}
