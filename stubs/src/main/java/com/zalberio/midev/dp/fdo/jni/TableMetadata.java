/*
 * Stand-in for the FDO JNI table metadata (the native FDO engine is not part of this program):
 * the schema, name and columns of a table, and the handle of its map catalog cursor (0 for none).
 */
package com.zalberio.midev.dp.fdo.jni;

public class TableMetadata {

    private final String m_schema;
    private final String m_name;
    private final ColumnInfo[] m_columns;
    private final long m_mapCatalog;

    public TableMetadata(String schema, String name, ColumnInfo[] columns, long mapCatalog) {
        m_schema = schema;
        m_name = name;
        m_columns = columns;
        m_mapCatalog = mapCatalog;
    }

    public String getSchema() {
        return m_schema;
    }

    public String getName() {
        return m_name;
    }

    public ColumnInfo[] getColumnInfoList() {
        return m_columns;
    }

    public long getMapCatalog() {
        return m_mapCatalog;
    }
}
