package com.zalberio.midev.feature;

import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PublicAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A key made of several keys, one per key attribute, in key order. Its text form joins the text
 * of the parts with commas.
 */
@PublicAPI
public final class CompositeKey implements IKey
{
    private final List<IKey> m_keys;

    public CompositeKey(final List<IKey> keys)
    {
        ArgumentValidator.assertNotNullReference("keys", keys);
        m_keys = Collections.unmodifiableList(new ArrayList<IKey>(keys));
    }

    @Override
    public boolean equals(final Object o)
    {
        return this == o || (o instanceof CompositeKey && m_keys.equals(((CompositeKey) o).m_keys));
    }

    @Override
    public int hashCode()
    {
        return m_keys.hashCode();
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();
        for (final IKey key : m_keys)
        {
            if (sb.length() > 0)
                sb.append(',');
            sb.append(key);
        }
        return sb.toString();
    }
}
