package com.zalberio.midev.feature;

import com.zalberio.midev.util.PublicAPI;

/**
 * A key held as an int, such as a row number. Its text form is the decimal number.
 */
@PublicAPI
public final class IntegerKey implements IKey
{
    private final int m_key;

    private IntegerKey(final int key)
    {
        m_key = key;
    }

    public static IntegerKey valueOf(final int key)
    {
        return new IntegerKey(key);
    }

    public int getKey()
    {
        return m_key;
    }

    @Override
    public boolean equals(final Object o)
    {
        return this == o || (o instanceof IntegerKey && m_key == ((IntegerKey) o).m_key);
    }

    @Override
    public int hashCode()
    {
        return m_key;
    }

    @Override
    public String toString()
    {
        return Integer.toString(m_key);
    }
}
