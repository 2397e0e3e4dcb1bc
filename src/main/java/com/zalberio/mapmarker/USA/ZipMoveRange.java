package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ParsedNumber;

import java.util.ArrayList;
import java.util.List;

/**
 * housenumber ranges for a given segment of streets in a ZipMove file. 
 *
 */
public class ZipMoveRange
{
    private List m_units;
    private ParsedNumber m_lowHouse;
    private ParsedNumber m_highHouse;
    /**
     * 0 accepts any house number. Any other value must equal number.isRangeOddEvenBoth() exactly.
     */
    private int m_oddEven;
    private String m_placeName;  

    /**
     * Constructor
     * @param numUnits the expected number of units
     */
    public ZipMoveRange(int numUnits)
    {
        m_units = new ArrayList(numUnits);
        m_lowHouse = null;
        m_highHouse = null;
        m_oddEven = 0;
        m_placeName = null;
    }
    
    
    /**
     * set the low house
     * @param lowHouse
     */
    public void setLowHouse(String lowHouse)
    {
        m_lowHouse = new ParsedNumber(lowHouse);
    }

    
    /**
     * set the high house
     * @param highHouse
     */
    public void setHighHouse(String highHouse)
    {
        m_highHouse = new ParsedNumber(highHouse);
    }
    

    /**
     * set the odd/even flag
     * @param oddEvenFlag
     */
    public void setOddEven(int oddEvenFlag)
    {
        m_oddEven = oddEvenFlag;
    }
    
    
    /**
     * set the place name
     * @param placeName
     */
    public void setPlaceName(String placeName)
    {
        m_placeName = placeName;
    }    
    
    
    /**
     * Add a unit
     * @param zipMoveUnit
     */
    public void addUnit(ZipMoveUnit zipMoveUnit)
    {
        m_units.add(zipMoveUnit);
    }

    /**
     * Does the range match the parsed address
     * @param addr
     * @return true if it does
     */
    public boolean doesRangeMatch(Address addr)
    {
        // does the housenumber match the range?
        ParsedNumber number = addr.getParsedAddressNumber();
        
        // A range with neither bound never matches. A numbered address is rejected here, and an
        // unnumbered one by the next test.
        if ((m_lowHouse == null) && (m_highHouse == null) && (number != null))
        {
            return false;            
        }
           
        // avoid an NPE in the next 'if'
        if (number == null || number.isEmpty())
            return false;
        
        // Under the usual compareTo sign convention, both bounds are inclusive. For a range of 100
        // to 198, both 100 and 198 pass.
        if (! (m_lowHouse.compareTo(number) < 1 && m_highHouse.compareTo(number) > -1))
            return false;

        // now do the odd/even test, 0 accepts any
        if (m_oddEven != 0)
        {
            if (m_oddEven != number.isRangeOddEvenBoth())
                return false;
        }
        
        // OK! Now check to see if the addr has a unit Type/Value
        // We need this info to figure out is if is ok. If it has one we assume it is correct one.
        // If not we assume it is not correct and search for a correct one...
        String unitType = addr.getUnitType();
        String unitValue = addr.getUnitValue();
        
        // If the address carries no unit type or value, the house-number match alone is enough.
        if ((unitType == null || unitType.length() == 0) && (unitValue == null || unitValue.length() == 0))
            return true;
                    
        // OK! So now test to see if we have a URG.
        if (m_units == null)
            return false;
                    
        // If the address names a unit but this range lists no units, it cannot be confirmed, so
        // there is no match.
        int numUnits = m_units.size();
            
        if (numUnits == 0)
            return false;
       
        // now we have multiple candidate URGs, test each until we find one that
        // matches
        for (int i = 0; i < numUnits; i++)
        {
            ZipMoveUnit unit = (ZipMoveUnit) m_units.get(i);
            
            // Any single unit that matches is enough. The order of the units only affects how soon
            // the loop returns.
            if (unit.doesUnitMatch(addr))
                return true;
        }
        
        // oh no!
        return false;
    }

}
