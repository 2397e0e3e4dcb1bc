package com.zalberio.midev.tabledepot;

import com.zalberio.midev.util.MapInfoRuntimeException;
import com.zalberio.midev.util.ResourceBundleChain;
import com.zalberio.midev.util.ResourceBundleChainFactory;

/**
 * Exception thrown when a table could not be found in the table depot.
 */
public final class TableNotFoundException extends MapInfoRuntimeException
{
    /**
     * Messages are resolved from the shared TableDepot bundle chain rather than a bundle named
     * after this class.
     */
    private static final ResourceBundleChain COMMON_RBC =
            ResourceBundleChainFactory.getResourceBundleChain(
            "com.zalberio.midev.tabledepot.TableDepot", null);

    private final String m_tableName;

    /**
     * Create a new exception with a table name that could not be found in the
     * table depot.
     *
     * @param tableName the table name.
     */
    public TableNotFoundException(final String tableName)
    {
        // The table name fills the TableDepot_TableNotFound message and is also kept for
        // getTableName.
        super("TableDepot_TableNotFound", new Object[] {tableName});
        this.m_tableName = tableName;
    }

    /**
     * @return the table name that could not be found.
     */
    public String getTableName()
    {
        return this.m_tableName;
    }

    protected ResourceBundleChain getResourceBundleChain()
    {
        return COMMON_RBC;
    }

}
