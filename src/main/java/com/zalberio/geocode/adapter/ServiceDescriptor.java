package com.zalberio.geocode.adapter;

import java.util.Set;

/**
 * <p>
 * The ServiceDescriptor provides queries and descriptions of a geocoding service's capabilities. 
 * </p>
 *
 */
public interface ServiceDescriptor {

	/**
	 * This method returns a Set of GeocoderDescriptor objects, which describe the functionality of the currently loaded geocoding engines.
	 * 
	 * @return the geocoding service's capabilties.
	 */
	Set<GeocoderDescriptor> getGeocoderDescriptors();

	/**
	 * This method returns the version your geocoder is running.
	 * 
	 * @return the version of the geocoding service. Returns the exact version information.
	 */
	String getCoreVersion();

}
