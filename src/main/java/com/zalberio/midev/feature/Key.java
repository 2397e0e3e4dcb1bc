/*
 * Wraps a non-null string as a feature key. Equality, hash and text form all come straight from
 * that string, so keys are case-sensitive.
 */
package com.zalberio.midev.feature;

import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PublicAPI;

/**
 * A key held as text.
 */
@PublicAPI
public final class Key implements IKey
{
    private final String m_key;

    private Key(final String key)
    {
        ArgumentValidator.assertNotNullReference("key", key);
        m_key = key;
    }

    /**
     * Each call makes a new instance, so compare keys with equals, not ==.
     */
    public static Key valueOf(final String key)
    {
        return new Key(key);
    }

    @Override
    public boolean equals(final Object o)
    {
        return this == o || (o instanceof Key && m_key.equals(((Key) o).m_key));
    }

    @Override
    public int hashCode()
    {
        return m_key.hashCode();
    }

    @Override
    public String toString()
    {
        return m_key;
    }
}
