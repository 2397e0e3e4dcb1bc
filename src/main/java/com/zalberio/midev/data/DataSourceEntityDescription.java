/*
 * An immutable value whose three parts are checked for null when it is built. Because of that
 * check, equals and hashCode can call methods on the fields directly. Two descriptions are equal
 * only when the namespace, the name and the type all match.
 */
package com.zalberio.midev.data;

import com.zalberio.midev.util.ArgumentValidator;

/**
 * Names an entity of a data source (a table, a view ...): its namespace, its name and its kind.
 */
public final class DataSourceEntityDescription
{
    private final DataSourceNamespace m_namespace;
    private final String m_name;
    private final String m_type;

    public DataSourceEntityDescription(final DataSourceNamespace namespace, final String name, final String type)
    {
        ArgumentValidator.assertNotNullReference("namespace", namespace);
        ArgumentValidator.assertNotNullReference("name", name);
        ArgumentValidator.assertNotNullReference("type", type);
        m_namespace = namespace;
        m_name = name;
        m_type = type;
    }

    @Override
    public boolean equals(final Object o)
    {
        if (this == o)
            return true;
        // instanceof is false for null, so equals(null) returns false.
        if (!(o instanceof DataSourceEntityDescription))
            return false;
        final DataSourceEntityDescription that = (DataSourceEntityDescription) o;
        return m_namespace.equals(that.m_namespace) && m_name.equals(that.m_name) && m_type.equals(that.m_type);
    }

    @Override
    public int hashCode()
    {
        // Combines the three hashes with multiplier 31, over the same fields that equals compares,
        // so equal descriptions get equal hashes. For example, field hashes 1, 2 and 3 give
        // 31*(31*1+2)+3 = 1026.
        return 31 * (31 * m_namespace.hashCode() + m_name.hashCode()) + m_type.hashCode();
    }
}
