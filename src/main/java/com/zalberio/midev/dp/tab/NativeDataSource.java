/*
 * Opens `.tab` tables for one data source definition and keeps each opened table in a cache, keyed
 * by its file path, held by `DataSourceSupport`. `openTable` runs under a lock, so two threads
 * asking for the same file get one shared table instead of two. A table is built only on a cache
 * miss. Its volatile flag is kept in step with the latest request. Closing also empties the
 * provider's whole data source cache, so a later `openDataSource` call builds a fresh instance.
 */
package com.zalberio.midev.dp.tab;

import com.zalberio.midev.data.IDataSource;
import com.zalberio.midev.data.IDataSourceDefinition;
import com.zalberio.midev.data.IDataSourceTable;
import com.zalberio.midev.data.ITableDefinition;
import com.zalberio.midev.dp.DataSourceSupport;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.Log;

import java.io.File;
import java.util.Iterator;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Represents a connection to a native {@code .tab} format directory of tables.
 */
public final class NativeDataSource implements IDataSource {

    /** Logging for this class. */
    private static final Log LOG = Log.getInstance(NativeDataSource.class);

    /**
     * Key for use for the cache of TAB instances.
     */
    private static final class Key implements DataSourceSupport.IKey {

        /**
         * The data file.
         */
        private final File m_file;

       /**
         * Constructs a new instance of the key with the data file.
         * @param file The data file.
         */
        private Key(final File file) {
            m_file= file;
        }

        @Override
        public boolean equals(final Object o) {
            if(this == o){
                return true;
            }

            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            final Key key = (Key)o;

            // Equality rests on `File.equals` alone, which compares pathnames as strings. So a
            // relative path and an absolute path to the same file make two distinct keys.
            if (!m_file.equals(key.m_file)) {
                return false;
            }

            return true;
        }


        @Override
        public int hashCode() {
            // Derived from the same field as `equals`, so equal keys always hash alike.
            return m_file.hashCode();
        }
    }

    /** Data source support (delegate). */
    private final DataSourceSupport m_dataSourceSupport;

    /** Synchronization lock. */
    private final Lock m_lock;

    /**
     * Constructs a {@code NativeDataSource} for the given connection definition.
     *
     * @param dataSourceDefinition The data source definition, not null.
     */
    NativeDataSource(final IDataSourceDefinition dataSourceDefinition) {
        ArgumentValidator.assertNotNullReference("dataSourceDefinition", dataSourceDefinition);
        // The support delegate holds the definition, the closed state and the table cache that the
        // other methods read.
        m_dataSourceSupport = new DataSourceSupport(dataSourceDefinition, LOG);
        m_lock = new ReentrantLock();
    }

    //------------------------------------------------------------------------
    // IDataSource methods.
    //------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public IDataSourceDefinition getDefinition() {
        return m_dataSourceSupport.getDataSourceDefinition();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void close() {
        if (isClosed()) {
            return;
        }
        m_dataSourceSupport.close();
        // This clears every cached data source in the provider, not only this one.
        NativeDataProvider.getInstance().clearDataSource();

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isClosed() {
        return m_dataSourceSupport.isClosed();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IDataSourceTable openTable(final ITableDefinition definition) {
        // Checked before taking the lock, so a closed source fails fast without waiting on other
        // openers.
        m_dataSourceSupport.assertNotClosed();

        m_lock.lock();
        try {
            // A definition of any other type fails here with a `ClassCastException`.
            final NativeTableDefinition nativeDef = (NativeTableDefinition)definition;
             final DataSourceSupport.IKey key= createKey(nativeDef);

            IDataSourceTable table = m_dataSourceSupport.getCachedTable(key);
            // On a miss the table is opened and cached. On a hit, the cached definition's volatile
            // flag is overwritten by the caller's, so the most recent request wins.
            if (table == null) {
                table = NativeTableFactory.openTable(this, nativeDef);
                // Only tables whose definition is a `NativeTableDefinition` are wrapped; any other
                // table is cached as returned.
                if (table.getDefinition() instanceof NativeTableDefinition) {
                    table = new ModifiableNativeTable(table);
                }
                m_dataSourceSupport.add(key, table);

            } else if ( table.getDefinition() instanceof NativeTableDefinition && ((NativeTableDefinition)table.getDefinition()).isVolatile() != nativeDef.isVolatile()) {
                ((NativeTableDefinition)table.getDefinition()).setVolatile(nativeDef.isVolatile());

                }

            return table;

        } finally {
            m_lock.unlock();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Iterator<IDataSourceTable> iterator() {
        return m_dataSourceSupport.iterator();
    }

    private static DataSourceSupport.IKey createKey(final NativeTableDefinition tableDefinition){
        // The key joins directory and table name, so separate definition objects naming the same
        // file share one cached table.
        return new Key(new File(tableDefinition.getDirectory(), tableDefinition.getTableName()));
    }
}
