package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord;

/**
 * An entry of the Canadian geo2sac dictionary file: a municipality's CAN_GeoBase and the sac of
 * a street in it.
 */
public class CAN_Geo2SacRecord extends MMJGeo2SacRecord
{
    /** An empty record (sac -1) to read into; newInstance builds records this way. */
    public CAN_Geo2SacRecord()
    {
        super(-1, new CAN_GeoBase());
    }

    public CAN_Geo2SacRecord(int sac, CAN_GeoBase base)
    {
        super(sac, base);
    }

    public MMJGeo2SacRecord newInstance()
    {
        return new CAN_Geo2SacRecord();
    }
}
