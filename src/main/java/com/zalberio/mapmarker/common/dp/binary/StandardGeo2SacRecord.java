/*
 * Geo-to-sac record keyed by a StandardGeoBase; the no-arg form starts with sac 0 and an empty
 * base, which newInstance returns.
 */
package com.zalberio.mapmarker.common.dp.binary;

public class StandardGeo2SacRecord extends MMJGeo2SacRecord {
    
    public StandardGeo2SacRecord() {
        super(0, new StandardGeoBase());
    }
    
    public StandardGeo2SacRecord(int sac, IGeoBase base) {
        super(sac, base);
    }
    
    public MMJGeo2SacRecord newInstance() {
        return new StandardGeo2SacRecord();
    }
    
}
