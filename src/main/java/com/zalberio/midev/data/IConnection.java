package com.zalberio.midev.data;

import com.zalberio.midev.util.PublicAPI;

/**
 * A session on a data source through which tables are used.
 */
@PublicAPI
public interface IConnection
{
    /**
     * @return true if changes made through this connection are pending
     */
    boolean isModified();
}
