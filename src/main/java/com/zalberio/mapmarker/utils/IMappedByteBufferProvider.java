/*
 * Returns a SlicedMappedByteBuffer for a file and can release every buffer at once.
 */
package com.zalberio.mapmarker.utils;

import java.io.File;
import java.io.IOException;

public interface IMappedByteBufferProvider
{

    SlicedMappedByteBuffer get(File file) throws IOException;

    void releaseAllBuffers();
}
