/*
 * Opens the tables of one FDO connection definition, caches them, and builds native connections
 * from the definition's parameters. openTable takes the lock and looks up a key made from the
 * lower-cased schema and table name. Only on a miss does it create an FdoTable, wrapping it in a
 * TextTable when its columns match the expected text-table layout, and then caches it.
 * createConnection takes the provider out of the parameters and opens an FdoConnection with the
 * other parameters rebuilt into a connection string.
 */
package com.zalberio.midev.dp.fdo;

import com.zalberio.midev.data.DataSourceEntityDescription;
import com.zalberio.midev.data.DataSourceNamespace;
import com.zalberio.midev.data.IDataSource;
import com.zalberio.midev.data.IDataSourceTable;
import com.zalberio.midev.data.ITableDefinition;
import com.zalberio.midev.dp.DataSourceSupport;
import com.zalberio.midev.dp.fdo.jni.FdoConnection;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.texttable.TextTable;
import com.zalberio.midev.texttable.TextTableUtil;
import com.zalberio.midev.texttable.TextTableUtil.TextTableColumn;
import com.zalberio.midev.util.Log;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class FdoDataSource implements IDataSource {
    private static final Log LOG = Log.getInstance(FdoDataSource.class);
    /**
     * Lower-cased parameter keys that toConnectionString leaves out of the string passed to
     * FdoConnection.open; keys are lower-cased before the lookup, so the match ignores case.
     * Provider is among them because createConnection hands it to the FdoConnection constructor
     * instead.
     */
    private static final Set<String> PARAMS_TO_REMOVE = new HashSet<>(Arrays.asList(
            "Provider".toLowerCase(),
            "SCROLL".toLowerCase(),
            "UseMapCatalog".toLowerCase(),
            "UseCoordSysBounds".toLowerCase(),
            "ConnectionName".toLowerCase(),
            "IgnoreUnconvertedCharUpdates".toLowerCase(),
            "CanCreateDataStore".toLowerCase()));

    /**
     * Expected column names of a text table: openTable checks the table metadata against these,
     * and createMapping then replaces each with the name the metadata itself reports.
     */
    private static final Map<TextTableColumn, String> FDO_TEXT_TABLE_MAPPING;
    static {
        final Map<TextTableColumn, String> tmpMap = new HashMap<>();
        tmpMap.put(TextTableColumn.FEAT_ID, "FEATID");
        tmpMap.put(TextTableColumn.GEOMETRY, "GEOMETRY");
        tmpMap.put(TextTableColumn.LABEL_TEXT, "LABEL_TEXT");
        tmpMap.put(TextTableColumn.SIZE, "SIZE");
        tmpMap.put(TextTableColumn.ORIENTATION, "ORIENTATION");
        tmpMap.put(TextTableColumn.H_ALIGN, "HORIZONTAL_ALIGNMENT");
        tmpMap.put(TextTableColumn.V_ALIGN, "VERTICAL_ALIGNMENT");
        FDO_TEXT_TABLE_MAPPING = Collections.unmodifiableMap(tmpMap);
    }

    /**
     * Cache key for openTable whose equality and hash code come entirely from the wrapped entity
     * description, so keys built from the same schema, name and kind find the same cached table.
     */
    private static final class DataSourceEntityDescriptionKey implements DataSourceSupport.IKey {
        private final DataSourceEntityDescription m_entity;

        private DataSourceEntityDescriptionKey(DataSourceEntityDescription entity) {
            this.m_entity = entity;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            DataSourceEntityDescriptionKey that = (DataSourceEntityDescriptionKey) o;

            if (!m_entity.equals(that.m_entity)) return false;

            return true;
        }

        @Override
        public int hashCode() {
            return m_entity.hashCode();
        }
    }

    private final DataSourceSupport m_dataSourceSupport;

    /**
     * Serialises openTable so that the cache lookup and the insertion after a miss act as one
     * step; without it two callers could each create and add a table for the same key.
     */
    private final Lock m_lock;

    FdoDataSource(FdoDataSourceDefinition dataSourceDefinition) {
        m_dataSourceSupport = new DataSourceSupport(dataSourceDefinition, LOG);
        m_lock = new ReentrantLock();
    }

    @Override
    public FdoDataSourceDefinition getDefinition() {
        return (FdoDataSourceDefinition) m_dataSourceSupport.getDataSourceDefinition();
    }

    public void close() {
        m_dataSourceSupport.close();
    }

    public boolean isClosed() {
        return m_dataSourceSupport.isClosed();
    }

    public IDataSourceTable openTable(ITableDefinition definition) {
        m_dataSourceSupport.assertNotClosed();

        m_lock.lock();
        try {
            // The cast means only FdoTableDefinition instances are accepted, and because the key
            // is lower-cased, "Roads" and "ROADS" in one schema share a cached table.
            final DataSourceSupport.IKey key = createKey((FdoTableDefinition)definition);
            IDataSourceTable result = m_dataSourceSupport.getCachedTable(key);
            if(result == null) {
                result = new FdoTable((FdoTableDefinition)definition, this);
                // When the schema matches, the TextTable wrapper is what gets cached, so later
                // hits return the wrapper too.
                if(TextTableUtil.matchesTextTableSchema(result.getMetadata(), FDO_TEXT_TABLE_MAPPING, LOG)) {
                    final Map<TextTableColumn, String> textTableMapping =
                            createMapping(FDO_TEXT_TABLE_MAPPING, result.getMetadata().getAttributeDefinitions());
                    result = new TextTable(result, textTableMapping);
                }
                m_dataSourceSupport.add(key, result);
            }

            return result;
        } finally {
            m_lock.unlock();
        }
    }

    /**
     * Builds the mapping handed to TextTable by looking up each ideal column name in the attribute
     * definitions and storing the name that definition reports. It runs only after
     * matchesTextTableSchema has accepted the metadata, so each ideal name is expected to resolve.
     */
    private Map<TextTableUtil.TextTableColumn, String> createMapping(Map<TextTableUtil.TextTableColumn, String> idealMapping, AttributeDefinitionCollection attributeDefinitions) {
        Map<TextTableColumn, String> mapping = new HashMap<>(idealMapping.size());
        for(Map.Entry<TextTableColumn, String> entry : idealMapping.entrySet()) {
            final TextTableColumn ttColumn = entry.getKey();
            final String idealColumnName = entry.getValue();
            final String realColumnName = attributeDefinitions.get(idealColumnName).getName();
            mapping.put(ttColumn, realColumnName);
        }
        return mapping;
    }

    public Iterator<IDataSourceTable> iterator() {
        return m_dataSourceSupport.iterator();
    }

    private DataSourceSupport.IKey createKey(FdoTableDefinition tableDefinition) {
        return new DataSourceEntityDescriptionKey(new DataSourceEntityDescription(
                new DataSourceNamespace(tableDefinition.getSchemaName().toLowerCase()), tableDefinition.getName().toLowerCase(), "TABLE"));
    }

    FdoConnection createConnection() {
        final Map<String, String> params = getDefinition().getConnectionParameters();

        // If several keys equal Provider ignoring case, the last one in map order wins; with none,
        // provider stays null and is passed on as is.
        String provider = null;
        for(Map.Entry<String, String> entry : params.entrySet()) {
            if("Provider".equalsIgnoreCase(entry.getKey())) {
                provider = entry.getValue();
            }
        }

        final FdoConnection connection = new FdoConnection(provider);
        connection.open(toConnectionString(params));
        return connection;
    }

    /**
     * Joins every parameter not in PARAMS_TO_REMOVE as key=value with ';', keeping the original
     * key spelling. For {Provider=X, File=a} this gives "File=a", then
     * "File=a;UseFdoMetadata=TRUE" because UseFdoMetadata was absent.
     */
    private static String toConnectionString(Map<String, String> params) {
        final StringBuilder result = new StringBuilder();
        boolean foundUseFdoMetadata = false;
        for(Map.Entry<String, String> entry : params.entrySet()) {
            if(!PARAMS_TO_REMOVE.contains(entry.getKey().toLowerCase())) {
                result.append(entry.getKey()).append("=")
                        .append(entry.getValue()).append(";");
            }

            if("UseFdoMetadata".equalsIgnoreCase(entry.getKey())) {
                foundUseFdoMetadata = true;
            }
        }
        // Drops the ';' written after the last kept pair.
        result.setLength(result.length() - 1);

        // FDO metadata is requested unless the parameter was given explicitly.
        if(!foundUseFdoMetadata) {
            result.append(";UseFdoMetadata=TRUE");
        }

        return result.toString();
    }
}
