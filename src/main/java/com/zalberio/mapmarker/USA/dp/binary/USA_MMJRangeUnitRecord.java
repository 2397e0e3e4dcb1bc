package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.MMJRangeUnitRecord;

/**
 * The USA version of a range unit record
 *
 */
public class USA_MMJRangeUnitRecord extends MMJRangeUnitRecord {
    /**
     * Zip4 values have no use flag; null means absent.
     */
    private String m_lowZip4  = null;
    private String m_highZip4 = null;
    
    /**
     * Each optional attribute has a use flag that its setter sets and nothing clears. A value set
     * even once, including null or the default, counts as present.
     */
    private boolean m_useRecType = false;
    private char    m_recType    = 0;
    private boolean m_useBaseAlt = false;
    /**
     * baseAlt defaults to true but matters only when usaBaseAlt() reports that setBaseAlt() was
     * called.
     */
    private boolean m_baseAlt    = true;

    private boolean m_useCarrierRoute = false;
    private String  m_carrierRoute    = null;
    
    /** 
     * Set the low Zip4 value in this range record. 
     *
     * @param lowZip4 the new low Zip4 value.
     */
    public void setLowZip4(String lowZip4) {
        m_lowZip4 = lowZip4;
    }

    /** 
     * Get the low Zip4 value from this range record. 
     *
     * @return the low Zip4 value.
     */
    public String getLowZip4() {
        return m_lowZip4;
    }

    /** 
     * Set the high Zip4 value in this range record. 
     *
     * @param highZip4 the new high Zip4 value.
     */
    public void setHighZip4(String highZip4) {
        m_highZip4 = highZip4;
    }

    /** 
     * Get the high Zip4 value from this range record. 
     *
     * @return the high Zip4 value.
     */
    public String getHighZip4() {
        return m_highZip4;
    }

    /**
     * Set the recType of the USA range unit and mark the record type as used.
     *
     * @param recType the record type
     */
    public void setRecordType(char recType) {
        m_recType    = recType;
        // Any record type, including 0, marks the record type as used.
        m_useRecType = true;
    }

    /**
     * Gets a boolean flag that determines whether the record type is used by this range unit.
     * <p/>
     * @return useRecType the flag that determines whether the record type is used
     */
    public boolean useRecordType() {
        return m_useRecType;
    }

    /**
     * Gets the recType of the USA range unit.
     *
     * @return char record type
     */
    public char getRecordType() {
        return m_recType;
    }

    /**     
     * Set the baseAlt flag in this range record. 
     * <p/>
     * @param baseAlt the baseAlt value.
     */
    public void setBaseAlt(boolean baseAlt) {
        m_baseAlt    = baseAlt;
        m_useBaseAlt = true;
    }

    /**
     * Gets a boolean flag that determines whether the baseAlt flag is used by this range.
     * <p/>
     * @return useBaseAlt the flag that determines whether the baseAlt value is used
     */
    public boolean usaBaseAlt() {
        return m_useBaseAlt;
    }

    /** 
     * Get the baseAlt flag in this range record. 
     * <p/>
     *
     * @return boolean indicating the baseAlt.
     */
    public boolean getBaseAlt() {
        return m_baseAlt;
    }

    /**     
     * Set the carrierRoute in this range record. 
     * 
     * @param carrierRoute the carrierRoute value.
     */
    public void setCarrierRoute(String carrierRoute) {
        m_carrierRoute    = carrierRoute;
        // A null carrier route still marks the route as used.
        m_useCarrierRoute = true;
    }

    /**
     * Gets a boolean flag that determines whether the carrier route value is used by 
     * this range.
     * <p/>
     * @return useCarrierRoute the flag that determines whether the carrier route is used
     */
    public boolean useCarrierRoute() {
        return m_useCarrierRoute;
    }

    /** 
     * Get the carrierRoute from this range record. 
     *
     * @return carrierRoute the carrierRoute value.
     */
    public String getCarrierRoute() {
        return m_carrierRoute;
    }
}
