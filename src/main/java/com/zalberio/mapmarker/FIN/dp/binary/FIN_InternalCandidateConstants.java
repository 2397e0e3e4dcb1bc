/*
 * Adds Finnish segment-property and candidate-feature identifiers to the EMEA set as integer
 * constants, numbered upward from 32.
 */
package com.zalberio.mapmarker.FIN.dp.binary;

import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_InternalCandidateConstants;

public interface FIN_InternalCandidateConstants
    extends EMEA_InternalCandidateConstants {

    //
    // Start of segment properties and features.
    //
    public static final int SEG_SHORT_POSTCODE1             = 32;
    public static final int SEG_SHORT_LEFTPOSTCODE1         = 33;
    public static final int SEG_SHORT_RIGHTPOSTCODE1        = 34;
    /**
     * The integer postcode names reuse 32 to 34, so each one is the same identifier as the short
     * postcode name in the same position.
     */
    public static final int SEG_INT_POSTCODE1             = 32;
    public static final int SEG_INT_LEFTPOSTCODE1         = 33;
    public static final int SEG_INT_RIGHTPOSTCODE1        = 34;
    /**
     * The four geoinfo offset identifiers run consecutively from 35 to 38.
     */
    public static final int SEG_LONG_GEOINFO1_OFFSET       = 35;
    public static final int SEG_LONG_GEOINFO2_OFFSET       = 36;
	public static final int SEG_LONG_GEOINFO3_OFFSET       = 37;
	 public static final int SEG_LONG_GEOINFO4_OFFSET       = 38;



    //
    // End of segment properties and features.
    //

    public static final int CAND_PRE_MAIN_ADDR_COMMON = 39;
    public static final int CAND_POST_STREET_TYPE_COMMON = 40;
    public static final int CAND_POST_STREET_TYPE_SEPARATOR = 41;


}
