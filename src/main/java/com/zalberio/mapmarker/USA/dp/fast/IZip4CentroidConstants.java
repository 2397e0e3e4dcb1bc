package com.zalberio.mapmarker.USA.dp.fast;

/**
 * Code sets for Zip4 centroid records. Each *_VALUES constant is one past the highest code in its
 * set.
 */
public interface IZip4CentroidConstants
{
    /**
     * Differences of 0, 1 and 2 need no extra bytes. Otherwise one byte follows for a difference
     * below 256, or a short for one below 65536. A difference of 300, for example, needs
     * HIGH_LOW_SHORT.
     */
    static final int HIGH_LOW_ZERO = 0; //difference between high and low sequ is zero
    static final int HIGH_LOW_ONE = 1; //difference between high and low sequ is one
    static final int HIGH_LOW_TWO = 2; //difference between high and low sequ is two
    static final int HIGH_LOW_BYTE = 3; //difference between high and low sequ is less than 256; difference is a byte follows
    static final int HIGH_LOW_SHORT = 4; //-- difference is less than 65536; difference is a short follows

    /*difference between a record's high and low values*/
    static final int HIGH_LOW_VALUES = 5;

    /**
     * Delta codes 0..3; DIFF_DELTA_VALUES is 4.
     */
    static final int DIFF_DELTA_ONE = 0;  //last high low differs by one from this low
    static final int DIFF_DELTA_TWO = 1;  //last high low differs by two from this low
    static final int DIFF_DELTA_1_BYTE = 2; //last high low is a byte down from this low
    static final int DIFF_DELTA_2_BYTE = 3; //last high low is a two bytes down from this low

    /* number of increment codes for sequId range, etc */
    static final int DIFF_DELTA_VALUES = 4;

    //the codes for the low coordinate starting point
    static final int PREVCOORD_MINUS_2 = 0; //last low is 2 less than this low
    /**
     * Codes 0..4 carry small offsets with no extra bytes, and PREVCOORD (2) sits in the middle.
     * Codes 5..7 read 1, 2 or 4 following bytes.
     */
    static final int PREVCOORD_MINUS_1 = 1; //last low is 1 less than this low
    static final int PREVCOORD = 2; //last low is equal to this low
    static final int PREVCOORD_PLUS_1 = 3; //last low is 1 more than this low
    static final int PREVCOORD_PLUS_2 = 4; //last low is 2 more than this low
    static final int PREVCOORD_PLUS_1_BYTE = 5; //last low is 1 one byte more than this low, byte follows
    static final int PREVCOORD_PLUS_2_BYTE = 6; //last low is 2 one bytes more than this low, bytes follows
    static final int PREVCOORD_PLUS_4_BYTE = 7; //last low is 4 one bytes more than this low, bytes follows
    /**
     * 8 counts codes 0..7.
     */
    static final int COORD_VALUES = 8; //count for array of coordinate encoding values

    /**
     * Precision codes 0..3; PRECISION_VALUES is 4.
     */
    static final int PRECISION_ZIP4 = 0; // 9 digit zip; no flags
    static final int PRECISION_ZIP2 = 1; //7 digit zip
    static final int PRECISION_ZIP = 2; //5 digit zip; flags, ligh sequid, low sequid, high sequid follow
    static final int PRECISION_NO_COORDS = 3; //no coords
    static final int PRECISION_VALUES = 4; //array values for latlongprecision

    /**
     * FIPS delta codes 0..2; COUNTY_FIPS_DELTA_VALUES is 3.
     */
    static final int COUNTY_FIPS_DELTA_ZERO = 0; //no previous repeat. or delta of zero
    static final int COUNTY_FIPS_DELTA_1_BYTE = 1;  //this fip is last plus onebyte
    static final int COUNTY_FIPS_DELTA_2_BYTE = 2;  //this fip is last plus twobytes
    static final int COUNTY_FIPS_DELTA_VALUES = 3; //code count for last fips

    /**
     * Codes 0..4 are small signed steps with no extra bytes. Codes 5..7 read one, two or three
     * bytes. TRACT_VALUES is 8.
     */
    static final int TRACT_SAME = 0;
    static final int TRACT_PLUS_ONE = 1;
    static final int TRACT_MINUS_ONE = 2;
    static final int TRACT_PLUS_TWO = 3;
    static final int TRACT_MINUS_TWO = 4;
    static final int TRACT_PLUS_ONE_BYTE = 5;
    static final int TRACT_PLUS_TWO_BYTE = 6;
    static final int TRACT_PLUS_THREE_BYTE = 7;
    public static final int TRACT_VALUES = 8;


    /**
     * Same layout as the tract codes, but with no three-byte code, so BLOCK_VALUES is 7.
     */
    static final int BLOCK_SAME = 0;
    static final int BLOCK_PLUS_ONE = 1;
    static final int BLOCK_MINUS_ONE = 2;
    static final int BLOCK_PLUS_TWO = 3;
    static final int BLOCK_MINUS_TWO = 4;
    static final int BLOCK_PLUS_ONE_BYTE = 5;
    static final int BLOCK_PLUS_TWO_BYTE = 6;
    public static final int BLOCK_VALUES = 7;
}
