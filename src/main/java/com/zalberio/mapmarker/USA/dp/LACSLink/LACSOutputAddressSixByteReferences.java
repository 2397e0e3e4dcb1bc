/*
 * Unpacks a six-byte value held in a long into three fields by remainder and quotient. Radix 35000
 * gives lastLine, radix 2000 then gives carrierRoute, and the rest is name; the raw value is kept
 * only for toString.
 */
package com.zalberio.mapmarker.USA.dp.LACSLink;

public class LACSOutputAddressSixByteReferences {
    
    private long m_sixBytes;
    
    private int m_name;
    private int m_carrierRoute;
    private int m_lastLine;

    
    public LACSOutputAddressSixByteReferences(long sixBytes) {
        m_sixBytes = sixBytes;
      
        // extract components in reverse order
        setLastLine((int)(sixBytes % 35000L));
        // For example, 70035001 gives lastLine 1 (70035001 − 2001 × 35000) and leaves 2001, which
        // gives carrierRoute 1 and name 1.
        long value = sixBytes / 35000L;
        setCarrierRoute((int)(value % 2000L));
        // name takes the whole remaining quotient, so no bound is applied to it here.
        setName((int)(value / 2000L));
    }
    
    public void setName(int name) {
        m_name = name;
    }
    
    
    public int getName() {
        return m_name;
    }
    
    
    public void setCarrierRoute(int carrierRoute) {
        m_carrierRoute = carrierRoute;
    }
    
    
    public int getCarrierRoute() {
        return m_carrierRoute;
    }
    

    public void setLastLine(int lastLine) {
        m_lastLine = lastLine;
    }
    
    
    public int getLastLine() {
        return m_lastLine;
    }
    
    
    public String toString() {
        StringBuffer buf = new StringBuffer();
        String lineSeparator = System.getProperty("line.separator");
        
        buf.append("Six bytes: ");
        buf.append(m_sixBytes);
        buf.append("\thex: ");
        buf.append(Long.toHexString(m_sixBytes));
        buf.append(lineSeparator);
        return buf.toString();
    }
}
