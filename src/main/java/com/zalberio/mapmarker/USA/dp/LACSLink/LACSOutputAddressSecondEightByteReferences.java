/*
 * Unpacks one 8-byte value into six integer fields by mixed-radix decoding. Each field is the
 * remainder by its radix, and the quotient carries on to the next field. The constructor keeps the
 * raw value for toString and sets every field through its setter, and two of those setters shift
 * their input down by one.
 */
package com.zalberio.mapmarker.USA.dp.LACSLink;

public class LACSOutputAddressSecondEightByteReferences {
    
    private long m_eightBytes;
    
    private int m_highZip4;
    private int m_primaryHigh;
    private int m_secondaryHigh;
    private int m_secondaryOddEven;
    private int m_suffix;
    private int m_postDir;

    
    public LACSOutputAddressSecondEightByteReferences(long eightBytes) {
        m_eightBytes = eightBytes;
      
        // extract components in reverse order
        setPostDir((int)(eightBytes % ILACSOutputAddressConstants.DIRECTIONALS_MAX));
        long value = eightBytes / ILACSOutputAddressConstants.DIRECTIONALS_MAX;
        setSuffix((int)(value % 210L));
        value = value / 210L;
        setSecondaryOddEven((int)(value % ILACSOutputAddressConstants.ODD_EVEN_MAX));
        value = value / ILACSOutputAddressConstants.ODD_EVEN_MAX;
        setSecondaryHigh((int)(value % 200000L));
        value = value / 200000L;
        setPrimaryHigh((int)(value % 420000L));
        // The quotient left after the last radix becomes highZip4 with no remainder taken; for
        // example, a quotient of 840005 at this step gives primaryHigh 5 and highZip4 2.
        setHighZip4((int)(value / 420000L));
    }
    
    public void setHighZip4(int highZip4) {
        m_highZip4 = highZip4;
    }
    
    
    public int getHighZip4() {
        return m_highZip4;
    }
    
    
    public void setPrimaryHigh(int primaryHigh) {
        m_primaryHigh = primaryHigh;
    }
    
    
    public int getPrimaryHigh() {
        return m_primaryHigh;
    }
    

    public void setSecondaryHigh(int secondaryHigh) {
        m_secondaryHigh = secondaryHigh;
    }
    
    
    public int getSecondaryHigh() {
        return m_secondaryHigh;
    }
    
    
    public void setSecondaryOddEven(int secondaryOddEven) {
        // The field is stored one below its input, so a decoded 0 becomes -1, and passing
        // getSecondaryOddEven() back in shifts it down a second time.
        m_secondaryOddEven = secondaryOddEven - 1;
    }
    
    
    public int getSecondaryOddEven() {
        return m_secondaryOddEven;
    }
    
    
    public void setSuffix(int suffix) {
        m_suffix = suffix;
    }
    
    
    public int getSuffix() {
        return m_suffix;
    }
    
    
    public void setPostDir(int postDir) {
        // This uses the same one-down shift as setSecondaryOddEven, so a decoded postDir of 1 is
        // kept as 0.
        m_postDir = postDir - 1;
    }
    
    
    public int getPostDir() {
        return m_postDir;
    }
    
    
    /**
     * Prints only the raw value in decimal and in hex, not the decoded fields, and ends with the
     * platform line separator.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        String lineSeparator = System.getProperty("line.separator");
        
        buf.append("Second eight bytes: ");
        buf.append(m_eightBytes);
        buf.append("\thex: ");
        buf.append(Long.toHexString(m_eightBytes));
        buf.append(lineSeparator);
        return buf.toString();
    }
}
