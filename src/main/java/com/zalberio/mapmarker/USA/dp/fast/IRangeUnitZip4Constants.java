package com.zalberio.mapmarker.USA.dp.fast;

/**
 * Addon codes run 0..10, but the descriptor table has 9 entries. Its index, not the ADDON_ value,
 * is the sub-code.
 */
interface IRangeUnitZip4Constants
{
    /**
     * Used only by descriptor 0, the legacy entry, whose second argument is 0.
     */
    static final int ADDON_RANGE = 0;
    static final int ADDON_CURLOW = 1;
    static final int ADDON_CURLOW_PLUS_1_BYTE = 2;
    static final int ADDON_CURLOW_PLUS_2_BYTES = 3;
    static final int ADDON_PREVLOW = 4;
    static final int ADDON_PREVLOW_MINUS_1 = 5;
    static final int ADDON_PREVLOW_PLUS_1 = 6;
    static final int ADDON_PREVLOW_PLUS_2 = 7;
    /**
     * Descriptors 5 and 6 take one and two extra bytes after the previous low, which their
     * comments spell out.
     */
    static final int ADDON_PREVLOW_PLUS_1_BYTE = 8;
    static final int ADDON_PREVLOW_PLUS_2_BYTES = 9;
    static final int ADDON_COMPRESSED_STRING = 10;

    /**
     * this is our key data. it has all subcodes for encoding  zip4s and what bits to read
     * and combine to get highs and lows.
     */
    public static final Zip4Descriptor[] ZIP4_DESCRIPTORS =
            new Zip4Descriptor[]
            {
                //legacy zip with no subcode
                new Zip4Descriptor(
                        ADDON_RANGE,
                        0),
                //prevlow
                new Zip4Descriptor(
                        ADDON_PREVLOW,
                        1),
                //prevlow - 1
                new Zip4Descriptor(
                        ADDON_PREVLOW_MINUS_1,
                        1),
                //prevlow + 1
                new Zip4Descriptor(
                        ADDON_PREVLOW_PLUS_1,
                        1),
                //prevlow + 2
                new Zip4Descriptor(
                        ADDON_PREVLOW_PLUS_2,
                        1),
                //prevlow + (1 one byte)
                new Zip4Descriptor(
                        ADDON_PREVLOW_PLUS_1_BYTE,
                        1),
                //prevlow + (2 one bytes)
                new Zip4Descriptor(
                        ADDON_PREVLOW_PLUS_2_BYTES,
                        1),
                //prevlow + (3 one bytes),
                new Zip4Descriptor(
                        ADDON_PREVLOW_PLUS_2_BYTES,
                        3),
                //compressed string code
                new Zip4Descriptor(
                        ADDON_COMPRESSED_STRING,
                        10)
            };

     /**
      * Counts descriptors (9 now), not ADDON_ codes (11). Derived from the table so that it
      * follows any edit.
      */
     static final int ZIP4_CODE_COUNT = ZIP4_DESCRIPTORS.length;
}
