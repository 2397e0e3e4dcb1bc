package com.zalberio.mapmarker.USA.dp.fast;

/**
 * Constants and codings for subcasses of {@link CASSInfo}.
 */
interface IRangeUnitCASSConstants
{
    /**
     * Record type is one factor of the new CASS combo count. Each char added here multiplies
     * NEW_CASS_COMBO_VALUE_COUNT.
     */
    static final char[] RECORD_TYPE_CHARS = new char[]{'H', 'F'};
    static final int RECORD_TYPE_VALUES = RECORD_TYPE_CHARS.length;
    /**
     * These alias the range CASS arrays, so unit and range CASS codes change together.
     */
    static final boolean[] ALT_BASE_VALUES = IRangeCASSConstants.ALT_BASE_VALUES;
    static final int ALT_BASE_VALUE_COUNT = IRangeCASSConstants.ALT_BASE_VALUE_COUNT;
    static final boolean[] LACS_VALUES = IRangeCASSConstants.LACS_VALUES;
    /**
     * Taken from the aliased array's length, so it always matches LACS_VALUES.
     */
    static final int LACS_VALUE_COUNT = LACS_VALUES.length;
    /**
     * Flag that indicates that the RealCASSInfo is in fact a ref to the one on
     * the last HouseRange.
     */
    static final int CASS_INFO_EQUAL_RANGE = 0;
    /**
     * Indicates that we have exactly the same cass info as our previous unit
     * range
     */
    static final int CASS_INFO_EQUAL_LAST = 1;
    /**
     * Fixed at 6, not derived like NEW_CASS_COMBO_VALUE_COUNT. It does not track changes to the
     * value arrays.
     */
    static final int CASS_COMBO_VALUE_COUNT = 6;
    /**
     * Record types × alt-base values × LACS values, plus 2 more codes. For example, with two
     * alt-base and two LACS values: 2 × 2 × 2 + 2 = 10.
     */
    static final int NEW_CASS_COMBO_VALUE_COUNT = RECORD_TYPE_VALUES * ALT_BASE_VALUE_COUNT * LACS_VALUE_COUNT + 2;
    /**
     * Carrier route codes run 0..2, and CARRIER_ROUTE_CODES counts them.
     */
    static final int CARRIER_ROUTE_SAME_AS_RANGE = 0; //records deliv pt is same as for range
    static final int CARRIER_ROUTE_EQUAL = 1; //carrier route equals preceding carrier route
    static final int CARRIER_ROUTE_2_BYTES = 2; //index to recently used carrier rouute table follows
    static final int CARRIER_ROUTE_CODES = 3; //total carrier route code num
    /**
     * 6 combos × 3 carrier route codes = 18 sub-codes.
     */
    static final int CASS_SUB_CODES = CASS_COMBO_VALUE_COUNT * CARRIER_ROUTE_CODES;
    /**
     * The new combo count × 3 carrier route codes. With 10 combos this gives 30.
     */
    static final int NEW_CASS_SUB_CODES = NEW_CASS_COMBO_VALUE_COUNT * CARRIER_ROUTE_CODES;
}
