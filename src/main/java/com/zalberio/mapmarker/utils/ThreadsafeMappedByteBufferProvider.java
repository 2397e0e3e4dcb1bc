/*
 * Looks up or creates a file's mapped buffer while holding this provider's lock. A cached buffer
 * is handed out as a duplicate with its own cursor, while a newly made one is stored and returned
 * itself.
 */
package com.zalberio.mapmarker.utils;

import java.io.File;
import java.io.IOException;

class ThreadsafeMappedByteBufferProvider extends AbstractMappedByteBufferProvider {

    public void releaseAllBuffers() {
        // buffers stay mapped; nothing is released here
    }

    public SlicedMappedByteBuffer get(File file) throws IOException {
        synchronized (this) {
            SlicedMappedByteBuffer buffer = getBuffer(file);
            if (buffer != null) {
                return buffer.duplicate2();
            }

            buffer = makeBuffer(file);
            putBuffer(file, buffer);
            return buffer;
        }
    }

}
