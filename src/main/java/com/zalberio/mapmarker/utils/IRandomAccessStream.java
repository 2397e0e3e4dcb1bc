/*
 * Declares a single query for a stream's current file pointer as a long.
 */
package com.zalberio.mapmarker.utils;

import java.io.IOException;

public interface IRandomAccessStream
{

    long getFilePointer() throws IOException;
}
