/*
 * Adds the SeekableDataInput operations to the windowed NIO reader. seek and getFilePointer map
 * onto the inherited position calls, and length reports the file size captured at construction.
 * The binarySearch overloads delegate to SeekableDataInputUtilities with this reader as the
 * source. readUTF decodes DataInput's modified UTF-8 format rather than throwing.
 */
package com.zalberio.mapmarker.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UTFDataFormatException;

public class SeekableDataInputNIO extends ReadOnlyNIODataAccess implements SeekableDataInput {
    private static final int DEFAULT_BUFFER_SIZE = 2048;
    /**
     * Taken from File.length() once in the constructor and not refreshed if the file later changes
     * size.
     */
    long fileLength;

    public SeekableDataInputNIO(File file) throws FileNotFoundException, IOException {
        this(file, DEFAULT_BUFFER_SIZE);
    }

    public SeekableDataInputNIO(File file, int bufferSize) throws FileNotFoundException, IOException {
        // Uses a direct buffer by default.
        this(file, bufferSize, true);
    }

    public SeekableDataInputNIO(File file, boolean preferDirectBuffer) throws IOException {
        this(file, DEFAULT_BUFFER_SIZE, preferDirectBuffer);
    }

    public SeekableDataInputNIO(File file, int bufferSize, boolean preferDirectBuffer) throws IOException {
        super(file, bufferSize, preferDirectBuffer);
        this.fileLength = file.length();
    }

    public long length() {
        return this.fileLength;
    }

    public long getFilePointer() throws IOException {
        return super.position();
    }

    public void seek(long newPosition) throws IOException {
        super.position(newPosition);
    }

    public long binarySearch(long startOffset, long endOffset, int recordLength, int diseaseCode) throws IOException {
        return SeekableDataInputUtilities.binarySearch(this, startOffset, endOffset, recordLength, diseaseCode);
    }

    public long binarySearch(long startOffset, long endOffset, int recordLength, byte[] diseaseCode) throws IOException {
        return SeekableDataInputUtilities.binarySearch(this, startOffset, endOffset, recordLength, diseaseCode);
    }

    public String readUTF() throws IOException {
        // The two-byte unsigned length counts encoded bytes, not characters, so up to 65535 bytes
        // are fetched with one readFully.
        int utflen = readUnsignedShort();
        StringBuffer str = new StringBuffer(utflen);
        byte[] bytearr = new byte[utflen];
        int c, char2, char3;
        int count = 0;
        readFully(bytearr, 0, utflen);
        while (count < utflen) {
            c = bytearr[count] & 0xff;
            // The top four bits of the lead byte choose the group size: 0 to 7 is a one-byte
            // character, 12 and 13 start a two-byte group and 14 a three-byte group; 8 to 11, a
            // continuation byte in lead position, and 15 are rejected.
            switch (c >> 4) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    count++;
                    str.append((char) c);
                    break;
                case 12:
                case 13:
                    count += 2;
                    if (count > utflen)
                        throw new UTFDataFormatException();
                    char2 = bytearr[count - 1];
                    if ((char2 & 0xC0) != 0x80)
                        throw new UTFDataFormatException();
                    // Example: bytes C3 A9 give (0x03 << 6) | 0x29 = 0xE9, the character é.
                    str.append((char) (((c & 0x1F) << 6) | (char2 & 0x3F)));
                    break;
                case 14:
                    count += 3;
                    if (count > utflen)
                        throw new UTFDataFormatException();
                    char2 = (int) bytearr[count - 2];
                    char3 = (int) bytearr[count - 1];
                    // Each following byte must have the bit form 10xxxxxx.
                    if (((char2 & 0xC0) != 0x80) || ((char3 & 0xC0) != 0x80))
                        throw new UTFDataFormatException();
                    str.append((char) (((c & 0x0F) << 12) |
                            ((char2 & 0x3F) << 6) |
                            ((char3 & 0x3F) << 0)));
                    break;
                default:
                    throw new UTFDataFormatException();
            }
        }
        return str.toString();
    }
}
