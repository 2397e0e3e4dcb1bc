/*
 * Builds a capabilities answer once, in its constructor, from the GeocodeConfiguration singleton
 * and, when given, the internal geocoder. Service name and description fall back to the
 * SERVICE_NAME and SERVICE_DESC constants when the configuration has none. Operations and engines
 * are asked of the configuration for the requested country, while the country list is filtered
 * here. Engine names and name/version pairs are gathered in one loop, so the two lists share their
 * order.
 */
package com.zalberio.geocode;

import com.zalberio.geocode.api.CapabilitiesResponse;
import com.zalberio.geocode.api.CustomObject;
import com.zalberio.geocode.api.GeocodeEngine;
import com.zalberio.geocode.api.Operation;
import com.zalberio.mapmarker.utils.VersionDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * What the service can do, for all countries or for one country and operation: read from the
 * service configuration (configuration.xml and the dictionaries' capabilities files) and from the
 * versions of the internal geocoder.
 */
public class GeocodeCapabilitiesResponse implements CapabilitiesResponse
{
	private String serviceName;
	private String serviceDesc;
	private String coreVersion;
	private List<String> geocodingEngines = new ArrayList<String>();
	private List<Operation> supportedOperations = new ArrayList<Operation>();
	private List<String> supportedCountries = new ArrayList<String>();
	private List<CustomObject> customObjects = new ArrayList<CustomObject>();
	private List<Pair<String, String>> geocoderVersions = new ArrayList<Pair<String, String>>();

	public GeocodeCapabilitiesResponse(InternalGeocoder internalGeocoder) throws GeocodingException
	{
		// Passes null for both filters, so the response covers every configured country and every
		// operation.
		this(internalGeocoder, null, null);
	}

	/**
	 * @param internalGeocoder the internal geocoder, may be null
	 * @param country an ISO3 code to describe that country only, or null for all
	 * @param operation the name of the operation to describe, or null for all
	 */
	public GeocodeCapabilitiesResponse(InternalGeocoder internalGeocoder, String country, String operation)
			throws GeocodingException
	{
		GeocodeConfiguration configuration = GeocodeConfiguration.getInstance();
		// A null name from the configuration selects the constant; a non-null one, including an
		// empty string, is kept.
		serviceName = configuration.getServiceName() != null ? configuration.getServiceName() : SERVICE_NAME;
		serviceDesc = configuration.getServiceDesc() != null ? configuration.getServiceDesc() : SERVICE_DESC;
		// This and the next call replace the initial empty lists with whatever the configuration
		// returns.
		customObjects = configuration.getCustomObjects();
		supportedOperations = configuration.getSupportedOperations(country, operation);
		// A null or empty country keeps every configured country; otherwise only codes equal to it
		// ignoring case stay, e.g. a request for usa keeps USA and drops the others.
		for (String supported : configuration.getSupportedCountries())
		{
			if (country == null || country.isEmpty() || supported.equalsIgnoreCase(country))
				supportedCountries.add(supported);
		}
		// Each engine adds its name to geocodingEngines and its name and version to
		// geocoderVersions, so the two lists stay index-aligned.
		for (GeocodeEngine engine : configuration.getEngines(country))
		{
			geocodingEngines.add(engine.getName());
			geocoderVersions.add(new Pair<String, String>(engine.getName(), engine.getVersion()));
		}
		// Without a geocoder, or with one whose map-marker API is null, coreVersion stays null; a
		// null version descriptor below also leaves it null.
		if (internalGeocoder != null && internalGeocoder.getMapMarkerAPI() != null)
		{
			VersionDescriptor versions = internalGeocoder.getMapMarkerAPI().getSupportedVersions();
			if (versions != null)
				coreVersion = versions.getCoreVersion();
		}
	}

	public String getServiceName()
	{
		return serviceName;
	}

	public String getServiceDesc()
	{
		return serviceDesc;
	}

	public String getCoreVersion()
	{
		return coreVersion;
	}

	public List<String> getGeocodingEngines()
	{
		return geocodingEngines;
	}

	public List<Operation> getSupportedOperations()
	{
		return supportedOperations;
	}

	public List<String> getSupportedCountries()
	{
		return supportedCountries;
	}

	public List<CustomObject> getCustomObjects()
	{
		return customObjects;
	}

	public List<Pair<String, String>> getGeocoderVersions()
	{
		return geocoderVersions;
	}

	public void setServiceName(String serviceName)
	{
		this.serviceName = serviceName;
	}

	public void setServiceDesc(String serviceDesc)
	{
		this.serviceDesc = serviceDesc;
	}

	public void setCoreVersion(String coreVersion)
	{
		this.coreVersion = coreVersion;
	}

	public void setGeocodingEngines(List<String> geocodingEngines)
	{
		this.geocodingEngines = geocodingEngines;
	}

	public void setSupportedOperations(List<Operation> supportedOperations)
	{
		this.supportedOperations = supportedOperations;
	}

	public void setSupportedCountries(List<String> supportedCountries)
	{
		this.supportedCountries = supportedCountries;
	}

	public void setCustomObjects(List<CustomObject> customObjects)
	{
		this.customObjects = customObjects;
	}

	public void setGeocoderVersions(List<Pair<String, String>> geocoderVersions)
	{
		this.geocoderVersions = geocoderVersions;
	}
}
