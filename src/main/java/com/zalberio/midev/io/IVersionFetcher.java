package com.zalberio.midev.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * This interface needs to be implemented by any version fetcher class that can provide a version
 * string given an <tt>InputStream</tt>.
 */
public interface IVersionFetcher
{
    /**
     * Populates the version stored in the stream parameter.
     * 
     * @param stream the stream to use to get the version from
     * @return The version value or null if version not found
     * @throws IOException Thrown if any of the read operations fail
     */
    public String getVersion(InputStream stream) throws IOException;
}
