/*
 * Builds a map from unit-type strings to CAN_UnitType objects once, at class load, from a
 * properties resource whose keys are types and whose values are info strings. getUnitType
 * upper-cases its argument before the lookup and returns null for an unknown string.
 */
package com.zalberio.mapmarker.CAN.parser;

import com.zalberio.mapmarker.utils.FileUtilities;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class CAN_UnitTypes
{
    private static final Map m_unitTypes = new HashMap();
    
    static
    {
        // Any failure while loading, including a value with no comma, is rethrown as a
        // RuntimeException, so the class fails to initialize.
        try
        {
    	    Properties unitProperties = FileUtilities.loadProperties("com/zalberio/mapmarker/CAN/parser/CAN_UnitTypes.properties");
    	    Iterator itr = unitProperties.keySet().iterator();
    	    
    	    while ( itr.hasNext() )
    	    {
    	        String unitType = (String) itr.next();
    	        String parsedUnitType = unitProperties.getProperty( unitType );
    	    	
    	        // address section using unit type without a trailing dot (ie: APT )
    	        m_unitTypes.put( unitType, new CAN_UnitType( unitType, parsedUnitType ) );
    	        
    	        // address section using unit type with a trailing dot (ie: APT. )
    	        StringBuffer withPeriodType = new StringBuffer( unitType );
    	        // A key such as APT is stored again as APT., and each entry's type string matches
    	        // its own key.
    	        withPeriodType.append( '.' );
    	        String withPeriodString = withPeriodType.toString();
    	        m_unitTypes.put( withPeriodString, new CAN_UnitType( withPeriodString, parsedUnitType ) );
    	    }
        }
        catch (Throwable e)
        {
            throw new RuntimeException("Unable to load required files for CAN_Parser.", e);
        }
    }
    
    private CAN_UnitTypes()
    {
    }
    
    public static CAN_UnitType getUnitType( String typeString )
    {
        return (CAN_UnitType) m_unitTypes.get( typeString.toUpperCase() );
    }
}
