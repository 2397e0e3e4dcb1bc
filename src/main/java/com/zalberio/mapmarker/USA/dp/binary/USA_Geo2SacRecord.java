package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord;

/**
 * An implementation of the MMJGeo2SacRecord abstract class for USA.
 */
public class USA_Geo2SacRecord extends MMJGeo2SacRecord {
    
    public USA_Geo2SacRecord(){
        // This form uses sac code -1 and a new empty USA_GeoBase; newInstance builds records this
        // way.
        super(-1, new USA_GeoBase());
    }

    public USA_Geo2SacRecord(USA_GeoBase gbase, int sacCode) {
        // The superclass takes its arguments in the opposite order: sac code first, then base.
        super(sacCode, gbase);
    }

    /** Create a new instance of USA_Geo2SacRecord.
     */
    public MMJGeo2SacRecord newInstance() {
        return new USA_Geo2SacRecord();
    }

}
