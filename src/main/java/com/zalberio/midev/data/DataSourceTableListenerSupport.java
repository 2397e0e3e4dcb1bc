package com.zalberio.midev.data;

import com.zalberio.midev.util.EventSupport;
import com.zalberio.midev.util.Log;

/**
 * Keeps the listeners of a data source table and tells them when it closes.
 */
public final class DataSourceTableListenerSupport
{
    private final EventSupport<IDataSourceTableListener> m_listeners = new EventSupport<IDataSourceTableListener>();
    private final Log m_log;

    public DataSourceTableListenerSupport(final Log log)
    {
        m_log = log;
    }

    public void add(final IDataSourceTableListener listener)
    {
        m_listeners.add(listener);
    }

    public void remove(final IDataSourceTableListener listener)
    {
        m_listeners.remove(listener);
    }

    /**
     * Tells every listener that the table closed. A listener that fails is logged, and the others
     * are still told.
     *
     * @param table the table that closed
     */
    public void close(final IDataSourceTable table)
    {
        for (final IDataSourceTableListener listener : m_listeners)
        {
            try
            {
                listener.tableClosed(table);
            }
            catch (final RuntimeException e)
            {
                m_log.warn("A listener failed on closing a table", e);
            }
        }
    }
}
