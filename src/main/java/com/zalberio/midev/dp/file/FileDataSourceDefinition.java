package com.zalberio.midev.dp.file;

import com.zalberio.midev.data.IDataSourceDefinition;

/**
 * The definition of a data source of files: the connection definition naming its folder, which
 * may be absent when tables are opened by full path. Two definitions of the same class and
 * connection are equal, so a provider can cache its data sources by definition.
 */
public abstract class FileDataSourceDefinition implements IDataSourceDefinition
{
    private final ConnectionDefinition m_connectionDefinition;

    protected FileDataSourceDefinition()
    {
        this(null);
    }

    protected FileDataSourceDefinition(ConnectionDefinition connectionDefinition)
    {
        m_connectionDefinition = connectionDefinition;
    }

    /**
     * @return the connection definition, or null if none was given.
     */
    public ConnectionDefinition getConnectionDefinition()
    {
        return m_connectionDefinition;
    }

    @Override
    public int hashCode()
    {
        return getClass().hashCode() * 31 + (m_connectionDefinition != null ? m_connectionDefinition.hashCode() : 0);
    }

    @Override
    public boolean equals(Object o)
    {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;

        FileDataSourceDefinition that = (FileDataSourceDefinition)o;
        return m_connectionDefinition != null ? m_connectionDefinition.equals(that.m_connectionDefinition) : that.m_connectionDefinition == null;
    }
}
