/*
 * Gives a data source namespace value equality by name, so two instances with the same name are
 * equal and hash alike.
 */
package com.zalberio.midev.data;

import com.zalberio.midev.util.ArgumentValidator;

/**
 * A namespace of a data source, such as a database schema.
 */
public final class DataSourceNamespace
{
    private final String m_name;

    public DataSourceNamespace(final String name)
    {
        ArgumentValidator.assertNotNullReference("name", name);
        m_name = name;
    }

    @Override
    public boolean equals(final Object o)
    {
        // Identity is checked first; otherwise the instanceof test makes null and other types
        // unequal before the names are compared.
        return this == o || (o instanceof DataSourceNamespace && m_name.equals(((DataSourceNamespace) o).m_name));
    }

    @Override
    public int hashCode()
    {
        return m_name.hashCode();
    }
}
