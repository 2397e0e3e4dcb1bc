package com.zalberio.midev.data;

import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.Log;

/**
 * Holds what every data source table keeps (its data source, definition, metadata and listeners)
 * and its closed state.
 */
public final class DataSourceTableSupport
{
    private final IDataSource m_dataSource;
    private final ITableDefinition m_tableDefinition;
    private final ITableMetadata m_tableMetadata;
    private final DataSourceTableListenerSupport m_listenerSupport;
    private volatile boolean m_closed;

    public DataSourceTableSupport(final IDataSource dataSource, final ITableDefinition tableDefinition,
                                  final ITableMetadata tableMetadata, final Log log)
    {
        ArgumentValidator.assertNotNullReference("tableDefinition", tableDefinition);
        ArgumentValidator.assertNotNullReference("tableMetadata", tableMetadata);
        m_dataSource = dataSource;
        m_tableDefinition = tableDefinition;
        m_tableMetadata = tableMetadata;
        m_listenerSupport = new DataSourceTableListenerSupport(log);
    }

    public IDataSource getDataSource()
    {
        return m_dataSource;
    }

    public ITableDefinition getTableDefinition()
    {
        return m_tableDefinition;
    }

    public ITableMetadata getTableMetadata()
    {
        return m_tableMetadata;
    }

    /**
     * @throws DataAccessRuntimeException if the table is closed
     */
    public void assertNotClosed()
    {
        if (m_closed)
            throw new DataAccessRuntimeException("DataEx_InstanceClosed");
    }

    public boolean isClosed()
    {
        return m_closed;
    }

    /**
     * Marks the table closed and tells its listeners; closing it again does nothing.
     *
     * @param table the table this object supports
     */
    public void close(final IDataSourceTable table)
    {
        if (m_closed)
            return;
        m_closed = true;
        m_listenerSupport.close(table);
    }

    public void add(final IDataSourceTableListener listener)
    {
        m_listenerSupport.add(listener);
    }

    public void remove(final IDataSourceTableListener listener)
    {
        m_listenerSupport.remove(listener);
    }
}
