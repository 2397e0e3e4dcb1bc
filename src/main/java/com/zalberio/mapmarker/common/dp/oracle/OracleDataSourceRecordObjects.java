/*
 * Holds one Oracle result set and its data properties, both set once in the constructor.
 * Subclasses and package code read them through protected getters.
 */
package com.zalberio.mapmarker.common.dp.oracle;

import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;

import java.util.Properties;

import oracle.jdbc.OracleResultSet;

public class  OracleDataSourceRecordObjects implements  IDataSourceRecordObjects {
    private OracleResultSet m_rs;
    private Properties m_properties;

    public OracleDataSourceRecordObjects(OracleResultSet rs, Properties properties) {
        m_rs = rs;
        m_properties = properties;
    }
    protected OracleResultSet getResultSet()  {
        return m_rs;
    }
    protected Properties getProperties() {
        return m_properties;
    }
}
