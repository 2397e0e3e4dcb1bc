package com.zalberio.mapmarker.common.dp.binary;

/**
 * TODO
 */
public interface InternalCandidateConstants
{
}
