/*
 * Decodes big-endian primitive values from a byte array at a given offset, and reads exact-length
 * byte blocks from a DataInput; the BYTES_IN constants give each type's width. A value of width n
 * occupies data[offset] to data[offset + n - 1], high byte first. An array too short for that
 * throws ArrayIndexOutOfBoundsException.
 */
package com.zalberio.mapmarker.utils;

import java.io.DataInput;
import java.io.IOException;

public class DataInputUtilities {

    public static final int BYTES_IN_BYTE = 1;

    public static final int BYTES_IN_BOOLEAN = 1;

    public static final int BYTES_IN_CHAR = 2;

    public static final int BYTES_IN_DOUBLE = 8;

    public static final int BYTES_IN_FLOAT = 4;

    public static final int BYTES_IN_INT = 4;

    public static final int BYTES_IN_LONG = 8;

    public static final int BYTES_IN_SHORT = 2;

    public static byte[] readByteArray(DataInput dataInput, int bytes)
            throws IOException {
        byte[] temp = new byte[bytes];
        // readFully either fills the whole array or throws, such as EOFException when the input
        // ends early.
        dataInput.readFully(temp);
        return temp;
    }

    public static short getUnsignedByteFromByteArray(int offset,
                                                     byte[] data) {
        return (short)(0xff & data[offset]);
    }

    public static int getUnsignedShortFromByteArray(int offset,
                                                    byte[] data) {
        // Masking each byte with 0xff stops sign extension: bytes 0xFF,0x10 give 65296 here, while
        // getShortFromByteArray gives -240 for the same bytes.
        return ((0xff & data[offset]) << 8)
                | (0xff & data[offset + 1]);
    }

    public static char getCharFromByteArray(int offset,
                                            byte[] data) {
        // The high byte is not masked, but the char cast keeps only the low 16 bits, so the result
        // matches the unsigned value.
        return (char)((data[offset] << 8)
                | (0xff & data[offset + 1]));
    }

    public static double getDoubleFromByteArray(int offset,
                                                byte[] data) {
        return Double.longBitsToDouble(getLongFromByteArray(offset, data));
    }

    public static int getIntFromByteArray(int offset,
                                          byte[] data) {
        return ((0xff & data[offset]) << 24)
                | ((0xff & data[offset + 1]) << 16)
                | ((0xff & data[offset + 2]) << 8)
                | (0xff & data[offset + 3]);
    }

    public static float getFloatFromByteArray(int offset,
                                              byte[] data) {
        return Float.intBitsToFloat(getIntFromByteArray(offset, data));
    }

    public static long getLongFromByteArray(int offset,
                                            byte[] data) {
        // Each byte is widened to long before shifting; an int shift by 56 would be taken mod 32
        // and land in the wrong bits.
        return ((long)(0xff & data[offset]) << 56)
                | ((long)(0xff & data[offset + 1]) << 48)
                | ((long)(0xff & data[offset + 2]) << 40)
                | ((long)(0xff & data[offset + 3]) << 32)
                | ((long)(0xff & data[offset + 4]) << 24)
                | ((long)(0xff & data[offset + 5]) << 16)
                | ((long)(0xff & data[offset + 6]) << 8)
                | (long)(0xff & data[offset + 7]);
    }

    public static short getShortFromByteArray(int offset,
                                              byte[] data) {
        return (short)((data[offset] << 8)
                | (0xff & data[offset + 1]));
    }

}
