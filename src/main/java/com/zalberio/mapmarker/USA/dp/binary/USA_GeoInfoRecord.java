package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;

/** 
 * Geographical information such as x,y coordinates for a 
 * vanity city, city and street record.
 *
*/
public class USA_GeoInfoRecord extends GeoInfoRecord  {
    /**
     * Priority and state FIPS take one byte each and county FIPS a short. Setters store values as
     * given with no range check. Java bytes are signed, so a value above 127 reads back negative.
     */
    private byte      m_priority;
    private byte      m_stateFIPS;
    private short     m_countyFIPS;

    /**
     * Set the priority for the GeoInfoRecord
     * @param priority the new priority
     */
    public void setPriority(byte priority) {
        m_priority = priority;
    }

    /**
     * Get the priority for the GeoInfoRecord
     * @return the GeoInfoRecord priority
     */
    public byte getPriority() {
        return m_priority;
    }

    /**
     * Set the stateFIPS code
     *
     * @param stateFIPS the new stateFIPS code
     */
    public void setStateFIPS(byte stateFIPS) {
        m_stateFIPS = stateFIPS;
    }

    /**
     * Get the stateFIPS code
     *
     * @return the stateFIPS code
     */
    public byte getStateFIPS() {
        return m_stateFIPS;
    }

    /**
     * Set the countyFIPS code
     *
     * @param countyFIPS the new countyFIPS code
     */
    public void setCountyFIPS(short countyFIPS) {
        m_countyFIPS = countyFIPS;
    }

    /**
     * Get the countyFIPS code
     *
     * @return the countyFIPS code
     */
    public short getCountyFIPS() {
        return m_countyFIPS;
    }
}
