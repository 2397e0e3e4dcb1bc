package com.zalberio.mapmarker.EMEA.dp.binary;

import com.zalberio.mapmarker.generic.dp.binary.Generic_GeoInfoAliasKeyCreator;

/**
 * Makes the alias key of a locality in the European dictionaries (the generic one).
 */
public class EMEA_GeoInfoAliasKeyCreator extends Generic_GeoInfoAliasKeyCreator
{
}
