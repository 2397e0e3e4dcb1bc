/*
 * Process-wide provider that hands out FdoDataSource objects, one per definition. openDataSource
 * reuses a cached source unless it is missing or closed, and dataSourceClosing drops a source from
 * the cache. Both paths lock the same map, so a lookup never races a removal.
 */
package com.zalberio.midev.dp.fdo;

import com.zalberio.midev.data.IDataProvider;
import com.zalberio.midev.data.IDataSourceDefinition;
import com.zalberio.midev.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class FdoDataProvider implements IDataProvider {
        private static final Log LOG = Log.getInstance(FdoDataProvider.class);
        private static FdoDataProvider INSTANCE;

        /**
         * Cache keyed by definition, so lookups depend on the definition's equals and hashCode;
         * access is guarded by synchronizing on the map itself.
         */
        private final Map<FdoDataSourceDefinition,FdoDataSource> DATA_SOURCES
            = new HashMap<>();

        private FdoDataProvider() {}

        /**
         * Lazily creates the singleton under the class lock, so concurrent first calls get the
         * same instance.
         */
        public static synchronized FdoDataProvider getInstance() {
            if (INSTANCE == null) {
                INSTANCE = new FdoDataProvider();
            }
            return INSTANCE;
        }

        @Override
        public FdoDataSource openDataSource(IDataSourceDefinition dataSourceDefinition) {
            String msg = "Opening FdoDataSource: " + dataSourceDefinition;

            LOG.debug(msg);

            FdoDataSourceDefinition fdoDataSourceDefinition = toFdoDataSourceDefinition(dataSourceDefinition);

            // The lookup, closed check and replacement happen under one lock, so two callers with
            // equal definitions never both create a source.
            synchronized (DATA_SOURCES) {
                FdoDataSource dataSource = DATA_SOURCES.get(fdoDataSourceDefinition);

                if (dataSource == null || dataSource.isClosed()) {
                    LOG.debug("FdoDataSource not found in cache. Creating from scratch.");
                    dataSource = new FdoDataSource(fdoDataSourceDefinition);
                    DATA_SOURCES.put(fdoDataSourceDefinition,dataSource);
                }

                return dataSource;
            }
        }

        /**
         * Null is rejected with IllegalArgumentException, and a definition of any other type fails
         * the cast with ClassCastException.
         */
        private FdoDataSourceDefinition toFdoDataSourceDefinition(IDataSourceDefinition dataSourceDefinition) {
            if (dataSourceDefinition == null) {
                throw new IllegalArgumentException("Specified dataSourceDefinition cannot be null.");
            }
            return (FdoDataSourceDefinition) dataSourceDefinition;
        }

        /**
         * Removes the entry for this source's definition, so a later openDataSource with an equal
         * definition creates a fresh source.
         */
        void dataSourceClosing(FdoDataSource datasource) {
            synchronized (DATA_SOURCES) {
                DATA_SOURCES.remove(datasource.getDefinition());
            }
        }
    }
