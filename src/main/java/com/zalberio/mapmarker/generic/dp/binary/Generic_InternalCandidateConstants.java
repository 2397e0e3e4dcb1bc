package com.zalberio.mapmarker.generic.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.InternalCandidateConstants;

/**
 * All the public constants used in the generic parts of data dictionary
 */

public interface Generic_InternalCandidateConstants extends InternalCandidateConstants {

	// base offset for all generic parent specific constants
	static final int PARENT_BASE = 7;

	// GeoInfo String constants

	static final int GEOINFO_STRING_POSTCODE = PARENT_BASE + 1;
	/**
	 * PARENT_BASE is 7, so these string slots run from 8 to 11 and follow the eight area-name
	 * slots 0-7.
	 */
	static final int GEOINFO_STRING_SHORT_AREANAME3 = PARENT_BASE + 2;
	static final int GEOINFO_STRING_ALIASED_LOCALITY = PARENT_BASE + 3;
	static final int GEOINFO_STRING_ALT_LANGUAGE_NAMES= PARENT_BASE+4;

	// Segment Short constants

	static final int SEG_SHORT_POSTCODE1 = 32;
	/**
	 * Short and int segment constants reuse the values 32-34, so each set is numbered on its own.
	 */
	static final int SEG_SHORT_LEFTPOSTCODE1 = 33;
	static final int SEG_SHORT_RIGHTPOSTCODE1 = 34;

	static final int SEG_INT_POSTCODE1 = 32;
	static final int SEG_INT_LEFTPOSTCODE1 = 33;
	static final int SEG_INT_RIGHTPOSTCODE1 = 34;

	// Candidate Address constants


	static final int CAND_ADDR_START = 32;

	static final int CAND_PRE_MAIN_ADDR_COMMON = CAND_ADDR_START + 1;
	static final int CAND_POST_STREET_TYPE_COMMON = CAND_ADDR_START + 2;
	static final int CAND_IS_MAJOR_ROAD = CAND_ADDR_START + 3;

	static final int PRE_ADDR_COMMON = CAND_ADDR_START + 4;
	static final int POST_ADDR_COMMON = CAND_ADDR_START + 5;

	static final int POST_MAIN_SEPARATOR = CAND_ADDR_START + 6;
	static final int PRE_TT_SEPARATOR = CAND_ADDR_START + 7;
	static final int PRE_DIRECTIONAL_SEPARATOR = CAND_ADDR_START + 8;

	// when an address has a pre-type its connected with this character
	static final int CAND_CHAR_PRETYPE_SEPERATOR = CAND_ADDR_START + 9;
	// when an address has a post-type its connected with this character
	static final int CAND_CHAR_POSTTYPE_SEPERATOR = CAND_ADDR_START + 10;

	static final int PRE_STREET_TYPE_COMMON = CAND_ADDR_START + 11;
	static final int POST_STREET_TYPE_COMMON = CAND_ADDR_START + 12;

	static final int POST_TT_SEPARATOR = CAND_ADDR_START + 13;

	static final int CAND_POST_STREET_TYPE_SEPARATOR = CAND_ADDR_START + 14;
	/**
	 * CAND_ADDR_END is 47. POST_DIRECTIONAL_SEPARATOR, at 48, lies one past it.
	 */
	static final int CAND_ADDR_END = CAND_ADDR_START + 15;

	static final int POST_DIRECTIONAL_SEPARATOR = CAND_ADDR_START + 16;

	// addr param constants

	static final int PRE_SEPARATOR_CHAR = 32;
	/**
	 * These share values with the segment and candidate constants, so the constant name must match
	 * the table it indexes.
	 */
	static final int POST_SEPARATOR_CHAR = 33;

}
