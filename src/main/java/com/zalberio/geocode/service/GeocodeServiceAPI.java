package com.zalberio.geocode.service;

import com.zalberio.geocode.ExceptionCode;
import com.zalberio.geocode.GeocodeCapabilitiesResponse;
import com.zalberio.geocode.GeocodingException;
import com.zalberio.geocode.api.Address;
import com.zalberio.geocode.api.DefaultPreferencesAPI;
import com.zalberio.geocode.api.Dictionary;
import com.zalberio.geocode.api.GeocodeType;
import com.zalberio.geocode.api.GeocodingAPI;
import com.zalberio.geocode.api.InteractiveGeocodingAPI;
import com.zalberio.geocode.api.Key;
import com.zalberio.geocode.api.Preferences;
import com.zalberio.geocode.api.Response;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring service that passes request objects to the injected geocoding APIs. It wraps each result
 * in a GeocodeServiceResponse, whose constructor throws GeocodingException on a null result.
 */
@Service
public class GeocodeServiceAPI {
    @Autowired
    private GeocodingAPI geocoder;
    @Autowired
    private DefaultPreferencesAPI defaultPreferencesAPI;
    @Autowired
    private InteractiveGeocodingAPI interactiveGeocodingAPI;

    /**
     * Executes a key lookup operation using the specified input.
     * @param request specifies the key and preferences
     * @return the result of the geocoding operation
     * @throws GeocodingException if the operation fails
     */
    public GeocodeServiceResponse keyLookup(KeyLookupRequest request)throws GeocodingException{
        // Only the first key is looked up and any others are ignored. An empty key list fails here
        // with IndexOutOfBoundsException, not the GeocodingException that keyLookupMultiple
        // raises.
        Key key = request.getKeys().get(0);
        Preferences preferences = request.getPreferences();
        Response response = geocoder.keyLookup(request.getType(), key, preferences);
        return new GeocodeServiceResponse(response);
    }

    /**
     * Executes a key lookup operation using the specified input.
     * @param request specifies the array of keys and preferences
     * @return the result of the operation
     * @throws GeocodingException if no keys are given or the operation fails
     */    
    public List<GeocodeServiceResponse> keyLookupMultiple(KeyLookupRequest request)throws GeocodingException{
        List<Key> keys = request.getKeys();
        // An empty request fails with INVALID_CLIENT_INPUT before the engine is called.
        if (keys.isEmpty()) {
            throw new GeocodingException("Key information missing", ExceptionCode.INVALID_CLIENT_INPUT);
        }
        List<Response> list = geocoder.keyLookupMultiple(request.getType(), keys, request.getPreferences());
        // One wrapper per engine response, in the engine's order. A null element makes the wrapper
        // constructor throw.
        List<GeocodeServiceResponse> responses = new ArrayList<GeocodeServiceResponse>();
        for (Response response:list) {
            responses.add(new GeocodeServiceResponse(response));
        }
        return responses;
    }
    /**
     * Executes a geocode operation using the specified address.
     * @param request specifies the address and preferences
     * @return the result of the geocoding operation
     * @throws GeocodingException if the operation fails
     */
    public GeocodeServiceResponse geocode(GeocodeRequest request)throws GeocodingException{
        GeocodeType geocodeType = request.getType();
        // Only the first address is geocoded. getAddresses never returns null, but when no
        // addresses were set it returns an empty list and get(0) throws IndexOutOfBoundsException.
        Address address = request.getAddresses().get(0);
        Preferences preferences = request.getPreferences();
        Response response = geocoder.geocode(geocodeType, address, preferences);
        return new GeocodeServiceResponse(response);
    }

    /**
     * Executes a geocode operation using the specified addresses.
     * @param request specifies the addresses and preferences
     * @return the results of the operation
     * @throws GeocodingException if no addresses are given or the operation fails
     */
    public List<GeocodeServiceResponse> geocodeMultiple(GeocodeRequest request)throws GeocodingException{
        List<Address> addresses = request.getAddresses();
        // This check is still needed although setAddresses rejects empty lists, because
        // getAddresses returns a new empty list when none was ever set.
        if (addresses.isEmpty()) {
            throw new GeocodingException("Address information missing", ExceptionCode.INVALID_CLIENT_INPUT);
        }
        List<Response> list = geocoder.geocodeMultiple(request.getType(), addresses, request.getPreferences());
        List<GeocodeServiceResponse> responses = new ArrayList<GeocodeServiceResponse>();
        for (Response response:list) {
            responses.add(new GeocodeServiceResponse(response));
        }
        return responses;
    }

    /**
     * Executes a reverse geocode operation using the first of the specified points.
     * @param request specifies the points and preferences
     * @return the result of the geocoding operation
     * @throws GeocodingException if no points are given or the operation fails
     */
    public GeocodeServiceResponse reverseGeocode(ReverseGeocodeRequest request)throws GeocodingException{
        List<Points> locations = request.getPoints();
        // Only the first point is reverse-geocoded. Its own country goes with it, and any further
        // points are ignored.
        if (locations.size() == 0) {
            throw new GeocodingException("Location information missing", ExceptionCode.INVALID_CLIENT_INPUT);
        }
        Points geoLocation = locations.get(0);
        Response response = geocoder.reverseGeocode(geoLocation.getPoint(),
                                                            geoLocation.getCountry(),
                                                            request.getPreferences());
        return new GeocodeServiceResponse(response);
    }

    /**
     * Executes a reverse geocode operation for each of the specified points.
     * @param request specifies the points and preferences
     * @return the results of the geocoding operation
     * @throws GeocodingException if no points are given or the operation fails
     */
    public List<GeocodeServiceResponse> reverseGeocodeMultiple(ReverseGeocodeRequest request) throws GeocodingException{
        List<Points> locations = request.getPoints();
        if (locations.isEmpty()) {
            throw new GeocodingException("Locations information missing", ExceptionCode.INVALID_CLIENT_INPUT);
        }
        // The whole list goes to the engine in one call, and every point shares the same
        // preferences.
        List<Response> list = geocoder.reverseGeocodeMultiple(locations, request.getPreferences());
        List<GeocodeServiceResponse> responses = new ArrayList<GeocodeServiceResponse>();
        for (Response response:list) {
            responses.add(new GeocodeServiceResponse(response));
        }
        return responses;
    }

    /**
     * Provides a list of the capabilities of the geocoding service.
     * @param request the capabilities request
     * @return the capabilities for this service
     * @throws GeocodingException if the operation fails
     */
    public GeocodeCapabilitiesResponse getCapabilities(CapabilitiesRequest request) throws GeocodingException{
        // With a request, its country and operation are forwarded, and either may be null. Without
        // one, the no-argument overload is used. Both casts throw ClassCastException if the engine
        // returns another CapabilitiesResponse type.
        if (request != null){
            return (GeocodeCapabilitiesResponse) geocoder.getCapabilities(request.getCountry(), request.getOperationToDescribe());
        } 
        return (GeocodeCapabilitiesResponse) geocoder.getCapabilities();
        
    }

    /**
     * Gets a list of the dictionaries the engine has access to
     *
     * @param request the dictionary request, optionally restricting the country
     * @return the configured dictionaries for this service   
     * @throws GeocodingException if the operation fails
     */
    public ConfiguredDictionaryResponse getConfiguredDictionaries(ConfiguredDictionaryRequest request) throws GeocodingException{    
        List<Dictionary> dicts = null;
        // A null request, a null country and an empty country all fall through to the unfiltered
        // lookup below.
        if (request != null) {
            String country = request.getCountry();
            if (country != null && !country.isEmpty()) {
                dicts = geocoder.getConfiguredDictionaries(country);
            }
        }
        // This also catches a null result from the country-specific lookup, which then falls back
        // to every configured dictionary.
        if (dicts == null) {
            dicts = geocoder.getConfiguredDictionaries();
        }
        ConfiguredDictionaryResponse response = new ConfiguredDictionaryResponse();
        response.setDictionaryList(dicts);
        return response;
    }

    /**
     * Executes an Address Suggestion operation using the specified input.
     * @param request specifies the text and preferences
     * @return the result of the operation
     * @throws GeocodingException if the operation fails
     */
    public GeocodeServiceResponse interactive(InteractiveRequest request) throws GeocodingException{
        // Suggestions and nearest searches go through InteractiveGeocodingAPI, not the main
        // geocoder.
        Response response = interactiveGeocodingAPI.suggest(request.getAddress(), request.getPreferences());
        return new GeocodeServiceResponse(response);
    }

    /**
     * Does nearest search based on the provided point
     * @param request specifies the point and preferences
     * @return the result of the nearest search operation
     * @throws GeocodingException if the operation fails
     */
    public GeocodeServiceResponse findNearest(FindNearestRequest request) throws GeocodingException{
        Response response = interactiveGeocodingAPI.findNearest(request.getPoint(), request.getPreferences());
        return new GeocodeServiceResponse(response);
    }
    /**
     * Delegates directly to the defaults API. No request and no validation are involved.
     */
    public Preferences getDefaultPreferences(){
        return defaultPreferencesAPI.getDefaultPreferences();
    }
}
