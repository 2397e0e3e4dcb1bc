/*
 * Reversibly scrambles strings in two ways. encryptString stores the byte length first, then puts
 * each source byte after a marker whose parity records whether 128 was added to make it
 * non-negative, then fills the rest. decryptString reads the length back and undoes each marker
 * and data pair. simpleEncryptString and simpleDecryptString shift chars down and up by a
 * repeating 1, 2, 3.
 */
package com.zalberio.mapmarker.utils;

public final class StringEncryptionUtil {

    private final static int[] OFFSETS = new int[]{0, 0, 0};

    public static String encryptString(String input) {

        if (input == null) {
            throw new IllegalArgumentException(input);
        }

        byte[] sourceBytes = input.getBytes();
        int sourceLength = sourceBytes.length;
        // The length has to fit in the signed first byte.
        if (sourceLength > 127) {
            throw new IllegalArgumentException(input);
        }

        int destinationLength;


        // Leaves room for the length plus a marker and a data byte per source byte, rounded up to
        // a multiple of three; 2 source bytes give 3 * ceil(6 / 3) = 6 slots.
        byte[] destinationBytes = new byte[destinationLength = (int)(3 * Math.ceil((2 * sourceLength + 2) / 3.0))];

        // anchor byte
        destinationBytes[0] = (byte)(sourceLength + OFFSETS[0]);

        // insert source characters
        for (int i = 0; i < sourceLength; i++) {
            destinationBytes[i * 2 + 2] = sourceBytes[i];
        }
        // fill the padding after the source characters with filler bytes
        for (int i = sourceLength * 2 + 1; i < destinationLength; i++) {
            destinationBytes[i] = (byte)(sourceLength + i * 5 + OFFSETS[i % 3]);
        }

        int extra;
        for (int i = 1; i < sourceLength * 2 + 1; i += 2) {
            byte tmp = (byte)(destinationBytes[i + 1] + OFFSETS[(i + 1) % 3]);

            extra = 0;
            // A negative value is raised by 128, and extra = 1 makes the marker odd because i - 1
            // is always even.
            if (tmp < 0) {
                tmp += 128;
                extra = 1;
            }
            destinationBytes[i + 1] = tmp;

            destinationBytes[i] = (byte)(extra + i - 1 + OFFSETS[i % 3]);
            if (destinationBytes[i] < 0) {
                destinationBytes[i] += 128;
            }
        }

        return new String(destinationBytes);
    }

    public static String decryptString(String input) {

        if (input == null) {
            throw new IllegalArgumentException(input);
        }

        byte[] sourceBytes = input.getBytes();

        int destinationLength;
        byte[] destinationBytes = new byte[destinationLength =
                                           sourceBytes[0] - OFFSETS[0]];

        for (int i = 1; i < 2 * destinationLength + 1; i += 2) {
            byte tmp = (byte)(sourceBytes[i] - OFFSETS[i % 3]);
            byte tmp2 = (byte)(sourceBytes[i + 1] - OFFSETS[(i + 1) % 3]);

            // An odd marker means 128 was added during encryption, so it is taken off here.
            if (tmp % 2 == 1) {
                tmp2 -= 128;
            }
            destinationBytes[(int)((i - 1) / 2)] = tmp2;
        }

        return new String(destinationBytes);
    }

    /**
     * This is a very simple obfuscation of a string.
     * It does NOT provide a secure encryption method.
     * @param str String
     * @return String
     */
    public static String simpleEncryptString(String str) {
        char[] encrypt = toCharArray(str);

        shiftDown(encrypt);

        return new String(encrypt);
    }

    public static String simpleDecryptString(String str) {
        char[] encrypt = toCharArray(str);

        shiftUp(encrypt);

        return new String(encrypt);
    }

    private static char[] toCharArray(String str) {
        char[] chars = new char[str.length()];
        str.getChars(0, str.length(), chars, 0);

        return chars;
    }

    /**
     * Each char drops by 1, 2, 3 in turn, so "abc" becomes three backquotes; shiftUp reverses this
     * exactly.
     */
    private static void shiftDown(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] -= (i % 3) + 1;
        }
    }

    private static void shiftUp(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] += (i % 3) + 1;
        }
    }

}
