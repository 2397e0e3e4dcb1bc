package com.zalberio.mapmarker.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Abstract base class for file providers that hand out the file contents
 * as memory-mapped buffers, cached per file.
 */
abstract class AbstractMappedByteBufferProvider implements
        IMappedByteBufferProvider
{
    /**
     * Keyed by File equality, so two path spellings of the same file get separate entries.
     */
    private final Map buffers;

    private final Set unmappableFiles;

    protected AbstractMappedByteBufferProvider() {
        this.buffers = new HashMap();
        this.unmappableFiles = new HashSet();
    }

    public void releaseAllBuffers() {
        this.buffers.clear();
        /* Do not clear the unmappable list, as each buffer attempt
         * should be noted to prevent repeated attempts at mapping the same
         * (non-existant) file
         */
    }

    protected SlicedMappedByteBuffer getBuffer(final File file) {
        return (SlicedMappedByteBuffer)this.buffers.get(file);
    }

    protected void putBuffer(final File file,
            final SlicedMappedByteBuffer buffer)
    {
        // A null buffer is never cached, so getBuffer keeps returning null for that file.
        if (buffer != null) {
            this.buffers.put(file, buffer);
        }
    }

    protected SlicedMappedByteBuffer makeBuffer(final File file)
        throws IOException
    {
        // A file that once failed to map is never tried again by this provider, even after
        // releaseAllBuffers.
        if (this.unmappableFiles.contains(file)) {
            return null;
        }
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            try {
                return new SlicedMappedByteBuffer(
                        fileInputStream.getChannel());
            }
            catch (IOException ioEx) {
                // Only a failure while building the buffer is caught and recorded; an IOException
                // from opening the file goes to the caller, and the file is not marked.
                MMJLog.getLog().warn("Unable to map file: " + file.getName());
                this.unmappableFiles.add(file);
                return null;
            }
        }
        finally {
            if (fileInputStream != null) {
                // The stream is closed on every path, including the null return.
                fileInputStream.close();
            }
        }
    }
}
