/*
 * Runs a binary search over fixed-size records that are sorted by a leading key, reading them
 * through any SeekableDataInput. The int overload turns the value into a four-byte big-endian key
 * and then uses the byte-array search, which compares keys as unsigned bytes. The search returns
 * the record-aligned offset of a matching record, or -1.
 */
package com.zalberio.mapmarker.utils;

import java.io.IOException;
import java.math.BigInteger;
import java.util.Arrays;

public class SeekableDataInputUtilities {

    public static long binarySearch(SeekableDataInput sdi, long startOffset, long endOffset,
                                    int recordSize, byte[] diseaseCode) throws IOException {
        long midpoint = 0, f = startOffset, e = endOffset;
        int c = 0;

        byte[] buffer = new byte[diseaseCode.length];
        // range check
        if ((startOffset >= 0) && (endOffset > 0) && (startOffset < endOffset) && (endOffset > startOffset)) {
            // find the key in range startOffset, endOffset
            while (e > f) {
                // Each bound is reduced to a record index before averaging, so the midpoint lands
                // on a record start; example: start 0, end 100 and record size 10 give (10 + 0) /
                // 2 * 10 = 50.
                midpoint = e / recordSize + f / recordSize;
                midpoint /= 2;
                midpoint = midpoint * recordSize;
                sdi.seek(midpoint);
                sdi.readFully(buffer);
                c = compareKeys(diseaseCode, buffer);
                if (c == 0) {
                    e = midpoint;
                    break;
                } else if (c < 0) {
                    if (f == midpoint) {
                        f += recordSize;
                    } else {
                        f = midpoint;
                    }
                } else {
                    e = midpoint;
                }
            }

            // check if we found a matching key
            if ((e == endOffset) || (c != 0)) {
                return -1;
            } else {
                return e;
            }
        }

        return -1;
    }

    public static long binarySearch(SeekableDataInput sdi, long startOffset, long endOffset,
                                    int recordSize, int value) throws IOException {
        return binarySearch(sdi, startOffset, endOffset, recordSize, intToBytes(value));
    }

    private static byte[] intToBytes(int source) {
        if (source < 0) {
            throw new UnsupportedOperationException("source must be non-negative");
        }

        // toByteArray gives the shortest big-endian two's-complement form, at most four bytes for
        // a non-negative int, which is right-aligned into a zeroed array; 300 becomes 00 00 01 2C.
        byte[] bigIntBytes = BigInteger.valueOf(source).toByteArray();

        int bigIntSignificantLength = bigIntBytes.length;
        byte[] bytes = new byte[4];
        Arrays.fill(bytes, (byte) 0);
        System.arraycopy(bigIntBytes, 0, bytes, bytes.length - bigIntSignificantLength, bigIntSignificantLength);

        return bytes;
    }

    /**
     * Compares as unsigned bytes and returns 1 when key sorts before test2, -1 when after, the
     * reverse of the usual sign.
     */
    private static int compareKeys(byte[] key, byte[] test2) {
        int diff = key.length;
        if (diff != test2.length) {
            throw new UnsupportedOperationException("cannot compare keys that are not equal length.");
        }

        for (int index = 0; index < diff; index++) {
            int thisByte = key[index] & 0xFF;
            int otherByte = test2[index] & 0xFF;
            if (thisByte < otherByte) {
                return 1;
            } else if (thisByte > otherByte) {
                return -1;
            }
        }

        return 0;
    }
}
