/*
 * Detects changes to a native table's .tab and .map files by comparing their last-modified times
 * with values recorded at construction or at the last reload, and reopens the table on request.
 * Only volatile definitions are checked; for any other definition isModified returns false. When
 * neither timestamp changed, it falls back to the table's own IModifiable answer if the table
 * implements that interface.
 */
package com.zalberio.midev.dp.tab;

import com.zalberio.midev.data.DataAccessRuntimeException;
import com.zalberio.midev.data.IDataSourceTable;
import com.zalberio.midev.data.IModifiable;
import com.zalberio.midev.util.FileUtilities;

import java.io.File;

final class ModifiableTableSupport
{
    private IDataSourceTable m_table;
    private long m_tabLastModified;
    private long m_mapLastModified;

    ModifiableTableSupport(final IDataSourceTable table)
    {
        m_table = table;
        init();
    }

    /**
     * Called from the constructor and after each reload, so the baseline always matches the table
     * currently held.
     */
    private void init()
    {
        m_tabLastModified = lastModified(".tab");
        m_mapLastModified = lastModified(".map");
    }

    public boolean isModified()
    {
        assertNotClosed();
        if (!((NativeTableDefinition) m_table.getDefinition()).isVolatile())
        {
            return false;
        }
        // For example, if the .tab time differs from the recorded one, the table counts as
        // modified whatever the .map time is.
        boolean isModified = m_tabLastModified != lastModified(".tab")
                || m_mapLastModified != lastModified(".map");
        if (!isModified && (m_table instanceof IModifiable))
        {
            isModified = ((IModifiable) m_table).isModified();
        }
        return isModified;
    }

    public IDataSourceTable reload()
    {
        assertNotClosed();
        // The new table is opened before the old one is closed. If opening throws, the old table
        // stays open and in place.
        final IDataSourceTable table = NativeTableFactory.openTable((NativeDataSource) m_table.getDataSource(), (NativeTableDefinition) m_table.getDefinition());
        m_table.close();
        m_table = table;
        init();
        return m_table;
    }

    public void assertNotClosed()
    {
        if (m_table.isClosed())
        {
            throw new DataAccessRuntimeException("DataEx_InstanceClosed");
        }
    }

    private long lastModified(final String extension)
    {
        final NativeTableDefinition def = (NativeTableDefinition) m_table.getDefinition();
        final File file = new File(def.getDirectory(), def.getTableName() + extension);
        final File actualFile = FileUtilities.getActualFile(file);
        if (actualFile == null)
        {
            // A missing file counts as time 0, so a file appearing or disappearing also registers
            // as a change. File.lastModified likewise returns 0 when the time cannot be read.
            return 0;
        }
        return actualFile.lastModified();
    }
}
