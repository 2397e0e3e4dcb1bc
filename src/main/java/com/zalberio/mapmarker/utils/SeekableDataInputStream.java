/*
 * Provides SeekableDataInput over a forward-only buffered DataInputStream by counting every byte
 * consumed in a pointer field. Each read method adds its width to the pointer before delegating to
 * the stream. Forward seeks skip ahead. Backward seeks close the stream, reopen the file at offset
 * 0 and skip to the target, so moving back costs a reread of the prefix. readLine and readUTF are
 * built on the same counted reads so the pointer stays in step.
 */
package com.zalberio.mapmarker.utils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UTFDataFormatException;

public class SeekableDataInputStream implements SeekableDataInput {
    private final File file;
    private final int bufferSize;
    private DataInputStream input;
    /**
     * Bytes consumed since the stream was last opened; this is the only record of the file
     * position, so every read has to update it.
     */
    private int pointer = 0;
    private long fileLength;

    public SeekableDataInputStream(File file) throws FileNotFoundException {
        this(file, 2048);
    }

    public SeekableDataInputStream(File file, int bufferSize) throws FileNotFoundException {
        this.file = file;
        this.bufferSize = bufferSize;
        this.input = new DataInputStream(new BufferedInputStream(new FileInputStream(file), this.bufferSize));
        // Captured once; later growth or shrinking of the file is not reflected.
        fileLength = file.length();
    }
    
    public long length(){
    	return fileLength;
    }

    /**
     * Starts over at file offset 0 with a fresh stream, so the pointer is reset along with it.
     */
    private void reopen() throws IOException {
        input.close();
        input = new DataInputStream(new BufferedInputStream(new FileInputStream(file), bufferSize));
        pointer = 0;
    }

    public void close() throws IOException {
        input.close();
    }

    public long getFilePointer() throws IOException {
        return pointer;
    }

    public void seek(long newPointer) throws IOException {
        if (newPointer > pointer)
            skipBytes((int) newPointer - pointer);
        else if (newPointer < pointer) {
            reopen();
            skipBytes((int) newPointer);
        }
    }

    public void readFully(byte[] b) throws IOException {
        input.readFully(b);
        pointer += b.length;
    }

    public void readFully(byte[] b, int off, int len) throws IOException {
        input.readFully(b, off, len);
        pointer += len;
    }

    public int skipBytes(int n) throws IOException {
        // skipBytes can skip fewer bytes than asked, for example at end of file, so the pointer
        // grows only by the count actually skipped.
        int skipped = input.skipBytes(n);
        pointer += skipped;
        return skipped;
    }

    public boolean readBoolean() throws IOException {
        pointer++;
        return input.readBoolean();
    }

    public byte readByte() throws IOException {
        pointer++;
        return input.readByte();
    }

    public int readUnsignedByte() throws IOException {
        pointer++;
        return input.readUnsignedByte();
    }

    public short readShort() throws IOException {
        pointer += 2;
        return input.readShort();
    }

    public int readUnsignedShort() throws IOException {
        pointer += 2;
        return input.readUnsignedShort();
    }

    public char readChar() throws IOException {
        pointer += 2;
        return input.readChar();
    }

    public int readInt() throws IOException {
        pointer += 4;
        return input.readInt();
    }

    public long readLong() throws IOException {
        pointer += 8;
        return input.readLong();
    }

    public float readFloat() throws IOException {
        pointer += 4;
        return input.readFloat();
    }

    public double readDouble() throws IOException {
        pointer += 8;
        return input.readDouble();
    }

    public String readLine() throws IOException {
        // Each byte becomes the char with the same value 0 to 255, so multi-byte text is not
        // decoded; a line ends at \n, \r, \r\n or end of file.
        StringBuffer input = new StringBuffer();
        int c = -1;
        boolean eol = false;

        while (!eol) {
            switch (c = readLineByte()) {
                case -1:
                case '\n':
                    eol = true;
                    break;
                case '\r':
                    eol = true;
                    // push back the byte after '\r' unless it completes a "\r\n" pair
                    long cur = this.pointer;
                    // If the byte after \r is not \n, seeking back to cur reopens the file and
                    // skips to just past the \r; at end of file readLineByte leaves the pointer
                    // unchanged, so the seek does nothing.
                    if (readLineByte() != '\n') {
                        seek(cur);
                    }
                    break;
                default:
                    input.append((char) c);
                    break;
            }
        }

        // null signals only end of file with nothing read; an empty line followed by more input
        // returns an empty string.
        if ((c == -1) && (input.length() == 0)) {
            return null;
        }
        return input.toString();
    }

    /**
     * Reads through the raw stream and counts only real bytes, so end of file leaves the pointer
     * unchanged.
     */
    private int readLineByte() throws IOException {
        int b = input.read();
        if (b != -1)
            pointer++;
        return b;
    }

    public String readUTF() throws IOException {
        // Same modified UTF-8 decoding as SeekableDataInputNIO.readUTF; the length and body go
        // through the counting readUnsignedShort and readFully, so the pointer advances by two
        // plus the encoded length.
        int utflen = readUnsignedShort();
        StringBuffer str = new StringBuffer(utflen);
        byte[] bytearr = new byte[utflen];
        int c, char2, char3;
        int count = 0;

        readFully(bytearr, 0, utflen);
        while (count < utflen) {
            c = bytearr[count] & 0xff;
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
                    str.append((char) (((c & 0x1F) << 6) | (char2 & 0x3F)));
                    break;
                case 14:
                    count += 3;
                    if (count > utflen)
                        throw new UTFDataFormatException();
                    char2 = (int) bytearr[count - 2];
                    char3 = (int) bytearr[count - 1];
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

    public long binarySearch(long startOffset, long endOffset, int recordLength, int diseaseCode) throws IOException {
        return SeekableDataInputUtilities.binarySearch(this, startOffset, endOffset, recordLength, diseaseCode);
    }

    public long binarySearch(long startOffset, long endOffset, int recordLength, byte[] diseaseCode) throws IOException {
        return SeekableDataInputUtilities.binarySearch(this, startOffset, endOffset, recordLength, diseaseCode);
    }
}
