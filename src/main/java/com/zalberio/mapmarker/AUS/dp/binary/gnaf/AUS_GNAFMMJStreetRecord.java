package com.zalberio.mapmarker.AUS.dp.binary.gnaf;

import com.zalberio.mapmarker.AUS.dp.binary.GNAFStreetInfo;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;

/**
 * A GNAF street, with the information that rebuilds its name as GNAF writes it.
 */
public class AUS_GNAFMMJStreetRecord extends MMJStreetRecord{

    private GNAFStreetInfo m_gnafStreetInfo;

    public void setGNAFStreetInfo(GNAFStreetInfo info){
        m_gnafStreetInfo = info;
    }
    public GNAFStreetInfo getGNAFStreetInfo(){
        return m_gnafStreetInfo;
    }
}
