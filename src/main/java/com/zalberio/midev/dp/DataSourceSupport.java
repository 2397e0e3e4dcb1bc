package com.zalberio.midev.dp;

import com.zalberio.midev.data.DataAccessRuntimeException;
import com.zalberio.midev.data.IDataSourceDefinition;
import com.zalberio.midev.data.IDataSourceTable;
import com.zalberio.midev.data.IDataSourceTableListener;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The common part of a data source: its definition, its closed state and the tables it has
 * opened, cached by key. A cached table leaves the cache when it is closed; closing the data
 * source closes the tables still open.
 */
public final class DataSourceSupport implements IDataSourceTableListener
{
    /**
     * The key that a data source caches an opened table under; equal keys name the same table.
     */
    public interface IKey
    {
    }

    private final IDataSourceDefinition m_dataSourceDefinition;
    private final Log m_log;
    private final Map<IKey, IDataSourceTable> m_tables = new LinkedHashMap<IKey, IDataSourceTable>();
    private volatile boolean m_closed;

    public DataSourceSupport(final IDataSourceDefinition dataSourceDefinition, final Log log)
    {
        ArgumentValidator.assertNotNullReference("dataSourceDefinition", dataSourceDefinition);
        m_dataSourceDefinition = dataSourceDefinition;
        m_log = log;
    }

    public IDataSourceDefinition getDataSourceDefinition()
    {
        return m_dataSourceDefinition;
    }

    public boolean isClosed()
    {
        return m_closed;
    }

    public void assertNotClosed()
    {
        if (m_closed)
        {
            throw new DataAccessRuntimeException("DataEx_InstanceClosed");
        }
    }

    /**
     * @return the open table cached under the key, or null.
     */
    public synchronized IDataSourceTable getCachedTable(final IKey key)
    {
        return m_tables.get(key);
    }

    /**
     * Caches the table under the key until the table is closed.
     */
    public synchronized void add(final IKey key, final IDataSourceTable table)
    {
        assertNotClosed();
        m_tables.put(key, table);
        table.add(this);
    }

    public void tableClosed(final IDataSourceTable table)
    {
        synchronized (this)
        {
            m_tables.values().remove(table);
        }
        table.remove(this);
    }

    /**
     * @return the open tables, in the order they were opened.
     */
    public synchronized Iterator<IDataSourceTable> iterator()
    {
        return new ArrayList<IDataSourceTable>(m_tables.values()).iterator();
    }

    /**
     * Marks the data source closed, then closes the tables still open.
     */
    public void close()
    {
        final List<IDataSourceTable> tables;
        synchronized (this)
        {
            if (m_closed)
            {
                return;
            }
            tables = new ArrayList<IDataSourceTable>(m_tables.values());
            m_closed = true;
        }
        for (final IDataSourceTable table : tables)
        {
            try
            {
                table.close();
            }
            catch (final RuntimeException e)
            {
                m_log.warn("Closing a table failed", e);
            }
        }
        synchronized (this)
        {
            m_tables.clear();
            m_closed = true;
        }
    }
}
