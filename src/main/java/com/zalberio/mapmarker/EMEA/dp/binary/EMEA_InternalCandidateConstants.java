package com.zalberio.mapmarker.EMEA.dp.binary;

import com.zalberio.mapmarker.generic.dp.binary.Generic_InternalCandidateConstants;

/**
 * The internal candidate constants of the European countries (the generic ones).
 */
public interface EMEA_InternalCandidateConstants extends Generic_InternalCandidateConstants
{
}
