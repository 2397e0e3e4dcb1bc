package com.zalberio.mapmarker.common;

import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Utilities related to ParsedInputAddress class.
 */
public class ParsedInputAddressUtils
{
	/**
	 * Additional field the ParsedInputAddress that contains the main address
	 * field as input.
	 */
    public final static String INPUT_MAINADDRESS = "input_mainaddress";
    
    /**
     * Additional Field in ParsedInputAddress that contains the language 
     * with the highest score.
     */
    public final static String HIGHEST_SCORING_LANGUAGE = "highest_scoring_language";
    
	/**
	 * Intersection markers are upper case and end in a space. Matching is case-sensitive, so input
	 * must be upper-cased first, and "CORNER" at the very end of a string with no trailing space
	 * does not match.
	 */
	private static Set<String> OneWordSpecialIntersection_Specifiers = new HashSet<String>();
	private static Set<String> TwoWordSpecialIntersection_Specifiers = new HashSet<String>();
	static {
		// create the two word ones
		TwoWordSpecialIntersection_Specifiers.add("CNR OF ");
		TwoWordSpecialIntersection_Specifiers.add("CORNER OF ");
		TwoWordSpecialIntersection_Specifiers.add("CRN OF ");
		TwoWordSpecialIntersection_Specifiers.add("CRN. OF ");
		TwoWordSpecialIntersection_Specifiers.add("CNR. OF ");

		OneWordSpecialIntersection_Specifiers.add("CNR. ");
		OneWordSpecialIntersection_Specifiers.add("CRN ");
		OneWordSpecialIntersection_Specifiers.add("CORNER ");
		OneWordSpecialIntersection_Specifiers.add("CRN. ");
		// Wrapped only after filling, so the sets are read-only from here on.
		OneWordSpecialIntersection_Specifiers = Collections.unmodifiableSet( OneWordSpecialIntersection_Specifiers );
		TwoWordSpecialIntersection_Specifiers = Collections.unmodifiableSet( TwoWordSpecialIntersection_Specifiers );
	}

	/**
	 * Utility to make a string upper case, converting it character by character.
	 */
	public static String upperCase(String instr)
	{
		if ( instr == null )
			return "";
		// Converting char by char keeps the length unchanged, unlike String.toUpperCase, which can
		// turn one character into two (for example "ß" into "SS"). A null input gives "", not
		// null.
		char[] chararray = instr.toCharArray();
		for ( int i = 0; i < chararray.length; i++ )
		{
			char curchar = Character.toUpperCase( chararray[i] );
			chararray[i] = curchar;
		}
		return new String( chararray );
	}

	/**
	 * Utility to make a string "proper case" ( first letter capitalized and the remaining ones lower case ).
	 * All the non alphabetic character are ignored.
	 */
	public static String properCase(String instr)
	{
		if ( instr == null )
			return "";

		// Only the very first character is upper-cased and every other one is lowered, so "mAIN
		// sT" becomes "Main st" and "1st AVE" becomes "1st ave". A null input gives "".
		char[] chararray = instr.toCharArray();
		for ( int i = 0; i < chararray.length; i++ )
		{
			char curchar;
			if ( i == 0 ) curchar = Character.toUpperCase( chararray[i] );
			else curchar = Character.toLowerCase( chararray[i] );
			chararray[i] = curchar;
		}
		return new String( chararray );
	}



	/**
	 * Utility method to make a string that represents a street input address
	 * ( without the areas names and other location information like the postcode1, country etc. ).
	 * The string is of the form:
	 * "&lt;FORMATTED_ADDRNUM&gt; &lt;PREDIR&gt; &lt;PRETYPE&gt; &lt;PREADDRESS&gt; &lt;MAINADDRESS&gt; &lt;POSTTYPE&gt; &lt;POSTDIR&gt; &lt;FORMATTED_ADDRNUM&gt; &lt;UNIT_TYPE&gt; &lt;UNIT_VALUE&gt;".
	 * Note the position of the formatted addrnum depends on the parameter houseNumberBefore. 
	 */
	public static String makeFormattedInputStreet(Address pia, boolean houseNumberBefore, boolean mainAndTypeTogether )
	{
	    // Units are placed at the end.
	    return makeFormattedInputStreet(pia,houseNumberBefore, mainAndTypeTogether, false);
	}

	/**
	 * 
	 * Utility method to make a string that represents a street input address
	 * ( without the areas names and other location information like the postcode1, country etc. ).
     *
	 * 
	 * The string is of the form
	 * &lt;UNIT_TYPE&gt; &lt;UNIT_VALUE&gt; &lt;FORMATTED_ADDRNUM&gt; &lt;PREDIR&gt; &lt;PRETYPE&gt; &lt;PREADDRESS&gt; &lt;MAINADDRESS&gt; &lt;POSTTYPE&gt; &lt;POSTDIR&gt; &lt;FORMATTED_ADDRNUM&gt; &lt;UNIT_TYPE&gt; &lt;UNIT_VALUE&gt;
	 *  
	 * Where the location of 
	 * UNIT_TYPE and UNIT_VALUE are dependent on the "unitsAtFront" parameter,
	 * and the location of FORMATTED_ADDRNUM is dependent on the "houseNumberBefore" parameter.
	 * 
	 * The special case concerning unit range handles the case where the address is something like  "28/104 First Ave".
	 * In this case the housenumber and unitvalue would be 104 and 28. The houseNumberBefore generally decides where the numbers
	 * are placed but because parser gives UnitValue 28  and house number 104, this format doesnt allow for this to be input.
	 * Therefore the string with forward slash is used instead, in place of the unit and the house number.
	 * This is only done when houseNumberBefore is true.
	 */
    public static String makeFormattedInputStreet(Address pia, boolean houseNumberBefore,
            boolean mainAndTypeTogether, boolean unitsAtFront)
    {
        boolean hasPostType = false;
        boolean hasPostDir = false;
        String unitValHNcomboStr = null;
        
        // pia must carry a non-null additional-fields map.
        String inMain = (String) pia.getAdditionalFields().get(ParsedInputAddressUtils.INPUT_MAINADDRESS);
        
        if( inMain != null )
        {
            if( houseNumberBefore )
            {
                // do this check only if unit value and housenumber parsed exist
                
                if( pia.getUnitValue() != null && pia.getAddressNumber() != null )
                {
                    StringWithTokens toks = new StringWithTokens(inMain);
                    if( toks.size() > 1 )
                    {
                        // The combined form is used only when the raw input has more than one
                        // token, its first token splits on "/" into exactly two parts, and those
                        // parts equal the unit value and address number in that order. Example:
                        // "28/104 First Ave" with unit 28 and number 104 gives "28/104"; "104/28"
                        // is not matched.
                        if( toks.getFirstToken().contains("/") )
                        {
                            StringWithTokens newToks = new StringWithTokens(toks.getFirstToken(), "/");
                            
                            if( newToks.size() == 2 )
                            {
                                if( newToks.getFirstToken().equalsIgnoreCase(pia.getUnitValue()) && 
                                        newToks.getToken(1).equalsIgnoreCase(pia.getAddressNumber())                                        
                                        )
                                {
                                    unitValHNcomboStr = toks.getFirstToken().toString();
                                }
                            }
                        }
                    }
                }
            }
        }
        
        StringBuilder formattedInputStreet = new StringBuilder();
        
        // When the combined token is used it stands in for both unit and number, so the separate
        // unit fields are skipped here and at the end.
        if( unitValHNcomboStr == null && unitsAtFront)
        {
          if( !StringUtilities.isEmpty(pia.getUnitType()) )
          {
              formattedInputStreet.append(pia.getUnitType().trim()).append(' ');
          }
          if( !StringUtilities.isEmpty(pia.getUnitValue()))
          {
              formattedInputStreet.append(pia.getUnitValue().trim()).append(' ');
          }
        }
        if( unitValHNcomboStr != null )
        {
            formattedInputStreet.append(unitValHNcomboStr.trim()).append(' ');
        }
        else if( houseNumberBefore && !StringUtilities.isEmpty(pia.getAddressNumber()) )
        {
           formattedInputStreet.append(pia.getAddressNumber().trim()).append(' ');
        }
        
        
        if( !StringUtilities.isEmpty(pia.getPreDirectional()))
        {
            formattedInputStreet.append(pia.getPreDirectional().trim()).append(' ');
        }
        if( !StringUtilities.isEmpty(pia.getPreThoroughfareType()))
        {
            formattedInputStreet.append(pia.getPreThoroughfareType().trim()).append(' ');
        }
        if( !StringUtilities.isEmpty(pia.getPreAddress()))
        {
            formattedInputStreet.append(pia.getPreAddress().trim()).append(' ');
        }
        if( !StringUtilities.isEmpty(pia.getMainAddress()))
        {
            formattedInputStreet.append(pia.getMainAddress().trim());
            // With mainAndTypeTogether no space follows the main address, so "Main" and post type
            // "St" give "MainSt".
            if( !mainAndTypeTogether )
            {
                formattedInputStreet.append(' ');
            }
        }
        if( !StringUtilities.isEmpty(pia.getPostThoroughfareType())  )
        {
            hasPostType = true;
            formattedInputStreet.append(pia.getPostThoroughfareType().trim()).append(' ');
        }
        if( !StringUtilities.isEmpty(pia.getPostDirectional()) )
        {
            hasPostDir = true;
            // No post type follows, so the space omitted after the main address is restored.
            // Example: main "Main", post dir "N" gives "Main N".
            if (mainAndTypeTogether && !hasPostType )
            {
                formattedInputStreet.append(' ');
            }
            formattedInputStreet.append(pia.getPostDirectional().trim()).append(' ');
        }
        if( !houseNumberBefore && !StringUtilities.isEmpty(pia.getAddressNumber()) )
        {
            // The space is restored only when nothing has been written after the main address.
            if (mainAndTypeTogether && !hasPostType && !hasPostDir )
            {
                formattedInputStreet.append(' ');
            }
            formattedInputStreet.append(pia.getAddressNumber().trim()).append(' ');
        }
        
        
        if( unitValHNcomboStr == null && !unitsAtFront)
        {
          if( !StringUtilities.isEmpty(pia.getUnitType()) )
          {
              formattedInputStreet.append(pia.getUnitType().trim()).append(' ');
          }
          if( !StringUtilities.isEmpty(pia.getUnitValue()) )
          {
              formattedInputStreet.append(pia.getUnitValue().trim()).append(' ');
          }
        }
        // Trim removes the single trailing space. The result is "" when every field is empty.
        return formattedInputStreet.toString().trim();
    }
	
	/**
	 * Returns the first specifier found in inMain, including its trailing space, or null. Two-word
	 * forms are checked first because "CORNER OF " also contains "CORNER ", which would otherwise
	 * win. HashSet order is unspecified, so when two forms of the same group both occur, which one
	 * is returned is not fixed.
	 */
	public static String getSpecialIntersectionSpecifier(String inMain )
	{
		if ( inMain == null )
			return null;

		String specifier = null;
		Iterator<String> itr = TwoWordSpecialIntersection_Specifiers.iterator();
		while ( itr.hasNext() )
		{
			specifier = itr.next();
			if ( inMain.contains( specifier ) )
				return specifier;
		}

		itr = OneWordSpecialIntersection_Specifiers.iterator();
		while ( itr.hasNext() )
		{
			specifier = itr.next();
			if ( inMain.contains( specifier ) )
				return specifier;
		}
		return null;
	}


}
