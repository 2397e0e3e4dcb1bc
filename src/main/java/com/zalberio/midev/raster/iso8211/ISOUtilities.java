package com.zalberio.midev.raster.iso8211;

/**
 * Parsing helpers for iso8211 byte fields.
 */
public class ISOUtilities {

    /**
     * Parses the String argument instance as a signed decimal integer.
     * @param value The string to parse
     * @param offs the start index
     * @param length the length of the sub string
     * @return the integer value represented by the argument in decimal
     */
    public static int parseInt(final byte[] value, final int offs, final int length) {
        // The digits are accumulated as a negative number, so Integer.MIN_VALUE fits. For example,
        // "-123" goes -1, -12, -123. "+45" ends at -45 and is negated to 45.
        final int radix = 10;
        int result = 0;
        boolean negative = false;
        int i = offs;
        final int max = offs + length;

        // Throws when offs+length is not positive.
        if (max > 0) {
            int limit;

            if (value[offs] == '-') {
                negative = true;
                limit = Integer.MIN_VALUE;
                i++;
            } else {
                limit = -Integer.MAX_VALUE;

                if (value[offs] == '+') {
                    i++;
                }
            }

            // Any result below multmin would overflow when multiplied by 10.
            final int multmin = limit / radix;

            if (i < max) {
                int digit;
                // A NUL byte counts as digit 0, so "12" followed by NUL parses as 120.
                if (value[i] != 0) {
                    digit = Character.digit((char) value[i++], radix);
                } else {
                    digit = 0;
                    i++;
                }

                if (digit < 0) {
                    // The exception message holds the whole array, not just the parsed slice.
                    throw new NumberFormatException(new String(value));
                } else {
                    result = -digit;
                }
            }

            while (i < max) {
                // Accumulating negatively avoids surprises near MAX_VALUE
                int digit;
                if (value[i] != 0) {
                    digit = Character.digit((char) value[i++], radix);
                } else {
                    digit = 0;
                    i++;
                }

                if (digit < 0) {
                    throw new NumberFormatException(new String(value));
                }

                if (result < multmin) {
                    throw new NumberFormatException(new String(value));
                } else {
                    result *= radix;
                }

                // Subtracting the digit must not pass the limit. That is MIN_VALUE for negative
                // input and -MAX_VALUE otherwise.
                if (result < limit + digit) {
                    throw new NumberFormatException(new String(value));
                } else {
                    result -= digit;
                }
            }
        } else {
            throw new NumberFormatException(new String(value));
        }

        if (negative) {
            if (i > offs + 1) {
                return (result);
            } else // Only got "-"
            {
                throw new NumberFormatException(new String(value));
            }
        } else {
            return (-result);
        }
    }

    public static int parseInt(final byte[] value) {
        return parseInt(value, 0, value.length);
    }

    public static int parseInt(final byte[] value, final int length) {
        return parseInt(value, 0, length);
    }

    public static int parseInt(final byte value) {
        // Returns -1 for a non-digit instead of throwing.
        return Character.digit((char) value, 10);
    }

    public static double parseDouble(final byte[] value, final int offs, final int length) {
        return Double.parseDouble(new String(value, offs, length));
    }

    public static double parseDouble(final byte[] value, final int length) {
        return parseDouble(value, 0, length);
    }

    /**
     * parse String to long
     *
     * @param pValue The string to parse
     * @return If set -> integer value, 0 in any other case
     */
    public static long parseLong(final String pValue) {

        long mResult = 0;

        // Null, empty or unparsable input all yield 0.
        if ((pValue != null) && (pValue.length() > 0)) {
            try {
                mResult = Long.parseLong(pValue);
            } catch (Exception e) {
            }
        }

        return mResult;
    }

    /**
     * parses the degree string: (-)DDDMMSS(.sss)
     * @param value The string to parse
     * @param offs start index
     * @param len total length of the string
     * @return The parsed value, or 0 if the length is out of range
     */
    public static double parseDegree(final byte[] value, final int offs, final int len) {
        double result = 0.0;
        // Only lengths 6..30 are parsed; any other length returns 0.0.
        if (31 > len && 5 < len) {
            int position = find(value, (byte) '.', offs, len);
            if (position < 0) {
                position = len;
            }
            // Worked example "1234530.5": seconds "30.5", minutes "45" gives 45.508. Degrees "123"
            // then gives about 123.7585.
            position -= 2;

            result = parseDouble(value, offs + position, len - position);
            position -= 2;
            result = parseInt(value, offs + position, 2) + result / 60.0;
            position -= 4;
            int bytes = 4;
            // When fewer than four degree digits precede the minutes, only those are read.
            if (position < 0) {
                bytes += position;
                position = 0;
            }

            final double degrees = parseDouble(value, offs + position, bytes);

            // A leading minus, even on zero degrees, makes the whole value negative.
            if (Math.copySign(1.0, degrees) > 0) {
                result = degrees + result / 60.0;
            } else {
                result = degrees - result / 60.0;
            }
        }
        return result;
    }

    public static double parseDegree(final byte[] value, final int len) {
        return parseDegree(value, 0, len);
    }

    public static int find(final byte[] buffer, final byte value, final int offs, final int length) {
        // Returns an index relative to offs, or -1. A negative length scans to the end of the
        // buffer.
        for (int i = offs; (i < offs + length) && (i < buffer.length) || (i < buffer.length) && (length < 0); i++) {
            if (buffer[i] == value) {
                return i - offs;
            }
        }
        return -1;
    }

    public static int find(final byte[] buffer, final byte value) {
        return find(buffer, value, 0, buffer.length);
    }
}
