package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.utils.FileUtilities;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * USA Abbreviations are widely used in addresses.  This class facilitates the mapping 
 * of such abbreviations to and from full text strings.
 */

public class USA_Abbreviations{
	private final static String ABBR_FILE= new StringBuffer("com.zalberio.mapmarker.USA.USA_Abbreviations").append(".properties").toString();
	private static final Map m_abbreviationMap; // of USA_AbbreviationItem keyed by abbreviation
	private static final Map m_expandedNameMap; // of USA_AbbreviationItem keyed by expanded name
	
	static{
		Map props = null;
		try {
			props = FileUtilities.loadProperties(ABBR_FILE);
		} catch (IOException e) {
		}
		
		m_abbreviationMap = new HashMap(props.size());
		m_expandedNameMap = new HashMap(props.size());
		
		Iterator it=props.keySet().iterator();
		while(it.hasNext()){
			String key=(String)it.next();
			// Each property key is an abbreviation and its value is the expanded name, optionally
			// followed by a comma and the proper name.
			USA_AbbreviationItem ai = new USA_AbbreviationItem(key, (String)props.get(key));
			m_abbreviationMap.put(ai.getAbbr(),ai);
			// Two abbreviations with the same expanded name overwrite each other here, and HashMap
			// iteration order decides which one getAbbrFromValue returns.
			m_expandedNameMap.put(ai.getExpandedName(), ai);
		}
		
		
	}
	/**
	 * This class cannot be instantiated.
	 */
	private USA_Abbreviations(){};
	/**
	 * Get the full expanded form of an abbreviation.
	 * @param token - abbreviation
	 * @return The fully expanded token.
	 */
	public static String getExpandedName(String token){
		// Lookups match exactly and are case-sensitive; an unknown token returns null.
		USA_AbbreviationItem ai = (USA_AbbreviationItem) m_abbreviationMap.get(token);
		return ai != null ? ai.getExpandedName() : null;
	}
	/**
	 * Get the proper form of an abbreviation
	 * @param token - abbreviation
	 * @return The proper form of the name.
	 */
	public static String getProperName(String token){
		USA_AbbreviationItem ai = (USA_AbbreviationItem) m_abbreviationMap.get(token);
		return ai != null ? ai.getProperName() : null;
	}
	/**
	 * Find the abbreviation for a token.
	 * @param token - token under examination
	 * @return Abbreviated form of the token.
	 */
	public static String getAbbrFromValue(String token){
		// Looks up by expanded name only, not proper name; an unknown value returns null.
		USA_AbbreviationItem ai = (USA_AbbreviationItem) m_expandedNameMap.get(token);
		return ai != null ? ai.getAbbr() : null;
	}
}
