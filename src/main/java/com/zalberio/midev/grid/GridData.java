package com.zalberio.midev.grid;

import java.io.Serializable;

/**
 * A grid data value contains a single data item returned for a cell in a grid layer. It corresponds to the table column type of a grid table. 
 *
 */
public class GridData implements
        Serializable
{

    private final int m_intVal;
    private final double m_doubleVal;
    private final byte m_byteVal;
    private final String m_stringVal;
    private final GridDataType m_type;
    private final boolean m_isNull;

    public GridData(int value)
    {
        m_type = GridDataType.INT;
        m_intVal = value;
        m_doubleVal = 0;
        m_byteVal = 0;
        m_stringVal = null;
        m_isNull = false;
    }

    public GridData(double value)
    {
        m_type = GridDataType.DOUBLE;
        m_intVal = 0;
        m_doubleVal = value;
        m_byteVal = 0;
        m_stringVal = null;
        m_isNull = false;
    }

    public GridData(byte value)
    {
        m_type = GridDataType.BYTE;
        m_intVal = 0;
        m_doubleVal = 0;
        m_byteVal = value;
        m_stringVal = null;
        m_isNull = false;
    }

    public GridData(String value)
    {
        m_type = GridDataType.STRING;
        m_intVal = 0;
        m_doubleVal = 0;
        m_byteVal = 0;
        m_stringVal = value;
        m_isNull = false;
    }

    /**
     * Constructs a null cell value of the given type.
     */
    public GridData(GridDataType type)
    {
        m_type = type;
        m_intVal = 0;
        m_doubleVal = 0;
        m_byteVal = 0;
        m_stringVal = null;
        m_isNull = true;

    }

    /**
     * Get the cell value as an integer.
     *
     * @return the cell value as an integer.
     * @exception IllegalStateException if the value of the cell was null or not an integer.
     */
    public int getInt()
    {
        if(m_type == GridDataType.INT && !m_isNull)
            return m_intVal;
        else
            throw new IllegalStateException();
    }

    /**
     * Get the cell value as a double.
     *
     * @return the cell value as a double.
     * @exception IllegalStateException if the value of the cell was null or not a double.
     */
    public double getDouble()
    {
        if(m_type == GridDataType.DOUBLE && !m_isNull)
            return m_doubleVal;
        else
            throw new IllegalStateException();
    }

    /**
     * Get the cell value as a byte.
     *
     * @return cell value as a byte. The returned byte can then be interpreted using an inflection table.
     * @exception IllegalStateException if the value of the cell was null or not a byte.
     */
    public byte getByte()
    {
        if(m_type == GridDataType.BYTE && !m_isNull)
            return m_byteVal;
        else
            throw new IllegalStateException();
    }

    /**
     * Get the cell value as a string.
     *
     * @return the cell value as a string.
     * @exception IllegalStateException if the value of the cell was null or not a string.
     */
    public String getString()
    {
        if(m_type == GridDataType.STRING && !m_isNull)
            return m_stringVal;
        else
            throw new IllegalStateException();
    }

    /** 
     * Is the cell value null? Null values are not anything like zero values. 
     *
     * @return true is the cell value is null, otherwise false.
     */
    public boolean isNull()
    {
        return m_isNull;
    }

    /**
     * Get the column type of the cell value.
     *
     * @return the column type of the cell value.
     */
    public GridDataType getType()
    {
        return m_type;
    }

    public enum GridDataType
    {
        /** A signed 8 bit integer. */
        BYTE,
        /** A signed 32 bit integer. */
        INT,
        /** A double precision float. */
        DOUBLE,
        /** An array of characters representing text. */
        STRING;
    }

    /**
     * Two GridData objects are equal if they have the same type, the same null state and the same values.
     *
     */
    public boolean equals(
            Object obj)
    {
        if(this == obj)
            return true;

        if(obj == null || getClass() != obj.getClass())
            return false;

        GridData gd = (GridData) obj;

        if(m_byteVal != gd.m_byteVal)
            return false;

        if(Double.compare(gd.m_doubleVal, m_doubleVal) != 0)
            return false;

        if(m_intVal != gd.m_intVal)
            return false;

        if(m_isNull != gd.m_isNull)
            return false;

        if(m_stringVal != null ? !m_stringVal.equals(gd.m_stringVal) : gd.m_stringVal != null)
            return false;

        if(m_type != gd.m_type)
            return false;

        return true;
    }

    /**
     * 
     * @return a representation of this object as an int
     */
    public int hashCode()
    {
        int result;
        long temp;
        result = m_intVal;
        temp = m_doubleVal != 0.0d ? Double.doubleToLongBits(m_doubleVal) : 0L;
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (int) m_byteVal;
        result = 31 * result + (m_stringVal != null ? m_stringVal.hashCode() : 0);
        result = 31 * result + (m_type != null ? m_type.hashCode() : 0);
        result = 31 * result + (m_isNull ? 1 : 0);
        return result;
    }

}
