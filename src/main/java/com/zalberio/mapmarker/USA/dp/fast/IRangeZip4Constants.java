package com.zalberio.mapmarker.USA.dp.fast;

/**
 * contains constants and Descriptors relevant to the Zip4 part of a RangeInfo
 */
public interface IRangeZip4Constants
{

    /**
     * Same values as IRangeUnitZip4Constants, except that code 0 is named ADDON_NONE here.
     */
    static final int ADDON_NONE = 0;
    static final int ADDON_CURLOW = 1;
    static final int ADDON_CURLOW_PLUS_1_BYTE = 2;
    /**
     * The CURLOW codes 1..3 take no entry in the table below, so no sub-code selects them.
     */
    static final int ADDON_CURLOW_PLUS_2_BYTES = 3;
    static final int ADDON_PREVLOW = 4;
    static final int ADDON_PREVLOW_MINUS_1 = 5;
    static final int ADDON_PREVLOW_PLUS_1 = 6;
    static final int ADDON_PREVLOW_PLUS_2 = 7;
    static final int ADDON_PREVLOW_PLUS_1_BYTE = 8;
    static final int ADDON_PREVLOW_PLUS_2_BYTES = 9;
    /**
     * The highest addon code. Its descriptor is the last table entry, with second argument 10.
     */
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
                        ADDON_NONE,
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
     * Counts descriptors, 9 at present. The table matches the unit Zip4 table entry for entry, so
     * a change to one leaves the two out of step unless both are edited.
     */
    public static final int ZIP4_CODE_COUNT = ZIP4_DESCRIPTORS.length;
}
