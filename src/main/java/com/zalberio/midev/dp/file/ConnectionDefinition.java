package com.zalberio.midev.dp.file;

import com.zalberio.midev.util.ArgumentValidator;

import java.io.File;

/**
 * This class defines a connection to a filesystem.
 * <p>
 * The connection is defined by a directory base on the filesystem.
 */
public final class ConnectionDefinition
{
    private final File m_directory;

    /**
     * Constructor for {@link ConnectionDefinition}.
     * @param directory The directory describing the connection to the file system.
     * @throws IllegalArgumentException if <code>directory</code> is null.
     */
    public ConnectionDefinition(File directory)
    {
        ArgumentValidator.assertNotNullReference("directory", directory);
        // The File is kept as given, with no check that it exists or is a directory.
        m_directory = directory;
    }

    /**
     * Identifies the directory for this connection.
     * @return The directory for this connection.
     */
    public File getDirectory()
    {
        return m_directory;
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public int hashCode()
    {
        // Hashes on the directory alone, matching equals, so equal definitions share a hash code.
        return m_directory.hashCode();
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object o)
    {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;

        ConnectionDefinition that = (ConnectionDefinition)o;

        // Equality follows File.equals, which compares pathnames as written, so two definitions
        // naming the same directory by different paths are not equal.
        if(m_directory != null ? !m_directory.equals(that.m_directory) : that.m_directory != null)
            return false;

        return true;
    }
}
