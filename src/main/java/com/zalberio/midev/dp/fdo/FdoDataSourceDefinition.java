/*
 * Holds an FDO connection string together with its parsed, ordered, unmodifiable parameter map;
 * equality and hashing use the raw string, so "a=1;b=2" and "a=1; b=2" are different definitions
 * although they parse to the same parameters.
 */
package com.zalberio.midev.dp.fdo;

import com.zalberio.midev.data.IDataSourceDefinition;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class FdoDataSourceDefinition implements IDataSourceDefinition {
    private final String m_connectionString;
    private final Map<String, String> m_connectionParams;

    @Override
    public FdoDataProvider getDataProvider() {
        return FdoDataProvider.getInstance();
    }

    public FdoDataSourceDefinition(String connectionString) {
        this.m_connectionString = connectionString;
        this.m_connectionParams = Collections.unmodifiableMap(getConnectionParams(connectionString));
    }

    public String getConnectionString() {
        return m_connectionString;
    }

    public Map<String, String> getConnectionParameters() {
        return m_connectionParams;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FdoDataSourceDefinition that = (FdoDataSourceDefinition) o;

        if (!m_connectionString.equals(that.m_connectionString)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return m_connectionString.hashCode();
    }

    /**
     * Splits on ';' and then each part on '='. Every part must hold exactly one '=', so a value
     * containing '=' or an empty part between two ';' throws, while a trailing ';' is dropped by
     * String.split. Keys and values are trimmed, and a repeated key keeps its first position but
     * takes the last value.
     */
    private static Map<String, String> getConnectionParams(String connectionString) {
        final String[] params = connectionString.split(";");
        final Map<String, String> result = new LinkedHashMap<>(params.length);
        for (final String param : params) {
            final String[] keyValue = param.split("=");
            if (keyValue.length != 2) {
                throw new IllegalStateException("Unable to parse parameter: " + param);
            }

            result.put(keyValue[0].trim(), keyValue[1].trim());
        }
        return result;
    }

}
