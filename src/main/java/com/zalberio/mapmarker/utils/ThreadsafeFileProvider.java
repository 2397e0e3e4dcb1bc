/*
 * Gives each caller its own heap-buffered SeekableDataInputNIO on the named file, so readers share
 * no position; release closes the one handed back.
 */
package com.zalberio.mapmarker.utils;

import java.io.File;
import java.io.IOException;

class ThreadsafeFileProvider implements IFileProvider {

    public SeekableDataInput get(String filename) throws IOException {
        return new SeekableDataInputNIO(new File(filename), false);
    }

    public void release(SeekableDataInput stream) throws IOException {
        if (stream != null) {
            stream.close();
        }
    }
}
