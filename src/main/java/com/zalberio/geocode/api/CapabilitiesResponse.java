package com.zalberio.geocode.api;

import com.zalberio.geocode.Pair;

import java.util.List;

/**
 * Describes what the geocoding service reports about itself. Each getter pairs with a setter, so
 * implementations are mutable holders.
 */
public interface CapabilitiesResponse
{
	public static final String SERVICE_NAME = "Geocoding Server";
	public static final String SERVICE_DESC = "Provides geocoding and reverse geocoding capabilities";
	/**
	 * This is a fixed constant of the interface and is separate from getCoreVersion, which reports
	 * the engine version. It does not change when the engine changes.
	 */
	public static final String SERVICE_VERSION = "1.0";

	/**
	 * 
	 * @return The service type's name.
	 */
	public String getServiceName();

	/**
	 * 
	 * @return The service type's description.
	 */
	public String getServiceDesc();

	/**
	 * 
	 * @return The engine version.
	 */
	public String getCoreVersion();

	/**
	 * 
	 * @return The list of geocoding engines.
	 */
	public List<String> getGeocodingEngines();

	/**
	 * 
	 * @return The list of Operations, along with their properties, that the service supports.
	 */
	public List<Operation> getSupportedOperations();

	/**
	 * 
	 * @return The supported countries.
	 */
	public List<String> getSupportedCountries();

	/**
	 * 
	 * @return The list of custom objects that can support geocoding operations
	 */
	public List<CustomObject> getCustomObjects();

	/**
	 * @return The list of geocoder version strings.
	 */
	public List<Pair<String, String>> getGeocoderVersions();

	/**
	 * Set the service name
	 * @param serviceName - Service name
	 */
	public void setServiceName(String serviceName);

	/**
	 * Set the service description
	 * @param serviceDesc - Service description
	 */
	public void setServiceDesc(String serviceDesc);

	/**
	 * Set the geocoder engine version
	 * @param coreVersion - engine version
	 */
	public void setCoreVersion(String coreVersion);

	/**
	 * Set the geocoding engines supported
	 * @param geocodingEngines - The geocoding engines to list as supported
	 */
	public void setGeocodingEngines(List<String> geocodingEngines);

	/**
	 * Set the operations supported by the geocoder
	 * @param supportedOperations - The list of supported operations
	 */
	public void setSupportedOperations(List<Operation> supportedOperations);

	/**
	 * Set the countries supported by the geocoder
	 * @param supportedCountries - The list of supported countries
	 */
	public void setSupportedCountries(List<String> supportedCountries);

	/**
	 * Set the custom objects supported by the geocoder
	 * @param customObjects - The list of custom objects supported
	 */
	public void setCustomObjects(List<CustomObject> customObjects);

	/**
	 * Set the geocoder versions
	 * @param geocoderVersions - The list of geocoder versions.
	 */
	public void setGeocoderVersions(List<Pair<String, String>> geocoderVersions);

}
