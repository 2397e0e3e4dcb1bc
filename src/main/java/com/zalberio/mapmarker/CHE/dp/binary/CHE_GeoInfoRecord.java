package com.zalberio.mapmarker.CHE.dp.binary;

import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoInfoRecord;

/**
 * This is the version of the EMEA_GeoInfoRecord for CHE.
 * <br>For CHE it adds the m_code member.
 */
public class CHE_GeoInfoRecord extends EMEA_GeoInfoRecord{

    /**
     * The code stays 0 until setCode is called.
     */
    private int m_code;
    
    /**
     * Set the code of the geo info record.
     */
    public void setCode(final int code) {
        m_code = code;
    }

    /**
     * Get the code of the geo info record.
     * @return the code.
     */
    public int getCode() {
        return m_code;
    }

}
