/*
 * Holds two values of independent generic types in mutable fields that are read and replaced
 * through matching getters and setters.
 */
package com.zalberio.geocode;

/**
 * A simple pair of objects defined by two generic parameters.
 */
public class Pair<V1,V2>
{
    private V1 m_val1;
    private V2 m_val2;

    public Pair( V1 val1, V2 val2 )
    {
        m_val1 = val1;
        m_val2 = val2;
    }

    public V1 getVal1()
    {
        return m_val1;
    }

    public void setVal1(V1 val1)
    {
        m_val1 = val1;
    }

    public V2 getVal2()
    {
        return m_val2;
    }

    public void setVal2(V2 val2)
    {
        m_val2 = val2;
    }

    @Override
    public String toString ()
    {
        // String.valueOf prints a null value as "null", so a pair built from 1 and null reads "1,
        // null".
        return String.valueOf(m_val1 ) + ", " + String.valueOf(m_val2);
    }
}
