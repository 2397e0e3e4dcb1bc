package com.zalberio.mapmarker.FIN.parser;

import java.util.Set;

/**
 * Representation of the data that differentiates specific streets. 
  *  
 */
public class SpecialStreetInfo {

	  /**
     * Holds the street name.
     */
	private String m_name;

	
    /**
     * Holds the values that differentiate these special streets.
     */
	private Set m_values;
	
	/**
	 * The set is kept by reference, and getValues returns that same instance. Changes made through
	 * either side are shared.
	 */
	public SpecialStreetInfo(String streetName, Set values) {
		
		m_name = streetName;
		m_values = values;
		
	}
	
	public String getName() {
		return m_name;
	}

	public Set getValues() {
		return m_values;
	}
	
}
