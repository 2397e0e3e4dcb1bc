package com.zalberio.mapmarker.AUS.parser;

import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.io.InputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Static lookup of unit types loaded from AUS_UnitTypes.properties, keyed by upper-cased name.
 */
public class AUS_UnitTypes 
{

  /**
   * Largest number of parts in a composite ('+' joined) name. Single-word names do not count, so
   * this is 0 when there are none.
   */
  public static final int MAX_TOKENS_FOR_UNIT;

  private final static Map UNIT_TYPES; 

  private final static Set UNIT_TYPE_TOKENS; 

  //
  // private constructor 
  //
  private AUS_UnitTypes()
  {
  }

  static
  {
    try
    {
      Properties unitTypes = new Properties();
      InputStream in = AUS_UnitTypes.class.getResourceAsStream("AUS_UnitTypes.properties");
      try
      {
        unitTypes.load(in);
      }
      finally
      {
        if( in != null )
        {
          in.close();
        }
      }

      Map tempMap = new HashMap(50); 
      Set tempSet = new HashSet(15); 
      int maxTokensFromUnit = 0; 

      Enumeration e = unitTypes.propertyNames();
      while( e.hasMoreElements() )
      {
    	String key = (String)e.nextElement(); 
	    	String val = unitTypes.getProperty(key); 

                key = key.toUpperCase(); 

        // Value format is "abbreviation, mustFollowByValue[, B|L]". The optional third field is
        // not trimmed, so it must be exactly B or L in either case. Anything else, including
        // surrounding spaces, fails class loading.
        StringTokenizer tokens = new StringTokenizer(val, ","); 
        String abbr =  tokens.nextToken().trim(); 

        String mustFollowByValue = tokens.nextToken().trim(); 
        AUS_UnitType.SecondaryType secondaryType; 
        
        if( tokens.hasMoreTokens() )
        {
            String secondaryUnitType = tokens.nextToken(); 

            if( "B".equalsIgnoreCase(secondaryUnitType) )
            {
                secondaryType = AUS_UnitType.BUILDING; 
            }
            else if( "L".equalsIgnoreCase(secondaryUnitType))
            {
                secondaryType = AUS_UnitType.LEVEL; 
            }
            else
            {
                throw new RuntimeException("Wrong secondary unit type, can only be B, L or empty."); 
            }
        }
        else 
        {
            secondaryType = AUS_UnitType.REGULAR; 
        }

        // A name such as "A+B" is stored as "A B", and A and B go into the token set. Single-word
        // names never enter that set, so isUnitTypeToken is true only for parts of composite
        // names.
        if( key.indexOf('+') > -1 )
        {
            //
            // we have a composite token. If it is then we will store 
            // the key with the token separated by a single whitespace.
        		//
            StringWithTokens keyTokens = new StringWithTokens(key, "+"); 
            maxTokensFromUnit = Math.max(maxTokensFromUnit, keyTokens.size());
            key = keyTokens.toStringWithSep(' '); 
            
            StringWithTokens.TokenIterator iter = keyTokens.iterator(); 
            while( iter.hasNext() )
            {
                tempSet.add(iter.next()); 
            }
        }
        
        // wrap in an AUS_UnitType object 
        AUS_UnitType unitType = new AUS_UnitType( key, abbr, Boolean.valueOf(mustFollowByValue), secondaryType); 
        //
        // put into the global map indexed by the KEY. 
				//
    			tempMap.put(key, unitType); 
	      }

        MAX_TOKENS_FOR_UNIT = maxTokensFromUnit; 
        // make everything unmodifiable
        UNIT_TYPES = Collections.unmodifiableMap( tempMap ); 

        UNIT_TYPE_TOKENS =  Collections.unmodifiableSet(tempSet); 

    }
    catch( Throwable e )
    {
        throw new RuntimeException("Unable to load required files for AUS_UnitTypes.", e); 
    }
	}

    ////////////////////////////////////////////////////////////////////
    //
    // Public
    //
    //

    /**
     * Gets the unit type for the given unit string. The expected unit string 
     * should be a single unit type name. A trailing '.' is ignored if the 
     * name is not found with it. 
     * 
	 * @param key name of the unit type to lookup
	 * @return the unit type for the given key or null if not found. 
	 */
	public static AUS_UnitType getUnitType(String key)
	{
        if( StringUtilities.isEmpty(key) )
        {
            return null;
        }

        // Exact, case-sensitive lookup. If that fails, one trailing period is dropped and the
        // lookup retried.
        AUS_UnitType unitType = (AUS_UnitType)UNIT_TYPES.get(key); 
        if( unitType == null ) 
        {
        	if( key.charAt(key.length()-1) == '.' )
        	{
        		unitType = (AUS_UnitType)UNIT_TYPES.get(key.substring(0,key.length()-1)); 
        	}
        }
		return unitType; 
	}

    /**
     * Determines if the key represents a Level value.
     * @param key name of the unit type to lookup
     * @return true if key is a Level key
     */
    public static boolean isLevelType(String key)
    {
        AUS_UnitType unitType = getUnitType(key);
        if (unitType == null)
            return false;
        return unitType.getSecondaryType() == AUS_UnitType.LEVEL;
    }

	/**
	 * Determines if the key represents a Building value. 
     * 
	 * @param key the key to check. 
	 * @return true if the key is a building key. 
     * @see #isLevelType 
	 */
	public static boolean isBuildingType(String key)
	{
        AUS_UnitType unitType = getUnitType(key);
        if (unitType == null)
            return false;
        return unitType.getSecondaryType() == AUS_UnitType.BUILDING;
    }
    
    /**
     * Works out if a token is considered to be a unit type. 
     * 
     * @param token token to check. 
     * @return true if the token is part of a composite unit type
     */
    public static boolean isUnitTypeToken( String token )
    {
        return token != null && UNIT_TYPE_TOKENS.contains(token); 
    }
    
    /**
     * Breaks up a stream with a unit type and value into an array of two values 
     * - the first of which will be the unit type abbreviation and the second of which will be the 
     * rest of the string. If the unit type is invalid, then <code>null</code> will 
     * be returned. 
     * 
     * @param typeAndValue the type and value
     * @return null if cannot be separated, array if it can. 
     */
    public static String[] separateUnitTypeAndValue( String typeAndValue )
    {
		// Needs a letter first and a digit later. Everything before the first digit, including
		// spaces or punctuation, must be a known unit type name. If "ABC" is known, "ABC12" gives
		// its abbreviation and "12".
		if( StringUtilities.isEmpty(typeAndValue) || typeAndValue.length() < 2 )
		{
			return null; 
		}

		// first must be a letter
		if( !Character.isLetter( typeAndValue.charAt(0)) )
		{
			return null; 
		}

		// now we want to find the first instance of a number 
    	int numericPos = -1; 
    	
    	for( int index = 1; index < typeAndValue.length(); index++ )
    	{
    		if( Character.isDigit(typeAndValue.charAt(index)))
    		{
    			numericPos = index; 
    			break; 
    		}
    	}
    		
		// if we have numericPos == -1 then there is not a number in the string 
		if( numericPos == -1 )
		{
			return null; 
		}

		// we now know we have a letter and then a number. we will now check if the
		// letters section is a valid unit type
		String unitTypePortion = typeAndValue.substring(0, numericPos); 
		AUS_UnitType unitType = AUS_UnitTypes.getUnitType(unitTypePortion);

    	if( unitType == null )
    	{
			return null;
    	}
		else
		{
			return new String[]{unitType.getAbbreviation(), typeAndValue.substring(numericPos)};
		}
    }

	/**
	 * Attempts to locate a unit type from the starting tokens of possibleUnitString. 
	 * 
	 * @param possibleUnitString the possible unit string to check. 
	 * @return null if cannot be separated, value if it can 
	 */
	public static String findUnitTypeFromStart(String possibleUnitString)
	{
		if( StringUtilities.isEmpty(possibleUnitString))
		{
			return null; 
		}

		// The whole string is tried first, then growing prefixes of its tokens rejoined with
		// single spaces, and the shortest matching prefix wins. The matched text is returned, not
		// the abbreviation.
		AUS_UnitType type = getUnitType(possibleUnitString); 

		if( type != null )
		{
			return possibleUnitString; 
		}
	
		StringTokenizer st = new StringTokenizer(possibleUnitString); 
		StringBuilder sb = new StringBuilder(); 

		while( st.hasMoreTokens() )
		{
			if( sb.length() != 0 )
			{
				sb.append(' '); 
			}

			sb.append(st.nextToken()); 

			type = getUnitType(sb.toString()); 

			if( type != null )
			{
				return sb.toString(); 
			}
		}

		return null; 
	}


}
