/*
 * Returns the buffer getBuffer holds for a file as is, so every holder shares its position;
 * otherwise makes one and registers it with putBuffer.
 */
package com.zalberio.mapmarker.utils;

import java.io.File;
import java.io.IOException;

class SingleThreadedMappedByteBufferProvider extends AbstractMappedByteBufferProvider {

    public SlicedMappedByteBuffer get(File file) throws IOException {
        SlicedMappedByteBuffer buffer = getBuffer(file);
        if (buffer != null) {
            return buffer;
        }
        buffer =  makeBuffer(file);
        putBuffer(file, buffer);
        return buffer;
    }
}
