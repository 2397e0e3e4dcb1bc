package com.zalberio.geocode.api;

import com.zalberio.geocode.GeocodingException;
import com.zalberio.geocode.service.Points;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.IPoint;

import java.util.List;

/**
 * External interface to the Geocoder. This API includes methods for executing geocoding, reverse-geocoding, capabilities, and 
 * other supporting functions.
 */
public interface GeocodingAPI
{
	/**
	 * Geocode a single address parameter.
	 *
	 * @param Address
	 *   the address to geocode
	 * @param preferences
	 *   optional object containing geocoding configuration settings
	 *
	 * @return Response containing a result of the Geocoding operation
	 * @throws GeocodingException
	 */
	public Response geocode(GeocodeType geocodeType, Address Address, Preferences preferences) throws GeocodingException;

	/**
	 * Geocode a list of addresses.
	 *
	 * @param infos
	 *   a list of address to geocode
	 * @param preferences
	 *   optional object containing geocoding configuration settings
	 *
	 * @return a list of Response containing the results of each Geocoding operation
	 * @throws GeocodingException
	 */
	public List<Response> geocodeMultiple(GeocodeType geocodeType, List<Address> infos, Preferences preferences) throws GeocodingException;

	/**
	 * Execute a reverse geocode operation.
	 *
	 * @param point
	 *   the location in space to reverse geocode
	 * @param preferences
	 *   optional object containing geocoding configuration settings
	 *
	 * @return the results of the reverse geocoding operation
	 * @throws GeocodingException
	 */
	public Response reverseGeocode(IPoint point, String dictionaryName, Preferences preferences) throws GeocodingException;

	/**
	 * Execute a reverse geocode operation.
	 *
	 * @param x
   * @param y
	 *   the location coordinates in space to geocode
	 * @param language
	 *   the language of the geocoded data
	 * @param dictionaryName
	 *   the dictionary to use for reverse geocoding         
	 * @param preferences
	 *   optional object containing geocoding configuration settings
	 *
	 * @return the results of the reverse geocoding operation
	 * @throws GeocodingException
	 */
	public Response reverseGeocode(double x, double y, String language, String dictionaryName, Preferences preferences) throws GeocodingException;

	/**
	 * Reverse-geocode a list of points.
	 *
	 * @param pointInfos
	 *   a list of items representing points and their coordinate systems to reverse geocode
	 * @param preferences
	 *   optional object containing geocoding configuration settings
	 *
	 * @return a list of Response containing the results of each reverse Geocoding operation
	 * @throws GeocodingException
	 */
	public List<Response> reverseGeocodeMultiple(List<Points> pointInfos, Preferences preferences) throws GeocodingException;

	/**
	 * Retrieve the capabilities of the geocoding server.
	 *
	 * @param acceptVersions
	 *   the client API version number to match
	 *
	 * @param paramList
	 *   the parameter list
	 *
	 * @return the capabilities of this geocoding server
	 *
	 * @throws GeocodingException
	 */
	public CapabilitiesResponse getCapabilities(String acceptVersions, String paramList)
			throws GeocodingException;

	/**
	 * Retrieve the capabilities of the geocoding server.
	 *
	 * @param acceptVersions
	 *   the client API version number to match
	 *
	 * @return the capabilities of this geocoding server
	 * @throws GeocodingException
	 */
	public CapabilitiesResponse getCapabilities(String acceptVersions) throws GeocodingException;

	/**
	 * Retrieve the capabilities of the geocoding server.
	 *
	 * @return the capabilities of this geocoding server
	 * @throws GeocodingException
	 */
	public CapabilitiesResponse getCapabilities() throws GeocodingException;

	/**
	 * Obtain details of available dictionaries that match the language code provided
	 *
	 * @param language
	 *   the language of the dictionaries to retrieve
	 *
	 * @return
	 *   A list of helper objects that contain information about the dictionaries that were found. Empty list when
	 *   no matches are found.
	 *
	 * @throws GeocodingException
	 */
	public List<Dictionary> getConfiguredDictionaries(String language) throws GeocodingException;

	/**
	 * Obtain details of all available dictionaries
	 *
	 * @return
	 *   A list of helper objects that contain information about the dictionaries that were found. Empty list when
	 *   no matches are found.
	 *@throws GeocodingException
	 */
	public List<Dictionary> getConfiguredDictionaries() throws GeocodingException;

	/**
	 * Create a geospatial point object
	 *
	 * @param x
	 *   the x coordinate for the point
	 * @param y
	 *   the y coordinate of the point
	 * @param coordinateSystem
	 *   the coordinate system the point is in
	 *
	 * @return a geospatially aware point object
	 */
	public IPoint createPoint(double x, double y, String coordinateSystem);

	/**
	 * Get the coordinate system name for the given coordinate system
	 * 
	 * @param ocs the coordinate system
	 * 
	 * @return the coordinate system name
	 */
	public String getCoordinateSystemName(CoordSys ocs);

	/**
	 * Performs a key lookup with one key. This is as a single key lookup.
	 *
	 * @param keyType - The keytype of the key.
	 * @param key - The key to search for.
	 * @param preferences
	 *   optional object containing geocoding configuration settings
	 *
	 * @return a response containing 1st-level information about the key that was found, if the key exists
	 *
	 * @throws GeocodingException
	 */
	public Response keyLookup(KeyType keyType, Key key, Preferences preferences) throws GeocodingException;
	
	/**
	 * Performs a key lookup. This is a multiple key lookup.
	 *
	 * @param keyType
	 *   the keytype of the keys.
	 * @param zipCodeKeys
   *   list of keys to search for.
	 * @param preferences
	 *   optional object containing geocoding configuration settings
	 *
	 * @return a list of response containing information about the key that was found, if the key exists.
	 *
	 * @throws GeocodingException
	 */
	public List<Response> keyLookupMultiple(KeyType keyType, List<Key> zipCodeKeys, Preferences preferences) throws GeocodingException;
}
