package com.zalberio.mapmarker;

import com.zalberio.unit.Distance;

/**
  This interface defines the behavior of constraints classes.
 */
public interface IConstraints extends IGeocodeConstraints{
    /**
     * sets a handler object 
     * @param handler the handler to set
     */
    void setHandler(IHandler handler);
	
    /**
     * gets a handler object 
     * @return the handler
     */
    IHandler getHandler();
	
    /**
     * @return <code>true</code> if the matcher is set to remove multiple segments if a single segment matches.
     * @see #setMatcherRemoveMultipleSegments( boolean )
  */
         public boolean isMatcherRemoveMultipleSegments();

    /**
     * Sets the removeMultipleSegments flag.
     *
     * @param yes <code>true</code> if the matcher should remove multiple segments if a single segment matches.
     */
    public void setMatcherRemoveMultipleSegments( boolean yes );
    
/**
	* Adds a custom object to the geocode constraints
	* @param theKey The key which represents a custom object value
	* @param theValue The custom object value
	*/   
    Object setCustomObject(Object theKey, Object theValue);
    
	/**
	 * Returns a custom object for a given key or null if not found
	 * @param theKey The key which represents a custom object value
	 * @return the custom object value
	 */
	Object getCustomObject(Object theKey);
    
	/**
	 * Removes an entry from the custom objects Map
	 * @param theKey The key which represents the custom object
	 */
	Object removeCustomObject(Object theKey);
    
	/**
	 * Tests whether Map contains the key
	 * @param theKey The key which represents the custom object
	 */
	boolean containsCustomObjectKey(Object theKey);
	
	/**
	 * @return the offset distance from a corner
	 */
	Distance getCornerOffsetAsDistance();

	/**
	 * @return the offset distance from a street
	 */
	Distance getStreetOffsetAsDistance();
	
	
	/**
	 * @return the client coordinate system as a com.zalberio.midev coordinate system, or null
	 */
	com.zalberio.midev.coordsys.CoordSys getClientCoordinateSystemObject();

	void setClientCoordinateSystem(com.zalberio.midev.coordsys.CoordSys coordinateSystem);

	/**
	 * @return the corner offset as a Length, or null if its units string is unknown
	 */
	com.zalberio.midev.unit.Length getCornerOffsetAsLength();

	/**
	 * @return the street offset as a Length, or null if its units string is unknown
	 */
	com.zalberio.midev.unit.Length getStreetOffsetAsLength();
}
