/*
 * Geocodes in-process through MMJGeocoderInstance rather than over HTTP, and wraps the
 * GeocodeResult in a ClientGeocodeResponse. Each geocode call creates a fresh geocoder instance,
 * then collectCandidates reads from that same instance as many candidates as the
 * maxCandidatesReturned and closeMatchesOnly constraints allow. A null result becomes code 304
 * with a message from the ApiResources bundle, and any Throwable becomes code 300. The version
 * descriptor is fetched once per engine from GeocodableAddressFactory. main builds an address from
 * three or four arguments or from defaults, geocodes it and prints the outcome.
 */
package com.zalberio.mapmarker.client;

import com.zalberio.mapmarker.GeocodableAddressFactory;
import com.zalberio.mapmarker.GeocodeConstraints;
import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.common.VersionInfo;
import com.zalberio.mapmarker.utils.VersionDescriptor;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

/**
 * Provides access to the geocoding capabilities of the MapMarker product.
 *
 */
public class MMJEngine
	implements MapMarkerJavaAPI
{ 
	/**
	 * The bundle is loaded when the class initializes, so a missing ApiResources bundle makes the
	 * class itself fail to load.
	 */
	private final static ResourceBundle messages = ResourceBundle.getBundle("com.zalberio.mapmarker.client.ApiResources");
	/**
	 * Captured once when the engine is built, so getSupportedVersions returns the same object on
	 * every call.
	 */
	private final VersionDescriptor versionDescriptor=GeocodableAddressFactory.getVersionDescriptor();
	
	private final static String ERROR_NO_RETURNED_RESULT = "error.no.returned.result";
	
	public final ClientGeocodeResponse geocode(int geocodeRequestType, 
                                               UserInputAddress identifiedUserAddress,
	            		                       GeocodeConstraints geocodeConstraints)
	{			
		try
		{
			// Candidates are fetched from this instance after geocoding, so the same instance must
			// be passed to collectCandidates.
			MMJGeocoderInstance geocoderInstance = new MMJGeocoderInstance();
			GeocodeResult result = geocoderInstance.geocode(geocodeRequestType, 
                                                            identifiedUserAddress, 
			                                                geocodeConstraints);
			if (result == null)
			{
				return new ClientGeocodeResponse(
					identifiedUserAddress.m_AddressID,
					304,
					messages.getString(ERROR_NO_RETURNED_RESULT),
					0, 0, null) {};
			}
			// Now collect the number of candidates we want back
			List candidates = collectCandidates(geocoderInstance, geocodeConstraints, result);
			// Code 0 is reported unless the result flags an error, but the result's error message
			// is passed through in both cases.
			int responseCode = 0;
			if (result.isError())
			{
				responseCode = result.getResultCode();
			}
            return new ClientGeocodeResponse(
				identifiedUserAddress.m_AddressID,
				responseCode,
				result.getErrorMessage(),
				result.getNumberCandidates(),
				result.getNumberCloseCandidates(),
				candidates) {};
		}
		catch (Throwable t)
		{
			String errorMessage = t.getLocalizedMessage();
            return new ClientGeocodeResponse(
				identifiedUserAddress.m_AddressID,
				300,
				errorMessage,
				0, 0, null) {};
		}
	}

	/**
	 * Provides the full version of the engine
	 */
    public final static String getVersion()
    {
        return VersionInfo.getFullVersion();
    }

	/**
	 * This is called after geocoding has completed to retrieve up to the 
	 * number of candidates specified in the constraints map.
	 */
	private static List collectCandidates(
		MMJGeocoderInstance geocoderInstance,
		GeocodeConstraints constraints,
		GeocodeResult result) throws Exception
	{
		// See how many the user wants back
        int requestedCandidates = -1;
        // With null constraints, requestedCandidates stays -1, which the branches below treat as
        // all candidates.
        boolean closeMatchesOnly = false;
		if (constraints != null)
		{
            // An absent maxCandidatesReturned defaults to 3.
            requestedCandidates = Integer.parseInt(constraints.getProperty("maxCandidatesReturned", "3"));
			// Does the client only want close matches?
			String value = constraints.getProperty("closeMatchesOnly", "false");
			// The Boolean constructor yields true only for "true" in any letter case; any other
			// value means false.
			closeMatchesOnly = new Boolean(value).booleanValue();
		}

		// Only give the requested number of candidates back
		int numCandidatesToGet = -1;
		// Traces: close-only with 0 close candidates gets 0; close-only with 2 close and 3
		// requested gets 2; not close-only with 10 candidates and 3 requested gets 3; null
		// constraints with 10 candidates gets all 10.
		if (closeMatchesOnly && result.getNumberCloseCandidates() == 0) {
			numCandidatesToGet = 0;
		}
		else if (closeMatchesOnly && result.getNumberCloseCandidates() < requestedCandidates) {
			numCandidatesToGet =  result.getNumberCloseCandidates();
		}
		else if (closeMatchesOnly && requestedCandidates < 0) {
			numCandidatesToGet =  result.getNumberCloseCandidates();
		}
		else if (!closeMatchesOnly && requestedCandidates < 0) {
			numCandidatesToGet =  result.getNumberCandidates();
		}
		else if (!closeMatchesOnly && result.getNumberCandidates() < requestedCandidates) {
			numCandidatesToGet =  result.getNumberCandidates();
		}
		else {
			numCandidatesToGet = requestedCandidates;
		}

		// Zero or a negative count returns null rather than an empty list, so a request for "0"
		// candidates yields no list.
		if (numCandidatesToGet > 0)
		{
			List userCandidateAddresses = new ArrayList(numCandidatesToGet);
			for (int candidate=0; candidate<numCandidatesToGet; candidate++)
				userCandidateAddresses.add(geocoderInstance.getCandidateAt(candidate));
			return userCandidateAddresses;
		}
		else
			return null;
	} 

	/**
	 * Provide instance code for method defined in MapMarkerJavaAPI
	 * 
	 * @return versions supported by this MMJEngine
	 */
	public VersionDescriptor getSupportedVersions()
	{
		return versionDescriptor;
	}
	
	
	/** 
	 * Small test main which is useful during development.
	 */
	public static void main( String[] args)
	{
		String mainAddress = "Beispielweg 7";
		String areaName =  "Musterdorf";
		String postCode =  "00000";
		String countryName = "DEU";
		int geocodeRequestType = MMJClient.GEOCODE_TYPE_ADDRESS;

		GeocodeConstraints geocodeConstraints = new GeocodeConstraints();

		geocodeConstraints.setProperty("maxRanges", "5");
		// Do not need to match house number in order to get a match
		geocodeConstraints.setProperty("MustMatchAddrNum", "false");

		UniversalUserInputAddress identifiedAddress = new UniversalUserInputAddress();

		// Three arguments are country, main address and post address; four are country, main
		// address, area name and post code; any other count uses the built-in defaults.
		switch (args.length)
		{
			case 3:
			{
				identifiedAddress.setCountry(args[0]);
				identifiedAddress.setMainAddress(args[1]);
				identifiedAddress.setPostAddress(args[2]);
				break;
			}
			
			case 4:
			{
				identifiedAddress.setCountry(args[0]);
				identifiedAddress.setMainAddress(args[1]);
				identifiedAddress.setAreaName3(args[2]);
				identifiedAddress.setPostCode1(args[3]);
				break;
			}
			
			default:
			{
				identifiedAddress.setCountry(countryName);
				identifiedAddress.setMainAddress(mainAddress);
				identifiedAddress.setAreaName3(areaName);
				identifiedAddress.setPostCode1(postCode);
			}
		}			


		MMJEngine engine = new MMJEngine();
		
		// The supported versions are printed before geocoding, independent of the address.
		VersionDescriptor cvd=engine.getSupportedVersions();
		System.out.println(cvd.toString());
		
		ClientGeocodeResponse clientGeocodeResponse =
			engine.geocode(
                geocodeRequestType, 
                identifiedAddress,
			    geocodeConstraints);
		
		// how many possible candidates in total
		int possible = clientGeocodeResponse.totalPossibleCandidates();
		System.out.println("total " + possible);


		int candidateCount = clientGeocodeResponse.candidateCount();
        System.out.println("ret " + candidateCount);
		
		// process response
		int code = clientGeocodeResponse.getResponseCode();
		System.out.println("code " + code);
		String msg = clientGeocodeResponse.getResponseMessage();
		System.out.println("msg " + msg);
			
		
		for (int i = 0; i < candidateCount; i++)
		{
		    // The cast requires every candidate to be a UniversalUserCandidateAddress; a null
		    // candidate list gives a candidateCount that skips this loop.
		    UniversalUserCandidateAddress ucand = (UniversalUserCandidateAddress) clientGeocodeResponse.candidateAt(i);		    
		    System.out.println(ucand.toString());
		    System.out.println(ucand.getLocation().toString());
		}		
	}
  
}
