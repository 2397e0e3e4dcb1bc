/*
 * Hands out SeekableDataInput streams by path and takes them back through release.
 */
package com.zalberio.mapmarker.utils;

import java.io.IOException;

public interface IFileProvider
{

    SeekableDataInput get(String path) throws IOException;

    void release(SeekableDataInput stream) throws IOException;
}
