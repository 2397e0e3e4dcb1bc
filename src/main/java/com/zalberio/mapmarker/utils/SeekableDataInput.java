package com.zalberio.mapmarker.utils;

import java.io.DataInput;
import java.io.IOException;

/**
 * A DataInput over a file that can be positioned: the readers of the binary dictionaries use it
 * through a stream, an NIO channel or a memory-mapped buffer.
 */
public interface SeekableDataInput extends DataInput {

    long length();

    long getFilePointer() throws IOException;

    void seek(long newPosition) throws IOException;

    void close() throws IOException;

    /**
     * Searches records of recordLength bytes between the two offsets for the given code.
     */
    long binarySearch(long startOffset, long endOffset, int recordLength, int diseaseCode) throws IOException;

    long binarySearch(long startOffset, long endOffset, int recordLength, byte[] diseaseCode) throws IOException;
}
