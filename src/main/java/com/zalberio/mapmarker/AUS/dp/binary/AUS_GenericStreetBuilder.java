package com.zalberio.mapmarker.AUS.dp.binary;

import com.zalberio.mapmarker.generic.dp.binary.Generic_StreetBuilder;

/**
 * Writes the Australian streets into the generic street data files.
 */
public class AUS_GenericStreetBuilder extends Generic_StreetBuilder
{
}
