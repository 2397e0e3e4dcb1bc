/*
 * Stand-in for the FDO JNI connection, the Java side of the native FDO engine (Feature Data
 * Objects), which is not part of this program. The engine is reported as unavailable: opening a
 * connection throws. The other members are the ones dp.fdo calls; no connection is ever open to
 * answer them.
 */
package com.zalberio.midev.dp.fdo.jni;

public class FdoConnection {

    static final String UNAVAILABLE = "The FDO data access is not available (no native FDO engine)";

    private final String m_provider;

    public FdoConnection(String provider) {
        m_provider = provider;
    }

    /**
     * @throws UnsupportedOperationException always: the native engine is not available
     */
    public void open(String connectionString) {
        throw new UnsupportedOperationException(UNAVAILABLE + ": provider " + m_provider);
    }

    public TableMetadata getMetadata(String schemaName, String tableName, boolean useMapCatalog, boolean useCoordSysBounds) {
        throw new IllegalStateException(UNAVAILABLE);
    }

    public FeatureCursor search(String schemaName, String tableName, String[] columns, String filter) {
        throw new IllegalStateException(UNAVAILABLE);
    }

    public void close() {
    }
}
