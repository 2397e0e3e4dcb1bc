package com.zalberio.mapmarker.EMEA.dp.binary;

import com.zalberio.mapmarker.generic.dp.binary.Generic_GeoinfoRecord;

/**
 * The geographic information record of the European dictionaries (the generic one).
 */
public class EMEA_GeoInfoRecord extends Generic_GeoinfoRecord
{
}
