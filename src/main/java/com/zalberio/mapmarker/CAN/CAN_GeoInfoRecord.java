package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Collection;
import java.util.Collections;
import java.util.StringTokenizer;

/**
 * extends the GeoInfoRecord to show the possiblity of multiple AreaName3s
 
 */
public class CAN_GeoInfoRecord extends GeoInfoRecord {

    /** List<String> of alternateAreaName3s
     */
    private Collection<String> m_alternateAreaName3s;

    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord#setAltAreaName3()
     */
    @Override
    public void setAltAreaName3(String alternateAreaName3) {
        // alternateAreaName3 must not be null; StringTokenizer throws NullPointerException on
        // null.
        super.setAltAreaName3(alternateAreaName3);
        // Names are ';'-separated and empty tokens are dropped, e.g. "A;;B" gives [A, B].
        StringTokenizer st = new StringTokenizer(alternateAreaName3, ";");
        m_alternateAreaName3s = StringUtilities.tokensToList(st);
    }

    /**
     * @return the alternate AreaName3s, or an empty list if none were set
     */
    public Collection<String> getAlternateAreaName3s() {
        if(m_alternateAreaName3s==null)
            return Collections.emptyList();
           
        return m_alternateAreaName3s;
    }

}
