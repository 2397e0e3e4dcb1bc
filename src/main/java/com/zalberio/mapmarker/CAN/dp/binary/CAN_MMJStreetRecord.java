package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;

/**
 * Street record of the Canadian data build.
 */
public class CAN_MMJStreetRecord extends MMJStreetRecord
{
    public CAN_MMJStreetRecord()
    {
    }

    public CAN_MMJStreetRecord(CAN_MMJStreetRecord that)
    {
        super(that);
    }
}
