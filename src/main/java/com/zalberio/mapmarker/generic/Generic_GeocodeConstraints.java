package com.zalberio.mapmarker.generic;

import com.zalberio.mapmarker.user.GeocodeConstraints;

import java.util.Locale;

/**
 * Constraints preset for street-level geocoding.
 */
public class Generic_GeocodeConstraints extends GeocodeConstraints
{
	/**
     *  Constructor. The begin state will be as if the defaults were explicitly
     *  set by the user.
     *
     *  @see #setDefaultValues()
    */
   public Generic_GeocodeConstraints()
   {
    	super();
    	// Runs after super(), so these values replace any defaults the base class set.
    	setDefaultValues();
   }

	
	/**
	 * Sets the default values
	 *
	 */
	public void setDefaultValues()
	{
    	setGeocodeType(0);                   // Get only street geocodes
    	setMustMatchPostalCode(false);       // street level do not require a postal code to be matched
        setMustMatchAddressNumber(false);    // street level do not require a street number to be matched
        setReturnCloseCandidatesOnly(false); // street level do return more than one candidate
        // At most 3 candidates are returned by default.
        setMaxCandidates(3);                 // street level do return  3 candidate
        setMaxRanges(0);
        setMustMatchArea3(false);            // street level areaname3 matching is not required
        setMustMatchArea4(false);            // street level areaname4 matching is not required
        setMustMatchMainAddress(false);      // street level main address matching is not required.
        setCornerOffset(7.0);                // offset to corner is 7 (unit is "m")
        setStreetOffset(7.0);                // offset to street is 7 (unit is "m")
        setCornerOffsetUnits("m");           // Corneroffset unit is "m"
        setStreetOffsetUnits("m");           // Streetoffset unit is "m"
        setClientCoordinateSystem("epsg:4326"); // Coordinate system is latitude and longnitude
        // The JVM default locale is read at construction time; later changes to it are not picked
        // up.
        setClientLocale(Locale.getDefault()); // Set the locale to be the system locale.
	}

}
