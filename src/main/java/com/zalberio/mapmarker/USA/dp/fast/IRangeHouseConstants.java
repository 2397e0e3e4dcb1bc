package com.zalberio.mapmarker.USA.dp.fast;

/**
 * Codes and descriptor tables for encoding house ranges. Each RANGE_HOUSE_DESCRIPTORS entry is
 * addressed by its array index, as the //n labels show, so inserting or reordering entries shifts
 * every later sub-code.
 */
public interface IRangeHouseConstants
{
    /**
     * 3 low house bytes follow
     */
    public static final int HOUSE_PREV_LOW = 0;

    /**
     * 3 low house bytes follow
     */
    public static final int HOUSE_PREV_LOW_PLUS_1 = 1;

    /**
     * 3 low house bytes follow
     */
    public static final int HOUSE_PREV_LOW_PLUS_2 = 2;

    /**
     * 1 byte offset high house; LowHouse, LowAlpha, HighAlpha follow
     */
    public static final int HOUSE_PREV_HIGH_PLUS_1 = 3;

    /**
     * 2 byte offset high house; LowHouse, LowAlpha, HighAlpha follow
     */
    public static final int HOUSE_PREV_HIGH_PLUS_2 = 4;

    /**
     * 1 byte offset low house; LowAlpha, HighHouse, HighAlpha follow
     */
    public static final int HOUSE_PREV_LOW_PLUS_1_BYTE = 5;

    /**
     * 2 byte offset low house; LowAlpha, HighHouse, HighAlpha follow
     */
    public static final int HOUSE_PREV_LOW_PLUS_2_BYTES = 6;

    /**
     * StringCompressor encoding follows.
     */
    public static final int HOUSE_COMPRESSED_STRING = 7;

    /**
     * 3 low house bytes follow
     */
    public static final int HOUSE_CUR_LOW = 8;

    /**
     * 1 byte offset low house; LowAlpha, HighHouse, HighAlpha follow
     */
    public static final int HOUSE_CUR_LOW_PLUS_98 = 9;

    /**
     * 1 byte offset low house; LowAlpha, HighHouse, HighAlpha follow
     */
    public static final int HOUSE_CUR_LOW_PLUS_1_BYTE = 10;

    /**
     * 2 byte offset low house; LowAlpha, HighHouse, HighAlpha follow
     */
    public static final int HOUSE_CUR_LOW_PLUS_2_BYTES = 11;

    /**
     * all three alpha encodings are numbers only
     */
    public static final int ALPHA_ALL_NUMERIC = 0;

    /**
     * letter prefix makes alpha partkey; Alphas follow
     */
    public static final int ALPHA_PREFIX_ALPHA = 1;

    /**
     * letter suffix makes alpha partkey; Alphas follow
     */
    public static final int ALPHA_SUFFIX_ALPHA = 2;

    /**
     * letter suffix and dash in a convoluted alpha partkey; Alphas follow
     */
    public static final int ALPHA_SUFFIX_DASH_ALPHA = 3;

    /**
     * all alpha
     */
    public static final int ALPHA_ALL_ALPHA = 4;

    /**
     * number of codes used for alphas - 3..
     */
    public static final int NUM_ALPHA_CODES = 3;

    /**
     * the high and low are both the same alpha
     */
    public static final int ALPHA_A = 0;

    /**
     * low and high are both the same AA
     */
    public static final int ALPHA_AA = 1;

    /**
     * the high and low are both same alpha B
     */
    public static final int ALPHA_B = 2;

    /**
     * the high and low are both same alpha C
     */
    public static final int ALPHA_C = 3;

    /**
     * same prefix or suffix alpha follows
     */
    public static final int ALPHA_OTHER = 4;

    /**
     * array of codes for differences between low/high.. there seem to be 0, 1,
     * 2, 5-9, >9
     */
    public static final int LOW_HIGH_DIFF_CODES = 5;

    /**
     * array of codes for the possible alpha len of lows.. there's a special
     * significance to wacko alphas or no alphas, so we call the code number an
     * 'alpha partkey'
     */
    public static final int LOW_ALPHA_CODES = 5;

    //now to incorporate the URB, placeName, etc. stuff
    public static final int PLACENAME_NONE = 0; //no placenames
    /**
     * Placename codes 0 and 1 are small values. The same-as-last code sits apart at 255, the
     * largest unsigned byte value.
     */
    public static final int PLACENAME_COMPRESSED_STRING = 1; //compressed with string compressor
    /**
     * Kept at the top of the byte range so it stays clear of any small codes added after 1.
     */
    public static final int PLACENAME_SAME_AS_LAST = 255; //the same placename as preceding range

    /**
     * Parity codes 0 and 1 share their values with HS_ALL_LEFT and HS_ALL_RIGHT. The number alone
     * does not say which set it comes from.
     */
    public static final int PARITY_IMPLICIT = 0; //P is implied by HS and houses. nothing else
    /**
     * Unlike PARITY_IMPLICIT, this code means one extra byte must be read.
     */
    public static final int PARITY_1_BYTE = 1; //A parity byte follows

    /**
     * HS codes run 0..4 with no gaps: all-left 0, all-right 1, the two implied odd codes 2 and 3,
     * mixed 4.
     */
    public static final int HS_ODDS_LEFT = 2; //HS flag is implied as odd/left
    public static final int HS_ODDS_RIGHT = 3; //HS flag is implied as odd/right

    /**
     * Declared after the odd codes but numbered below them. Any new HS code must avoid 0..4.
     */
    public static final int HS_ALL_LEFT = 0;
    public static final int HS_ALL_RIGHT = 1;
    /**
     * Mixed is the highest HS code, so there are five HS values in all.
     */
    public static final int HS_MIXED = 4;

    /**
     * this is our key data. it has all subcodes for encoding houses and guessing
     * what bits to read and combine to get highs and lows.
     */
    static final RangeHouseDescriptor[] RANGE_HOUSE_DESCRIPTORS =
            new RangeHouseDescriptor[]
            {
                //0
                new RangeHouseDescriptor(HOUSE_PREV_LOW, 8, ALPHA_PREFIX_ALPHA, 0),
                //1
                new RangeHouseDescriptor(HOUSE_PREV_LOW_PLUS_1, 8, ALPHA_ALL_NUMERIC, 0),
                //2
                new RangeHouseDescriptor(HOUSE_PREV_LOW_PLUS_1, 8, ALPHA_PREFIX_ALPHA, 0),
                //3
                new RangeHouseDescriptor(HOUSE_PREV_LOW_PLUS_1, 9, ALPHA_ALL_NUMERIC, 0),
                //4
                new RangeHouseDescriptor(HOUSE_PREV_LOW_PLUS_1, 3, ALPHA_ALL_NUMERIC, 0),
                //5
                new RangeHouseDescriptor(HOUSE_PREV_LOW_PLUS_1, 10, ALPHA_ALL_NUMERIC, 0),

                //6
                new RangeHouseDescriptor(HOUSE_PREV_LOW_PLUS_2, 8, ALPHA_PREFIX_ALPHA, 0),
                //7
                new RangeHouseDescriptor(HOUSE_PREV_HIGH_PLUS_1, 9, ALPHA_ALL_NUMERIC, 0),
                //8
                new RangeHouseDescriptor(HOUSE_PREV_HIGH_PLUS_1, 10, ALPHA_ALL_NUMERIC, 0),
                //9
                new RangeHouseDescriptor(HOUSE_PREV_HIGH_PLUS_2, 9, ALPHA_ALL_NUMERIC, 0),
                //10
                new RangeHouseDescriptor(HOUSE_PREV_HIGH_PLUS_2, 10, ALPHA_ALL_NUMERIC, 0),
                //11
                new RangeHouseDescriptor(HOUSE_PREV_LOW_PLUS_1_BYTE, 8, ALPHA_ALL_NUMERIC, 0),
                //12
                new RangeHouseDescriptor(HOUSE_PREV_LOW_PLUS_1_BYTE, 8, ALPHA_PREFIX_ALPHA, 0),

                //13
                new RangeHouseDescriptor(HOUSE_PREV_LOW_PLUS_1_BYTE, 9, ALPHA_ALL_NUMERIC, 0),
                //14
                new RangeHouseDescriptor(HOUSE_PREV_LOW_PLUS_1_BYTE, 10, ALPHA_ALL_NUMERIC, 0),
                //15
                new RangeHouseDescriptor(HOUSE_PREV_LOW_PLUS_1_BYTE, 10, ALPHA_ALL_NUMERIC, 1),
                //16
                new RangeHouseDescriptor(HOUSE_PREV_LOW_PLUS_1_BYTE, 10, ALPHA_PREFIX_ALPHA, 0),
                //17
                new RangeHouseDescriptor(HOUSE_PREV_LOW_PLUS_1_BYTE, 10, ALPHA_PREFIX_ALPHA, 1),
                //18
                new RangeHouseDescriptor(HOUSE_PREV_LOW_PLUS_1_BYTE, 11, ALPHA_PREFIX_ALPHA, 0),
                //19
                new RangeHouseDescriptor(HOUSE_PREV_LOW_PLUS_2_BYTES, 8, ALPHA_PREFIX_ALPHA, 0),
                //20
                new RangeHouseDescriptor(HOUSE_PREV_LOW_PLUS_2_BYTES, 8, ALPHA_PREFIX_ALPHA, 1),
                //21
                new RangeHouseDescriptor(HOUSE_PREV_LOW_PLUS_2_BYTES, 11, ALPHA_ALL_NUMERIC, 0),
                //22
                new RangeHouseDescriptor(HOUSE_PREV_LOW_PLUS_2_BYTES, 11, ALPHA_ALL_NUMERIC, 1),
                //23
                new RangeHouseDescriptor(HOUSE_PREV_LOW_PLUS_2_BYTES, 11, ALPHA_PREFIX_ALPHA, 1),
                //24
                new RangeHouseDescriptor(HOUSE_COMPRESSED_STRING, 8, ALPHA_PREFIX_ALPHA, 1),
                //25
                new RangeHouseDescriptor(HOUSE_COMPRESSED_STRING, 7, ALPHA_ALL_NUMERIC, 1),
                //26
                new RangeHouseDescriptor(HOUSE_COMPRESSED_STRING, 7, ALPHA_PREFIX_ALPHA, 1)
            };

    /**
     * Derived from the table length (27 entries, 0..26), so adding a descriptor raises the count
     * without a separate edit.
     */
    public static final int RANGE_HOUSE_SUB_CODES = RANGE_HOUSE_DESCRIPTORS.length;

    /**
     * this is the special code for RECORD_TYPE_SPECIAL_CODE_FLAG
     */
    public final static int RANGE_SPECIAL_BASE = 0xF4;

    /**
     * alpha flag bit
     */
    public final static int RANGE_ALPHA_MASK = 0x00000001;

    /**
     * this bit is whether there's a secondary unit or not
     */
    public final static int RANGE_UNIT_MASK = 0x00000002;

    /**
     * URB follows
     */
    public final static int RANGE_URB_MASK = 0x00000004;
}
