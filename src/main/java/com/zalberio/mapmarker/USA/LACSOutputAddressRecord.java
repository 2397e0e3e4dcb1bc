package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.USA.dp.LACSLink.LACSDeliveryPointCodeResult;

import java.util.Iterator;
import java.util.List;

/**
 * This class represents a single LACS Link record from the LACS Link file 
 * which contained the address range information.
 *
 */
public class LACSOutputAddressRecord
{
    /**
     * The zip4 bounds are kept only for reporting; nothing in this class matches on them.
     */
    private String          m_lowZip4;
    private String          m_highZip4;
    
    private String          m_primaryLow;
    private String          m_primaryHigh;
    private int             m_primaryOddEven;   // 0 for both, 1 for odd, 2 for even
    
    private String          m_descriptor;
    
    private String          m_secondaryLow;
    private String          m_secondaryHigh;
    private int             m_secondaryOddEven;   // 0 for both, 1 for odd, 2 for even
    
    private String          m_preDir;
    private String          m_name;
    private String          m_suffix;
    private String          m_postDir;
    private String          m_carrierRoute;
    
    private String          m_lastLine; 
    /**
     * 'H' selects secondary-range expansion in convertToDeliveryPointMatches; every other value
     * expands the primary range.
     */
    private char            m_recordType;
    
    /**
     * Fixed layout: the state code is in characters 0-1 and the city in characters 2-14. getCity
     * needs at least 15 characters, and getState needs at least 2.
     */
    private String          m_lastLineString;

    /**
     * @param lowZip4 The lowZip4 to set.
     */
    public void setLowZip4(String lowZip4)
    {
        this.m_lowZip4 = lowZip4;
    }

    /**
     * @return Returns the lowZip4.
     */
    public String getLowZip4()
    {
        return m_lowZip4;
    }

    
    /**
     * @param highZip4 The highZip4 to set.
     */
    public void setHighZip4(String highZip4)
    {
        this.m_highZip4 = highZip4;
    }

    /**
     * @return Returns the highZip4.
     */
    public String getHighZip4()
    {
        return m_highZip4;
    }

    
    /**
     * @param primaryLow The primaryLow to set.
     */
    public void setPrimaryLow(String primaryLow)
    {
        this.m_primaryLow = primaryLow;
    }

    /**
     * @return Returns the primaryLow.
     */
    public String getPrimaryLow()
    {
        return m_primaryLow;
    }

    
    /**
     * @param primaryHigh The primaryHigh to set.
     */
    public void setPrimaryHigh(String primaryHigh)
    {
        this.m_primaryHigh = primaryHigh;
    }

    /**
     * @return Returns the primaryHigh.
     */
    public String getPrimaryHigh()
    {
        return m_primaryHigh;
    }

    
    /**
     * @param primaryOddEven The primaryOddEven to set.
     */
    public void setPrimaryOddEven(int primaryOddEven)
    {
        // Expected values are 0, 1 or 2. LACSPrimaryAddressRange treats any non-zero value as step
        // 2.
        this.m_primaryOddEven = primaryOddEven;
    }

    /**
     * @return Returns the primaryOddEven.
     */
    public int getPrimaryOddEven()
    {
        return m_primaryOddEven;
    }

    
    /**
     * @param descriptor The descriptor to set.
     */
    public void setDescriptor(String descriptor)
    {
        this.m_descriptor = descriptor;
    }

    /**
     * @return Returns the descriptor.
     */
    public String getDescriptor()
    {
        return m_descriptor;
    }

    
    /**
     * @param secondaryLow The secondaryLow to set.
     */
    public void setSecondaryLow(String secondaryLow)
    {
        this.m_secondaryLow = secondaryLow;
    }

    /**
     * @return Returns the secondaryLow.
     */
    public String getSecondaryLow()
    {
        return m_secondaryLow;
    }

    
    /**
     * @param secondaryHigh The secondaryHigh to set.
     */
    public void setSecondaryHigh(String secondaryHigh)
    {
        this.m_secondaryHigh = secondaryHigh;
    }

    /**
     * @return Returns the secondaryHigh.
     */
    public String getSecondaryHigh()
    {
        return m_secondaryHigh;
    }

    
    /**
     * @param secondaryOddEven The secondaryOddEven to set.
     */
    public void setSecondaryOddEven(int secondaryOddEven)
    {
        // Only toString reads this value; the secondary range built below is not given it.
        this.m_secondaryOddEven = secondaryOddEven;
    }

    /**
     * @return Returns the secondaryOddEven.
     */
    public int getSecondaryOddEven()
    {
        return m_secondaryOddEven;
    }

    
    /**
     * @param preDir The preDir to set.
     */
    public void setPreDir(String preDir)
    {
        this.m_preDir = preDir;
    }

    /**
     * @return Returns the preDir.
     */
    public String getPreDir()
    {
        return m_preDir;
    }

    /**
     * @param name The name to set.
     */
    public void setName(String name)
    {
        this.m_name = name;
    }

    /**
     * @return Returns the name.
     */
    public String getName()
    {
        return m_name;
    }

    
    /**
     * @param suffix The suffix to set.
     */
    public void setSuffix(String suffix)
    {
        this.m_suffix = suffix;
    }

    /**
     * @return Returns the suffix.
     */
    public String getSuffix()
    {
        return m_suffix;
    }

    
    /**
     * @param postDir The postDir to set.
     */
    public void setPostDir(String postDir)
    {
        this.m_postDir = postDir;
    }

    /**
     * @return Returns the postDir.
     */
    public String getPostDir()
    {
        return m_postDir;
    }

    /**
     * @param carrierRoute The carrierRoute to set.
     */
    public void setCarrierRoute(String carrierRoute)
    {
        this.m_carrierRoute = carrierRoute;
    }

    /**
     * @return Returns the carrierRoute.
     */
    public String getCarrierRoute()
    {
        return m_carrierRoute;
    }

    /**
     * @param lastLine The lastLine to set.
     */
    public void setLastLine(String lastLine)
    {
        this.m_lastLine = lastLine;
    }

    /**
     * @return Returns the lastLine.
     */
    public String getLastLine()
    {
        return m_lastLine;
    }

    /**
     * @param recordType The recordType to set.
     */
    public void setRecordType(char recordType)
    {
        this.m_recordType = recordType;
    }

    /**
     * @return Returns the recordType.
     */
    public char getRecordType()
    {
        return m_recordType;
    }
    
    /**
     * @param lastLineString The lastLineString to set.
     */
    public void setLastLineString(String lastLineString)
    {
        this.m_lastLineString = lastLineString;
    }

    /**
     * @return Returns the lastLineString.
     */
    public String getLastLineString()
    {
        return m_lastLineString;
    }

    /**
     * Overridden toString method.
     * 
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        StringBuffer value = new StringBuffer();
        String eol = System.getProperty("line.separator");
        
        // The text starts and ends with a blank line, and null fields print as "null".
        value.append(eol);
        
        value.append("Address low zip4: ");
        value.append(getLowZip4());
        value.append(eol);
        
        value.append("Address high zip4: ");
        value.append(getHighZip4());
        value.append(eol);
        
        value.append("Address primary low: ");
        value.append(getPrimaryLow());
        value.append(eol);
        
        value.append("Address primary high: ");
        value.append(getPrimaryHigh());
        value.append(eol);
        
        value.append("Address primary odd/even: ");
        int primaryOddEven = getPrimaryOddEven();
        // Only 0 and 2 are tested, so 1 or any unexpected value prints as "O". For example, 0
        // gives "B", 2 gives "E" and 7 gives "O".
        value.append(primaryOddEven == 0 ? "B" : (primaryOddEven == 2 ? "E" : "O"));
        value.append(eol);
        
        value.append("Address descriptor: ");
        value.append(getDescriptor());
        value.append(eol);
        
        value.append("Address secondary low: ");
        value.append(getSecondaryLow());
        value.append(eol);
        
        value.append("Address secondary high: ");
        value.append(getSecondaryHigh());
        value.append(eol);
        
        value.append("Address secondary odd/even: ");
        int secondaryOddEven = getSecondaryOddEven();
        value.append(secondaryOddEven == 0 ? "B" : (secondaryOddEven == 2 ? "E" : "O"));
        value.append(eol);
        
        value.append("Address pre directional: ");
        value.append(getPreDir());
        value.append(eol);

        value.append("Address name: ");
        value.append(getName());
        value.append(eol);

        value.append("Address suffix: ");
        value.append(getSuffix());
        value.append(eol);

        value.append("Address post directional: ");
        value.append(getPostDir());
        value.append(eol);

        value.append("Address carrier route: ");
        value.append(getCarrierRoute());
        value.append(eol);

        value.append("Address lastline: ");
        value.append(getLastLine());
        value.append(eol);

        value.append("Address record type: ");
        value.append(getRecordType());
        value.append(eol);
        
        value.append("Address lastline string: ");
        value.append(getLastLineString());
        value.append(eol);
        
        value.append(eol);
        
        return value.toString();
    }
    
    /**
     * Convert this Address Record into a list of DeliveryPointMatches.  Only the
     * address numbers whose computed delivery point equals the one in the given
     * result are kept.
     * 
     * @param deliveryPointCodeResult
     * @return the matches, or null if there are none
     */
    public List convertToDeliveryPointMatches (LACSDeliveryPointCodeResult deliveryPointCodeResult)
    {
        List deliveryPointMatches = null;
        LACSPrimaryAddressRange primaryRange;
        LACSSecondaryAddressRange secondaryRange;
        
        // Non-'H' records expand their primary number range. 'H' records are expanded only when
        // they cover a single primary number; an 'H' record spanning several primary numbers
        // yields null.
        if (getRecordType() != 'H')
        {
            primaryRange = new LACSPrimaryAddressRange (getPrimaryLow(), getPrimaryHigh(), getPrimaryOddEven());
            deliveryPointMatches = primaryRange.getDeliveryPointMatches(deliveryPointCodeResult);
        } 
        else if (getPrimaryLow().equals (getPrimaryHigh()))
        {
            // The single primary number is passed on, and the units between the secondary bounds
            // are expanded. getPrimaryLow must be non-null here.
            secondaryRange = new LACSSecondaryAddressRange (getPrimaryLow(), getSecondaryLow(), getSecondaryHigh());
            deliveryPointMatches = secondaryRange.getDeliveryPointMatches (deliveryPointCodeResult);
        }
        
        if (deliveryPointMatches != null)
        {
            Iterator it = deliveryPointMatches.iterator();
            while (it.hasNext())
            {
                LACSDeliveryPointMatch deliveryPointMatch = (LACSDeliveryPointMatch) it.next();
                // Each match keeps a reference back to this record, which its toString and equals
                // depend on.
                deliveryPointMatch.assignAddressRecord (this);
            }
        }
        // Null when the record is not expanded or the range yields no match.
        return deliveryPointMatches;
    }
    
    public String getState()
    {
        // For example, a last line beginning "CASAN JOSE     " gives state "CA" and city "SAN
        // JOSE", taken from characters 2-14 and trimmed.
        return m_lastLineString.substring (0, 2);
    }
    
    public String getCity()
    {
        return m_lastLineString.substring (2, 15).trim();
    }
}
