/*
 * Adds German integer constants to the EMEA candidate constants: slots for the pre- and post-type
 * separator characters and the input street common term, plus geoinfo codes and range byte
 * positions.
 */
package com.zalberio.mapmarker.DEU.dp.binary;

import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_InternalCandidateConstants;

/**
 * This interface defines constants for the German internal candidates.  
 */
public interface DEU_InternalCandidateConstants extends EMEA_InternalCandidateConstants {	
    
	public int CAND_CHAR_PRETYPE_SEPERATOR	= 32;
	public int CAND_CHAR_POSTTYPE_SEPERATOR	= 33;
	public int INPUT_STREET_COMMONTERM	= 34;

	public int GEOINFO_INT_CODE = 32;
	public int GEOINFO_POST_CODE  = 33;
	public int GEBERIC_RANGE_BYTE_HSNUM_POSITIONACCURACY = 3;
	public int GEBERIC_RANGE_BYTE_STREET_POINTID = 4;
	
}
