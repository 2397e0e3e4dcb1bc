package com.zalberio.midev.dp.fdo;

import com.zalberio.midev.data.IDataProvider;
import com.zalberio.midev.data.ITableDefinition;

import java.util.Locale;

/**
 * FDO data source table definition.
 *
 */
public final class FdoTableDefinition
    implements ITableDefinition
{

    private final String m_schemaName;
    private final String m_tableName;


    /**
     * Both names must be non-empty. Null or "" throws IllegalArgumentException, so equals and
     * hashCode can dereference the fields without checks.
     */
    public FdoTableDefinition(final String schemaName, final String tableName)
    {
        if (schemaName == null || schemaName.isEmpty())
        {
            throw new IllegalArgumentException("Specified schemaName cannot be null or empty.");
        }
        if (tableName == null || tableName.isEmpty())
        {
            throw new IllegalArgumentException("Specified tableName cannot be null or empty.");
        }
        m_schemaName = schemaName;
        m_tableName = tableName;
    }

    /**
     * Returns the FDO data provider.
     *
     * @return the FDO data provider
     */
    public IDataProvider getDataProvider()
    {
        return FdoDataProvider.getInstance();
    }

    /**
     * Returns the name of the class represented by this definition.
     *
     * @return the name of class represented by this definition.
     */
    public String getName()
    {
        return m_tableName;
    }

    /**
     * Returns the name of the schema represented by this definition.
     *
     * @return the name of the schema represented by this definition
     */
    public String getSchemaName()
    {
        return m_schemaName;
    }

    /**
     * Schema names compare case-sensitively while table names do not. "Roads" and "ROADS" in
     * schema "dbo" are equal, but the same table in schema "DBO" is not.
     */
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        FdoTableDefinition that = (FdoTableDefinition) o;

        //table names are case insensitive for comparison purposes
        if (!m_tableName.equalsIgnoreCase(that.m_tableName))
        {
            return false;
        }

        if (!m_schemaName.equals(that.m_schemaName))
        {
            return false;
        }

        return true;
    }

    public int hashCode()
    {
        // Locale.ROOT keeps the lowercased name, and so the hash, independent of the default
        // locale. The schema is left out, so definitions that differ only by schema share a hash
        // but stay unequal.
        int result;
        //case insensitive to stay consistent with equals
        result = m_tableName.toLowerCase(Locale.ROOT).hashCode();
        return result;
    }

    public String toString()
    {
        return "FdoTableDefinition{" +
            "m_tableName='" + m_tableName + '\'' +
            '}';
    }
}
