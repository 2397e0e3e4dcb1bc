package com.zalberio.mapmarker.common.dp.jdbc;

import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;

import java.sql.ResultSet;
import java.util.Properties;

/**
 * Pairs a JDBC result set, positioned on the current row, with the data processing properties
 * that map field names to columns. Both references are kept exactly as passed.
 */
public class JDBCDataSourceRecordObjects implements IDataSourceRecordObjects
{
    private final ResultSet m_rs;
    private final Properties m_properties;

    public JDBCDataSourceRecordObjects(ResultSet rs, Properties properties)
    {
        m_rs = rs;
        m_properties = properties;
    }

    public ResultSet getResultSet()
    {
        return m_rs;
    }

    public Properties getProperties()
    {
        return m_properties;
    }
}
