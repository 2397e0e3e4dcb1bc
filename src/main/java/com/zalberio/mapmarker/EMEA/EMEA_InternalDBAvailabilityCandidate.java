package com.zalberio.mapmarker.EMEA;

import com.zalberio.mapmarker.generic.GenericInternalDBAvailabilityCandidate;

/**
 * The dictionary-availability candidate of the European countries (the generic one).
 */
public abstract class EMEA_InternalDBAvailabilityCandidate extends GenericInternalDBAvailabilityCandidate
{
}
