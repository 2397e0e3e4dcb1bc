package com.zalberio.mapmarker.CHE.dp.binary;

import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_InternalCandidateConstants;

/**
 * Extends EMEA_InternalCandidateConstants.
 * Contains the integer constants used for candidates for CHE.
 * 
 * 
 */
public interface CHE_InternalCandidateConstants extends EMEA_InternalCandidateConstants {
    
    /**
     * Several values here are shared. 34 is also PRE_STREET_TYPE_COMMON, and 35 is also
     * POST_STREET_TYPE_COMMON and SEG_LONG_GEOINFO1_OFFSET.
     */
    final int  CAND_PRE_MAIN_ADDR_COMMON = 34;
    final int  CAND_POST_STREET_TYPE_COMMON = 35;
    
    final int CAND_ADDR_START = 32;
    final int CAND_ADDR_END = 33;
    
    final int CAND_IS_MAJOR_ROAD = 36;
    
    final int PRE_ADDR_COMMON = 37;
    final int POST_ADDR_COMMON = 38;
    /** post element has a main separator*/
    final int POST_MAIN_SEPARATOR = 39;
    /** post element has a type separator*/
    final int POST_TT_SEPARATOR = 40;
    /** pre element has a type separator*/
    final int PRE_TT_SEPARATOR = 41;
    
    /** pre element combined with directional has a separator in it*/
    final int PRE_DIRECTIONAL_SEPARATOR = 42;
    
    /**
     * Street type specific flags
     */
    final int PRE_STREET_TYPE_COMMON = 34;
    final int POST_STREET_TYPE_COMMON = 35;
    /**
     * These offsets reuse 35, 36 and 37, which are also taken by flags above. They only stay
     * distinct where each group is used on its own.
     */
    final int SEG_LONG_GEOINFO1_OFFSET = 35;
    final int SEG_LONG_GEOINFO3_OFFSET = 36;
    final int SEG_LONG_GEOINFO4_OFFSET = 37;
    
    /**
     * The original street name of the candidate.
     */
    final int ORIGINAL_STREET_NAME = 50;

    /**
     * Types of info for generic range bytes.
     */
    final int GENERIC_RANGE_BYTE_HSNUM_POSITIONACCURACY = 3;
    final int GENERIC_RANGE_BYTE_STREET_POINTID = 4;
    
}
