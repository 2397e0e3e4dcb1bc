package com.zalberio.midev.data;

import com.zalberio.midev.util.PublicAPI;

/**
 * A table whose source can change under it, for example files rewritten on disk.
 */
@PublicAPI
public interface IModifiable
{
    /**
     * @return true if the source changed since the table was opened or last reloaded
     */
    boolean isModified();

    /**
     * Reopens the table from its source.
     */
    void reload();
}
