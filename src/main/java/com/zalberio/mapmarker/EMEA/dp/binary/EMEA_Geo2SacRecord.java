package com.zalberio.mapmarker.EMEA.dp.binary;

import com.zalberio.mapmarker.generic.dp.binary.Generic_Geo2SacRecord;

/**
 * The geographic-base to SAC record of the European dictionaries (the generic one).
 */
public class EMEA_Geo2SacRecord extends Generic_Geo2SacRecord
{
    /**
     * A blank record with SAC 0 and an empty geo base, for read() to fill.
     */
    public EMEA_Geo2SacRecord()
    {
        this(0, new EMEA_GeoBase());
    }

    public EMEA_Geo2SacRecord(int sac, com.zalberio.mapmarker.common.dp.binary.IGeoBase base)
    {
        super(sac, base);
    }
}
