package com.zalberio.midev.data;

import com.zalberio.midev.util.PublicAPI;

import java.util.Collections;
import java.util.Map;

/**
 * A connection on one data source with its session properties. Changes made through its tables go
 * straight to the data source, so it never holds pending changes.
 */
@PublicAPI
public final class Connection implements IConnection
{
    private final Map<String, Object> m_sessionProperties;
    private final IDataSourceDefinition m_dataSourceDefinition;

    /**
     * @param sessionProperties the session properties, or null for none
     * @param dataSourceDefinition the data source connected to
     */
    public Connection(final Map<String, Object> sessionProperties, final IDataSourceDefinition dataSourceDefinition)
    {
        m_sessionProperties = sessionProperties == null ? Collections.<String, Object>emptyMap() : sessionProperties;
        m_dataSourceDefinition = dataSourceDefinition;
    }

    public Map<String, Object> getSessionProperties()
    {
        return m_sessionProperties;
    }

    public IDataSourceDefinition getDataSourceDefinition()
    {
        return m_dataSourceDefinition;
    }

    @Override
    public boolean isModified()
    {
        return false;
    }
}
