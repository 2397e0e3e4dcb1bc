package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ParsedNumber;

/**
 * Mailable units for each zipmove range
 *
 */
public class ZipMoveUnit
{
    /**
     * Both bounds are inclusive. Both must be set before doesUnitMatch compares a value, because
     * compareTo is called on them directly.
     */
    private ParsedNumber m_lowUnit;
    private ParsedNumber m_highUnit;
    private String m_unitType;
    private String m_placeName;

    /**
     * Constructor
     */
    public ZipMoveUnit()
    {
        m_lowUnit = null;
        m_highUnit = null;
        m_unitType = null;
        m_placeName = null;
    }

    /**
    * Set the low unit
    * @param lowUnit as a string
    */
    public void setLowUnit(String lowUnit)
    {
        m_lowUnit = new ParsedNumber(lowUnit);
    }
    
    /**
    * set the high unit
    * @param highUnit
    */
    public void setHighUnit(String highUnit)
    {
        m_highUnit = new ParsedNumber(highUnit);
    }

    /**
    * Set the unit type
    * @param unitType
    */
    public void setUnitType(String unitType)
    {
        m_unitType = unitType;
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
     * Does the current unit match the parsed address
     * @param addr
     * @return true if it does
     */
    public boolean doesUnitMatch(Address addr)
    {
        if (addr == null)
        {
            return false;
        }
            
        String unitType = addr.getUnitType();
        String unitValue = addr.getUnitValue();

        // Both the unit type and the unit value are required. If either is null there is no match.
        // The type comparison ignores case.
        if ((unitType != null) && (unitValue != null))
        {
            // match if unit type matches and unit value is in range
            if ((m_unitType != null) && (m_unitType.equalsIgnoreCase(unitType)))
            {
                // The address value is parsed the same way as the bounds. A value that parses
                // empty never matches.
                ParsedNumber unit = new ParsedNumber(unitValue);
                if (!unit.isEmpty())
                {
                    if (m_lowUnit.compareTo(unit) < 1
                        && m_highUnit.compareTo(unit) > -1)
                    {
                        return true;
                    }
                }
            }
        }
            
        // had to match both type and value
        return false;
    }
}
