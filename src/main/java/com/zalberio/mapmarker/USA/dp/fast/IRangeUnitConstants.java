package com.zalberio.mapmarker.USA.dp.fast;

/**
 * Per-field code sets for units. Each *_SUB_CODES or *_COUNT value is one past the highest code in
 * its set, and must be raised when a code is added.
 */
public interface IRangeUnitConstants
{
    static final int PLACENAME_NONE = 0; //no placenames
    static final int PLACENAME_COMPRESSED_STRING = 1; //compressed with string compressor
    /**
     * Codes from 2 upward index the static placename array. That array must stay below
     * PLACENAME_SAME (255) or the two will collide.
     */
    static final int PLACENAME_CODES = 2; //base code for a static array a place names
    static final int PLACENAME_SAME = 255; //the same placename as preceding range

    // unit type codes
    public static final int UNIT_TYPE_NO_TYPE = 0;
    public static final int UNIT_TYPE_APT_TYPE = 1;
    public static final int UNIT_TYPE_BLDG_TYPE = 2;
    public static final int UNIT_TYPE_DEPT_TYPE = 3;
    public static final int UNIT_TYPE_FLOOR_TYPE = 4;
    public static final int UNIT_TYPE_HANGER_TYPE = 5;
    public static final int UNIT_TYPE_LOT_TYPE = 6;
    public static final int UNIT_TYPE_PIER_TYPE = 7;
    public static final int UNIT_TYPE_ROOM_TYPE = 8;
    public static final int UNIT_TYPE_SLIP_TYPE = 9;
    public static final int UNIT_TYPE_SUITE_TYPE = 10;
    public static final int UNIT_TYPE_STOP_TYPE = 11;
    public static final int UNIT_TYPE_TRAILER_TYPE = 12;
    public static final int UNIT_TYPE_UNIT_TYPE = 13;
    public static final int UNIT_TYPE_BSMT_TYPE = 14;
    public static final int UNIT_TYPE_FRONT_TYPE = 15;
    public static final int UNIT_TYPE_LOBBY_TYPE = 16;
    public static final int UNIT_TYPE_LOWER_TYPE = 17;
    public static final int UNIT_TYPE_OFFICE_TYPE = 18;
    public static final int UNIT_TYPE_PENT_TYPE = 19;
    public static final int UNIT_TYPE_REAR_TYPE = 20;
    public static final int UNIT_TYPE_SIDE_TYPE = 21;
    public static final int UNIT_TYPE_UPPER_TYPE = 22;
    public static final int UNIT_TYPE_SPACE_TYPE = 23;
    public static final int UNIT_TYPE_FLAT_TYPE = 24;
    public static final int UNIT_TYPE_MAS_TYPE = 25;

    /**
     * 26 counts the unit types 0 (no type) through 25.
     */
    public static final int UNIT_TYPE_SUB_CODES = 26;

    public static final int NO_PREFIX = 0;
    public static final int CHAR_PREFIX = 1;
    public static final int STRING_PREFIX = 2;

    /**
     * Counts NO_PREFIX, CHAR_PREFIX and STRING_PREFIX (0..2).
     */
    public static final int PREFIX_SUB_CODES = 3;

// fields have no number
    public static final int NO_NUMBER = 0;
//fields have a number that will fit in one byte
    public static final int BYTE_NUMBER = 1;
//fields have a number that will fit in a short
    public static final int SHORT_OR_INT_NUMBER = 2;

//when we do have a number, do we get two bytes or four? this mainly controls if xy have two or four
    public static final int SHORT_CASE = 0;
    /**
     * SHORT_CASE and INT_CASE are a separate flag from the number codes above. Both sets start at
     * 0.
     */
    public static final int INT_CASE = 1;

    /**
     * Counts only NO_NUMBER..SHORT_OR_INT_NUMBER; the short/int case flag is not part of it.
     */
    public static final int NUMBER_SUB_CODES = 3;

    public static final int NO_SUFFIX = 0;
    public static final int CHAR_SUFFIX = 1;
    public static final int BYTE_SUFFIX = 2;
    public static final int SHORT_SUFFIX = 3;
    public static final int INT_SUFFIX = 4;
    public static final int STRING_SUFFIX = 5;

    /**
     * Counts NO_SUFFIX through STRING_SUFFIX (0..5).
     */
    public static final int SUFFIX_SUB_CODES = 6;

    public static final int NO_DASH = 0;
    public static final int YES_DASH = 1;

    /**
     * Counts NO_DASH and YES_DASH.
     */
    public static final int DASH_SUB_CODES = 2;

    /**
     * unless we get to the last part of a ranged unit, we can only be numeric,
     * prefix > $80 or suffix < $80
     */
    public static final int RANGED_FIELD_NUMERIC = 0;
    public static final int RANGED_FIELD_PREFIX = 1;
    public static final int RANGED_FIELD_SUFFIX = 2;
    public static final int RANGED_FIELD_OTHER = 3;

    /**
     * Counts the four ranged field kinds, 0..3.
     */
    public static final int RANGED_SUB_CODES = 4;

    /*this is what separates the prefixes from the suffixes..
     at this point the remaining values in this era are for 
     other and numeric */
    public static final int SUFFIX_POS = 0x80;
    /**
     * Values 0x00..0x7F end at PREFIX_MAX and 0x80..0xFF run from SUFFIX_POS to SUFFIX_MAX.
     * Together the two ranges cover a byte without overlap.
     */
    public static final int PREFIX_MAX = 0x7F;
    public static final int SUFFIX_MAX = 0xFF;

    /*what level is the numeric difference between this partial unit and the
     * last one in its range?
     */
    public static final int NO_DIFF = 0;
    public static final int DIFF_1 = 1;
    public static final int DIFF_1_BYTE = 2;
    public static final int DIFF_2_BYTES = 3;
    public static final int DIFF_4_BYTES = 4;

    /**
     * Counts NO_DIFF through DIFF_4_BYTES (0..4).
     */
    public static final int DIFF_SUB_CODES = 5;

    /**
     * this is if the range's hi sequ is exactly the low + 1 (exclusive) of the
     * next unit's high. useful for encoding a shitload of alpha units in a
     * straight line for a 3 digit range of 3 character products
     */
    public static final int DELTA_UNIT_SAME = 0;
    //same delta
    public static final int DELTA_UNIT_PLUS_1 = 1;
    //same delta plus 1
    public static final int DELTA_UNIT_PLUS_1_BYTE = 2;

    //int delta for ranged units. use reverse to see what it is
    public static final int DELTA_ALL_EQUAL = 0x1b;
    //the code we use to mark a delta code (no deltas)
    public static final int DELTA_MAX_CEILING = 0x1c;//the first invalid DELTA code..
    /**
     * Counts the three DELTA_UNIT codes 0..2. DELTA_MAX_CEILING (0x1c) is one past DELTA_ALL_EQUAL
     * (0x1b).
     */
    public static final int DELTA_UNIT_SUB_CODE_COUNT = 3;
    //the the number of delta codes
    public static final int DELTA_UNIT_RANGED_SUB_CODE_COUNT = 3;
    //the the number of delta codes
    public static final int ODDEVEN_SUB_CODES = 3; //all odds, all evens, mixed
}
