package com.zalberio.mapmarker.EMEA;

import com.zalberio.mapmarker.generic.Generic_InternalGeographicCandidate;

/**
 * The internal geographic candidate of the European countries (the generic one).
 */
public class EMEA_InternalGeographicCandidate extends Generic_InternalGeographicCandidate
{
}
