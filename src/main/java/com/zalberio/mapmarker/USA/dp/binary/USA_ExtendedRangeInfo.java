package com.zalberio.mapmarker.USA.dp.binary;

/**
 * Extended range information.   This class
 * encapsulates the information.
 */
public class USA_ExtendedRangeInfo{
    /**
     * The defaults are record type '\0' and odd/even 0 until they are set. The setters store any
     * value without checking it.
     */
    private char m_recType = '\0';
    private boolean m_altBase;
    private boolean m_LACS;
    private byte m_oddEven = (byte)0;

    /**
     * Gets the record type byte for a range.
     * @return the record type
     */
    public char getRecordType(){
        return m_recType;
    }

    /**
     * Sets the record type byte for the range
     * @param recType the new record type
     */
    public void setRecordType(char recType){
        this.m_recType = recType;
    }

    /**
     * Gets the alternate base indicator 
     * @return true if the range contains an alternate base 
     */
    public boolean getAltBase(){
        return m_altBase;
    }

    /**
     * Sets the alternate base indicator.
     * @param altBase true if the range contains alternate base information.
     */
    public void setAltBase(boolean altBase){
        this.m_altBase = altBase;
    }

    /**
     * Gets the LACS indicator
     * @return boolean indicating that LACS is set in the RangeMasterFlags field
     */
    public boolean getLACS(){
        return m_LACS;
    }

    /**
     * Sets the LACS indicator
     * @param LACS boolean indicating that LACS is set in the RangeMasterFlags
     * field
     */
    public void setLACS(boolean LACS){
        this.m_LACS = LACS;
    }

    /**
     * Gets the odd or even property of the range
     * @return the odd/even type
     */
    public byte getOddEven(){
        return m_oddEven;
    }

    /**
     * Sets the odd or even property of the range
     * @param oddEven the odd/even type
     */
    public void setOddEven(byte oddEven){
        this.m_oddEven = oddEven;
    }
}
