package com.zalberio.mapmarker.client;

import com.zalberio.mapmarker.GeocodeConstraints;
import com.zalberio.mapmarker.utils.VersionDescriptor;

/**
 * This is the API to MapMarker Java.
 * You must use an instance of this interface to access MapMarker Java.
 */
public interface MapMarkerJavaAPI
{
	/**
	 * This indicates a geocoding operation which returns one or more
	 * geographic positions for address data.  The returned alphanumeric code
	 * will start with the letter S.  The returned geographic position based
	 * on the closest street segment found.
	 * @see #geocode(int, UserInputAddress, GeocodeConstraints)
	 **/
	public static final int GEOCODE_TYPE_ADDRESS = 0;

	/**
	* This indicates that the returned geographic position is based on the
	* postal code centroid. The returned alphanumeric code will end with the
	* letter Z or P.
	* <p><b>WARNING:</b> This type of operation is not available
	* in this version.
	* @see #geocode(int, UserInputAddress, GeocodeConstraints)
	**/
	public static final int GEOCODE_TYPE_POSTAL_CENTROID = 1;

	/**
	* This indicates that the returned geographic position is based on the POI
	* centroid. The returned alphanumeric code will end with the letter P.
	* <p><b>WARNING:</b> This type of operation is not available
	* in this version.
	* @see #geocode(int, UserInputAddress, GeocodeConstraints)
	**/
	public static final int GEOCODE_TYPE_POINT_OF_INTEREST_CENTROID = 2;

	/**
	* This indicates that the returned geographic position is based on the
	* locality centroid. The returned alphanumeric code will end with the letter
	* C or U.
	* <p><b>WARNING:</b> This type of operation is not available
	* in this version.
	* @see #geocode(int, UserInputAddress, GeocodeConstraints)
	**/
	public static final int GEOCODE_TYPE_CITIES_CENTROID = 3;

	/**
	* This indicates that the returned geographic position is based on the
	* most detailed administrative area centroid.<br>
	* <i>If<i> <i>all other geocoding is unsuccessful,</i>
	* the returned geographic position is based on the population centroid
	* for the requested locality, and the geocoding precision code begins
	* with C, a returned geocoding location accuracy code ending with the Z, P
	* or U.<p>
	* <i>If all other geocoding is unsuccessful for an address that describes
	* a country</i>, the returned geographic position is based on the country
	* centroid and the geocoding accuracy code is A.<br>
	* <b>Note:</b> No warning is returned in the status code field.
	* <p><b>WARNING:</b> This type of operation is not available
	* in this version.
	* @see #geocode(int, UserInputAddress, GeocodeConstraints)
	**/
	public static final int GEOCODE_TYPE_GEOGRAPHIC_CENTROID = 4;

	/**
	* This indicates that the address data is standardized for matching.
	* @see #geocode(int, UserInputAddress, GeocodeConstraints)
	**/
	public static final int GEOCODE_TYPE_STANDARDIZE = 5;

	/**
	* This indicates that the address data is browsed for matching.
	* <p><b>WARNING:</b> This type of operation is not available
	* in this version.
	* @see #geocode(int, UserInputAddress, GeocodeConstraints)
	**/
	public static final int GEOCODE_TYPE_BROWSE = 6;

	/**
	 * All custom geocode types are > this constant
	 * @see #geocode(int, UserInputAddress, GeocodeConstraints)
	 **/
	public static final int GEOCODE_TYPE_CUSTOM_BASE = 100;

	/**
	 * An error code indicating that MapMarker Java
	 * experienced an internal error when trying to geocode the given inputs.
	 * @see #geocode(int, UserInputAddress, GeocodeConstraints)
	 */
	public static final int ERR_EXCEPTION_IN_ENGINE = 300;

	/**
	 * An error code indicating that MapMarker Java
	 * could not create a geocodable address from the given inputs.
	 * @see #geocode(int, UserInputAddress, GeocodeConstraints)
	 */
	public static final int ERR_CANT_CREATE_GEOCODABLE_ADDRESS = 301;

	/**
	 * An error code indicating that MapMarker Java
	 * did not recognise the desired geocode option type.
	 * @see #geocode(int, UserInputAddress, GeocodeConstraints)
	 */
	public static final int ERR_UNKNOWN_GEOCODE_TYPE = 302;

	/**
	 * An error code indicating that MapMarker Java
	 * created a null geocodable address from the given inputs.
	 * @see #geocode(int, UserInputAddress, GeocodeConstraints)
	 */
	public static final int ERR_NULL_GEOCODABLE_ADDRESS = 303;

	/**
	 * An error code indicating that MapMarker Java
	 * returned a null response from the engine.
	 * @see #geocode(int, UserInputAddress, GeocodeConstraints)
	 */
	public static final int ERR_ENGINE_RESULT_NULL = 304;

	/**
	 * Geocode one address or location description from the inputs
	 * specified in the <code>UserInputAddress</code> object.<p>
	 * 
	 * In general MapMarker Java will attempt to interpret the various combinations of input fields
	 * given in the UserInputAddress to the best of its ability.
	 * The main consideration concerning what type of geocode option to choose is the best fit
	 * to the inputs provided to geocode.
	 * <p>
	 * This method constructs a geocodable locale from the inputs given
	 * in the <code>UserInputAddress</code> object, geocodes that locale, and
	 * then constructs a response equally appropriate to the response.
	 * <p>
	 * @param geocodeType - an integer which specifies the type of geocoding to perform as outlined in
	 * <a href="MapMarkerJavaAPI.html">MapMarkerJavaAPI</a>.  Within MapMarker Java the following geocode
	 * types are supported:
	 * <blockquote> <br>
	 * <li> {@link #GEOCODE_TYPE_ADDRESS GEOCODE_TYPE_ADDRESS}.               
	 * </blockquote>
	 * <p><b>Note:</b> Specification of an unsupported geocode type will result
	 * in a failure.
	 * <p>
	 * @param address the UserInputAddress object containing the full definition of the address or
	 * location description to be geocoded.
	 * <p>
	 * @param geocodeConstraints passes the user preferences in the form of a <code>GeocodeConstraints</code> object to MapMarker engine.
	 * <p>
	 * @return the ClientGeocodeResponse containing either a list of candidates or an error description.
	 * <p>
	 * If the return code in the ClientGeocodeResponse is 0, then the engine successfully returned geocoding result(s).
	 * Such a response may at most be numberCacheRecordsFound in length. The address_id, Location, geocode precision
	 * accuracy, count of number of close matches and the count of the number of addresses returned fields
	 * are valid within such a ClientGeocodeResponse.
	 * <p>
	 * If the return code in the ClientGeocodeResponse is one of the ERR_* codes, then some error has
	 * occurred and the message field in the return value may give a more detailed description about the problem.
	 * The valid fields within such a ClientGeocodeResponse are the response code and message string.
	 * <p>
	 * @see #getSupportedVersions()
	 * @see com.zalberio.mapmarker.GeocodeConstraints
	 */
	public ClientGeocodeResponse geocode(
		int geocodeType,
		UserInputAddress address,
		GeocodeConstraints geocodeConstraints);

	/** 
	 * Returns the <code>VersionDescriptor</code> object describing
	 * what MapMarker Java engine and plugin versions MapMarker Java supports
	 **/
	public VersionDescriptor getSupportedVersions();

}
