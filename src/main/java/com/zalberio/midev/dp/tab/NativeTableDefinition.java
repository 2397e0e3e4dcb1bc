package com.zalberio.midev.dp.tab;

import com.zalberio.midev.data.ITableDefinition;
import com.zalberio.midev.util.ArgumentValidator;

import java.io.File;

/**
 * A simple identifier for Native tables consisting of the file directory and
 * file name.
 * <p>
 * Because this table definition is identified by a file name, it can only
 * be used to identify tables in the file system of the Java
 * Virtual Machine that it is running in and not in a remote file system.
 */
public final class NativeTableDefinition implements ITableDefinition {

    /**
     * The directory, the stripped name and the volatile flag together make up identity.
     */
    private final File m_directory;

    private final String m_tableName;

    private boolean m_isVolatile;

    /**
     * Construct a table definition based on a native file..
     *
     * @param tabFile The file to base this definition on.
     */
    public NativeTableDefinition(final File tabFile) {
        // A file with no parent directory hands a null directory to the two-argument constructor.
        this(tabFile.getParentFile(), tabFile.getName());
    }

    /**
     * Construct a table definition based on a directory and tab file name.
     *
     * @param directory The directory containing the native file.
     * @param tableName The native file (.tab) name. If the extension is left out the .tab extension is implied.
     */
    public NativeTableDefinition(final File directory, final String tableName) {
        ArgumentValidator.assertNotNullReference("directory", directory);
        ArgumentValidator.assertNotNullReference("tableName", tableName);

        m_directory = directory;

        String fixedTableName;
        // The ".tab" suffix is matched case-insensitively and removed; for example "Roads.TAB"
        // becomes "Roads", and "Roads" stays as is. Both forms therefore yield equal definitions.
        // The stored name keeps its original case.
        if (tableName.toLowerCase().endsWith(".tab")) {
            fixedTableName = tableName.substring(0, tableName.length() - 4);
        } else {
            fixedTableName = tableName;
        }
        m_tableName = fixedTableName;
    }

    /**
     * @inheritDoc
     */
    @Override
    public NativeDataProvider getDataProvider() {
        return NativeDataProvider.getInstance();
    }

    /**
     * Gets the directory that the table resides in.
     *
     * @return the directory that the table resides in.
     */
    public File getDirectory() {
        return m_directory;
    }

    /**
     * Gets the table name of the document.
     *
     * @return the table name of the document.
     */
    public String getTableName() {
        return m_tableName;
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        NativeTableDefinition that = (NativeTableDefinition) o;

        if (!m_directory.equals(that.m_directory)) {
            return false;
        }
        if (!m_tableName.equals(that.m_tableName)) {
            return false;
        }
        // The volatile flag takes part in equality, so the same file with different flags counts
        // as two definitions.
        if (m_isVolatile != that.m_isVolatile) {
            return false;
        }

        return true;
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        int result = m_directory.hashCode();
        result = 31 * result + m_tableName.hashCode();
        // Uses the same fields as equals; changing the volatile flag while the definition is a key
        // in a hash-based collection makes it unfindable there.
        result = 31 * result + Boolean.valueOf(m_isVolatile).hashCode();
        return result;
    }

    /**
     * {@inheritDoc}
     */
    public String getName() {
        // Returns the name without the ".tab" extension.
        return getTableName();
    }

    /**
     * @inheritDoc
     */
    public boolean isVolatile() {
        return m_isVolatile;
    }

    /**
     * @inheritDoc
     */
    public void setVolatile(final boolean value) {
        m_isVolatile = value;
    }
}
