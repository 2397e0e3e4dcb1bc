package com.zalberio.mapmarker.AUS.parser;

import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.io.InputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * This class provides easy-to-use data functionalities pertaining to 
 * thoroughfare types. It is used internally for parsing and 
 * validation purposes and may also be used publicly as a look
 * up tool. The lookup keys are stored upper-case. 
 * 
 * <li><b>preferredType:</b> The official abbreviation of a thoroughfare
 * type.</li>
 * <li><b>properName:</b> The proper name of the thoroughfare
 * type.</li>
 */
public class AUS_ThoroughfareTypes
{

	///////////////////////////////////////////////////////////////////////
    	//
    	// private
    	//
	
	private String m_type;

	/**
	 * Start index of the type found by the last successful findStreetType, or -1 before any.
	 */
	private int m_location; 

    	private static final Map LOOKUP_MAP; 
  
	private static final Map TYPE_AND_PLURAL; 
	
    	////////////////////////////////////////////////////////////////////
    	//
    	// static init
    	//
    	static
    	{
        	// Any failure while loading, such as a missing resource or an entry with fewer than
        	// four fields, fails class initialization through the wrapped RuntimeException.
        	try
        	{
	            	//
		    	// Properties add between street type abbreviation
			// and :
			//
			// preferredName , properName, canStart, canEnd
			//
	            	Properties streetTypes = new Properties();
	    
			InputStream typesIn = AUS_ThoroughfareTypes.class.getResourceAsStream("AUS_ThoroughfareTypes.properties");
			try
			{
				streetTypes.load(
				    typesIn
				);
			}
			finally
			{
				typesIn.close();
			}

                	// Keys are upper-cased type codes. Each value must hold at least four
                	// comma-separated fields. canStart and canEnd are true only for the text
                	// "true" in any case.
                	Map keys = new HashMap(); 
			Enumeration e = streetTypes.propertyNames();
			
			while( e.hasMoreElements() )
			{
				String key = (String)e.nextElement(); 
				String val = streetTypes.getProperty(key); 
				key = key.toUpperCase(); 

                		KeyInfo keyInfo = null;     
                
			        StringTokenizer tokens = new StringTokenizer(val, ","); 
    			        String preferredName =  tokens.nextToken().trim(); 
    			        String properName =  tokens.nextToken().trim(); 
    			        boolean canStart =  (Boolean.valueOf(tokens.nextToken().trim() )).booleanValue(); 
    			        boolean canEnd =  (Boolean.valueOf(tokens.nextToken().trim() )).booleanValue(); 
       				keyInfo = new KeyInfo(preferredName, properName, canStart, canEnd); 
	    			keys.put(key,keyInfo); 

                		
			}

	    		Properties streetTypesNames = new Properties();

			InputStream namesIn = AUS_ThoroughfareTypes.class.getResourceAsStream(
				"AUS_ThoroughfareTypesNames.properties"
			    );
			try
			{
				streetTypesNames.load( 
				    namesIn
				);
			}
			finally
			{
				namesIn.close();
			}

                	// The names file maps a type code to a comma list of aliases, each stored
                	// upper-cased against that code's KeyInfo. A code missing from the first file
                	// stores its aliases with a null value, so they look up like unknown keys.
                	Map tempLookupMap = new HashMap(300); 
                	Enumeration enumeration = streetTypesNames.propertyNames(); 

                	while( enumeration.hasMoreElements() )
			{
				String key = (String)enumeration.nextElement(); 
				String value = streetTypesNames.getProperty(key);
                    		String [] tokens = value.split(","); 
                    		KeyInfo keyInfo = (KeyInfo)keys.get(key.toUpperCase()); 

                		for( int index = 0; index < tokens.length; index++ )
                		{
                    			tempLookupMap.put(tokens[index].trim().toUpperCase(), keyInfo); 
                		}
			}

            		// Keys are upper-case only. lookupType trims but does not change case, so
            		// callers must pass upper-case text.
            		LOOKUP_MAP = Collections.unmodifiableMap( tempLookupMap ); 


                ///////////////////////////////////////////////////////////////////////////////
	    	//
		// Here we map all types and their plurals 
		//
		Map tempPluralMap = new HashMap(32); 
        	// Each entry maps a preferred type name to the KeyInfo of its singular or plural
        	// partner, in both directions. The keys must equal preferred names from the first
        	// file, since isRelative looks them up by getPreferredTypeName. A partner absent from
        	// LOOKUP_MAP gives null, and isRelative then returns false.
        	tempPluralMap.put("BVD", LOOKUP_MAP.get("BVDE")); 
        	tempPluralMap.put("BVDE", LOOKUP_MAP.get("BVD")); 
        	tempPluralMap.put("CMMN", LOOKUP_MAP.get("CMMNS")); 
        	tempPluralMap.put("CMMNS", LOOKUP_MAP.get("CMMN")); 
        	tempPluralMap.put("DOWN", LOOKUP_MAP.get("DWNS")); 
        	tempPluralMap.put("DWNS", LOOKUP_MAP.get("DOWN")); 
        	tempPluralMap.put("FLAT", LOOKUP_MAP.get("FLTS")); 
        	tempPluralMap.put("FLTS", LOOKUP_MAP.get("FLAT")); 
        	tempPluralMap.put("GDN", LOOKUP_MAP.get("GDNS")); 
        	tempPluralMap.put("GDNS", LOOKUP_MAP.get("GDN")); 
        	tempPluralMap.put("GTE", LOOKUP_MAP.get("GTES")); 
        	tempPluralMap.put("GTES", LOOKUP_MAP.get("GTE")); 
        	tempPluralMap.put("HILL", LOOKUP_MAP.get("HILLS")); 
        	tempPluralMap.put("HILLS", LOOKUP_MAP.get("HILL")); 
        	tempPluralMap.put("KEY", LOOKUP_MAP.get("KEYS")); 
        	tempPluralMap.put("KEYS", LOOKUP_MAP.get("KEY")); 
        	tempPluralMap.put("MEW", LOOKUP_MAP.get("MEWS")); 
        	tempPluralMap.put("MEWS", LOOKUP_MAP.get("MEW")); 
        	tempPluralMap.put("QY", LOOKUP_MAP.get("QYS")); 
        	tempPluralMap.put("QYS", LOOKUP_MAP.get("QY")); 
        	tempPluralMap.put("RD", LOOKUP_MAP.get("RDS")); 
        	tempPluralMap.put("RDS", LOOKUP_MAP.get("RD")); 
        	tempPluralMap.put("ROW", LOOKUP_MAP.get("ROWE")); 
        	tempPluralMap.put("ROWE", LOOKUP_MAP.get("ROW")); 
        	tempPluralMap.put("STAI", LOOKUP_MAP.get("STRT")); 
        	tempPluralMap.put("STRT", LOOKUP_MAP.get("STAI")); 
        	tempPluralMap.put("VIEW", LOOKUP_MAP.get("VWS")); 
        	tempPluralMap.put("VWS", LOOKUP_MAP.get("VIEW")); 
        	tempPluralMap.put("VLLA", LOOKUP_MAP.get("VLLS")); 
        	tempPluralMap.put("VLLS", LOOKUP_MAP.get("VLLA")); 
        	tempPluralMap.put("WD", LOOKUP_MAP.get("WDS")); 
        	tempPluralMap.put("WDS", LOOKUP_MAP.get("WD")); 

        	///////////////////////////////////////////////////////////////////////

        	TYPE_AND_PLURAL = Collections.unmodifiableMap( tempPluralMap ); 
        	///////////////////////////////////////////////////////////////////////

        	}
        	catch( Exception ex )
        	{
			throw new RuntimeException("Unable to load required files for AUS_ThoughfareTypes.", ex); 
        	}

    	}


	////////////////////////////////////////////////////////////////////
	// 
	// public static nested class
	//

	/**
	 * Used by look methods to returned infomation associated to a given 
	 * key. KeyInfo exposes methods which allows users to obtain info 
	 * if the key can start a string, to obtain the preferred (aka 
	 * official) street type and more. 
	 */
	public static class KeyInfo
	{
		private String m_preferredType = "";

		private String m_properName = ""; 

		private boolean m_canStart = false; 

		private boolean m_canEnd = false; 
		
		/**
		 * Only created by the static loader.
		 */
		private KeyInfo(String preferredType, String properName, boolean canStart, boolean canEnd)
		{
			m_preferredType = preferredType; 

			m_properName = properName; 

			m_canStart = canStart; 

			m_canEnd = canEnd; 
		}


		/**
		 * Gets the preferred (aka official) name for this thoroughfare type.
		 * 
		 * @return the preferred (aka official) name for this thoroughfare type.
		 */
		public String getPreferredTypeName()
		{
			return m_preferredType; 
		}

		/**
		 * The proper name of the thoroughfare type. 
		 * 
		 * @return the proper name of the thoroughfare type.
		 */
		public String getProperTypeName()
		{
			return m_properName; 
		}

		/**
		 * Defines if this thoroughfare type can start a street name. 
		 * 
		 * @return true if the type can start a street name
		 */
		public boolean canStart()
		{
			return m_canStart; 
		}

		/**
		 * Defines if this thoroughfare type can end a street name. 
		 * 
		 * @return true if the type can end a street name
		 */
		public boolean canEnd()
		{
			return m_canEnd; 
		}


	}

        ////////////////////////////////////////////////////////////////////
	//
	// Constructor
	//
	/**
	 * Create an instance of a street types object. The instance methods 
	 * only apply to this object after use of the find method. 
	 */
        public AUS_ThoroughfareTypes()
	{
		m_type = ""; 
		m_location = -1; 
	}
	

        ////////////////////////////////////////////////////////////////////
	//
	// Public
	//
	/**
	 * Returns the preferred thoroughfare type found in the last call of 
	 * <code>findStreetType</code>. 
	 * 
	 * @return the thoroughfare type found by the last call of
	 * <code>findStreetType</code>
	 */
	public String getTypeName()
	{
		return m_type; 
	}

	/**
	 * Returns the start location of the thoroughfare type of an address
	 * String. This is only valid if a value has been found and indicated by
	 * a <code>true</code> value of the <code>findStreetType</code> method
	 * 
	 * @return start location
	 */
	public int getTypeNameLocation()
	{
		return m_location; 
	}

	/**
	 * Find the type of a street by scanning the given mainAddr for 
     * a known thoroughfare type.
     * 
	 * @param mainAddr the main address
     * 
	 * @return true if a street type if found
	 */
	public boolean findStreetType(String mainAddr)
	{
		// Fields keep their previous values whenever false is returned.
		if( mainAddr == null || StringUtilities.isEmpty(mainAddr.trim()) )
		{
			return false; 
		}

		StringWithTokens tokens = new StringWithTokens(mainAddr, " \t\n\r\f"); 

		// Only the last token, or the last two, can be a type. A type earlier in the string is not
		// found.
		String possibleStreetType = tokens.getLastToken(); 

		// Check if last token is a street type. If so we will continue 
		// to checking for two-word street types.
		//
		KeyInfo info = lookupType(possibleStreetType); 

		if( info != null )
		{
			// The last token is the final text, so its last occurrence is where it starts.
			int location = mainAddr.lastIndexOf(possibleStreetType); 

			// A two-word type is tried only with at least three tokens, so one word is left for
			// the street name. A two-word match replaces the single-word one.
			if( tokens.size() > 2 )
			{
				// special case of two word street types 
				//
				// build two-word street type 
				//
				StringBuilder builder = new StringBuilder(tokens.getToken(tokens.size()-2)); 
	
				builder.append(' '); 
				builder.append(possibleStreetType); 
	
				KeyInfo twoWord = lookupType(builder.toString()); 
	
				if( twoWord != null )
				{
					// assign info to our return type 
					info = twoWord; 
					possibleStreetType = builder.toString();  
					location = mainAddr.lastIndexOf(tokens.getToken(tokens.size()-2), location - 1); 
				}
				
			}

			m_type = info.getPreferredTypeName(); 

			// A two-word type starts at the token before the last one.
			m_location = location; 
			
			return true; 
		}

		return false; 
	}

	/**
	 * Gets the preferred (aka official) name for the thoroughfare type found
	 * by the last call of <code>findStreetType</code>.
	 * 
	 * @return the preferred (aka official) name for this thoroughfare type.
	 */
	public String getPreferredTypeName()
	{
		// m_type already holds a preferred name, so this returns null unless that name is also
		// listed as an alias.
		return lookupPreferredName(m_type);  
	}

	/**
	 * Looks up the proper name of the thoroughfare type for the given key.
	 * 
	 * @param key the key value to check. Must be an exact match.
	 * @return the proper name, or null if the key is not a known type
	 */
	public static String lookupProperName(String key)
	{
		KeyInfo info = lookupType(key); 

		if( info != null )
		{
			return info.getProperTypeName(); 
		}

		return null;
	}

	/**
	 * We have provided this method for convenience. It is equivant to
	 * getting the preferred type name from a KeyInfo class using the 
	 * lookupType method. 
	 * 
	 * @param key the key value to check. Must be an exact match.
	 * @return preferred key if a start or end token matches <code>key</code>
	 * Otherwise null is returned.
	 */
	public static String lookupPreferredName(String key)
	{
		KeyInfo info = lookupType(key); 

		if( info != null )
		{
			return info.getPreferredTypeName(); 
		}

		return null; 
	}


	/**
	 * Lookup a type information based on the given key. If <code>key</code>
	 * is a thoroughfare type or has a alias then any associated details of
	 * the type will be return. If <code>key</code> does not match a type
	 * or alias then null will be returned.
	 *
	 * @param key the key to check. The stored keys are upper-case. 
	 */
	public static KeyInfo lookupType(String key)
	{
		if( StringUtilities.isEmpty(key) )
		{
			return null;
		}

		return (KeyInfo)LOOKUP_MAP.get( key.trim() ); 
	}

	/**
	 * Indicates if two different types are actually the two 
	 * different plural formats of the same type. 
     *
     * @param type1 type one
     * @param type2 type two
     * @return true if the types are plural instances of each other.
	 */
	public static boolean isRelative(KeyInfo type1, KeyInfo type2)
	{
		if( type1 != null && type2 != null )
		{
			// True only when type2 is the very KeyInfo recorded as the partner of type1's
			// preferred name. Types outside the pair table give false.
			KeyInfo keyInfo = (KeyInfo)TYPE_AND_PLURAL.get(type1.getPreferredTypeName()); 

			return keyInfo == type2; 
                }

		return false; 
	}
}
