/*
 * Holds one unit type with its abbreviation and a must-have-value flag, both split from one
 * comma-separated info string.
 */
package com.zalberio.mapmarker.CAN.parser;

public class CAN_UnitType
{
    private final String m_unitType;
    
    private final String m_abbreviation;
    private final boolean m_mustHaveUnitValue;
    
    public CAN_UnitType( String unitType, String unitInfo )
    {
        m_unitType = unitType;
        
        // Splits at the first comma, so "APT,true" gives abbreviation APT and flag true; any text
        // after the comma other than true, in any case, gives false.
        int index = unitInfo.indexOf( "," );
     
        m_abbreviation = unitInfo.substring( 0, index );
        m_mustHaveUnitValue = "true".equalsIgnoreCase( unitInfo.substring( index + 1 ) );
    }
    
    public String getUnitTypeString()
    {
        return m_unitType;
    }
    
    public String getAbbreviation()
    {
        return m_abbreviation;
    }
    
    public boolean mustHaveUnitValue()
    {
        return m_mustHaveUnitValue;
    }
}
