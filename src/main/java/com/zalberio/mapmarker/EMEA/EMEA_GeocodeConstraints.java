package com.zalberio.mapmarker.EMEA;

import com.zalberio.mapmarker.generic.Generic_GeocodeConstraints;

/**
 * The geocode constraints of the European countries (the generic ones).
 */
public class EMEA_GeocodeConstraints extends Generic_GeocodeConstraints
{
}
