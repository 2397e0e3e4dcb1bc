package com.zalberio.midev.io;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Static helpers for streams and buffers.
 */
public final class IOUtilities {

    private IOUtilities() {
    }

    /**
     * Closes a resource and ignores any error; a null resource is skipped.
     *
     * @param closeable the resource to close, or null
     */
    public static void silentClose(final Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (final IOException e) {
                // ignored: the caller has nothing more to do with the resource
            }
        }
    }

    /**
     * Reads an unsigned 16-bit value at the buffer's position, in the buffer's byte order, and
     * moves the position on by two bytes.
     *
     * @param buf the buffer
     * @return the value, from 0 to 65535
     */
    public static int getUnsignedShort(final ByteBuffer buf) {
        return buf.getShort() & 0xFFFF;
    }
}
