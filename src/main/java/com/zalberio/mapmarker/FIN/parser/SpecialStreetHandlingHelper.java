package com.zalberio.mapmarker.FIN.parser;

import com.zalberio.mapmarker.common.Address;

/**
 * A helper class to handle relevant data structures and methods for special street handling. 
 *  
 */
public final class SpecialStreetHandlingHelper {

    /**
     * The special street this helper checks against.
     */
	
	private SpecialStreetInfo m_info ;
	
	public SpecialStreetHandlingHelper(SpecialStreetInfo info){
		
		this.m_info = info;
	}
		
	/**
	 * The address argument is not used here. Only the street name in tokens[0] is compared, and at
	 * least one keyword token must follow it.
	 */
	public boolean simpleCheck(Address pa, String[] tokens) {
		if (m_info ==null)
			return false;
				
		if (tokens.length <2)
			return false;
		
		String streetName = tokens[0];
		
		// The stored name is upper-cased by the parser, which is why the first-character test
		// upper-cases only the input side.
		if (streetName.toUpperCase().length()!= m_info.getName().length())
			return false;
		
		//cheap first-character check before comparing the whole name
		if (Character.toUpperCase(streetName.charAt(0))!= m_info.getName().charAt(0))
			return false;
		if (!m_info.getName().toUpperCase().equals(streetName.toUpperCase()))
			return false;

		return true;
	}
	
	/**
	 * This is an exact, case-sensitive set lookup, so callers must upper-case the phrase to match
	 * the stored values.
	 */
	public boolean contains (String name) {
		if (name ==null || m_info ==null)
			return false;
		return m_info.getValues().contains(name);
		
	}
	
	
}
