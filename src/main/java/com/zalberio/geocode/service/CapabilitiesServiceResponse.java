package com.zalberio.geocode.service;

import com.google.common.base.Objects;
import com.zalberio.geocode.Pair;
import com.zalberio.geocode.api.CapabilitiesResponse;
import com.zalberio.geocode.api.CustomObject;
import com.zalberio.geocode.api.Operation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Read-only view over a CapabilitiesResponse. Every getter delegates to the wrapped response, so
 * it must not be null, though the constructor does not check this. Lists other than the geocoder
 * versions are handed back exactly as the wrapped response returns them.
 */
class CapabilitiesServiceResponse {
    private final CapabilitiesResponse response;

    public CapabilitiesServiceResponse(CapabilitiesResponse internalResponse){
        response = internalResponse;
    }

    public String getServiceName() {
        return response.getServiceName();
    }

    public String getServiceDesc() {
        return response.getServiceDesc();
    }

    public String getCoreVersion() {
        return response.getCoreVersion();
    }
    /**
     * Provides the list of geocoding engines.
     * @return list of geocoding engines. 
     */
    public List<String> getGeocodingEngines() {
        return response.getGeocodingEngines();
    }

    /**
     * Provides a list of the operations that the service supports.
     * @return list of supported operations
     */
    public List<Operation> getSupportedOperations() {
        return response.getSupportedOperations();
    }

    /**
     * Provides the list of countries supported by the service.
     * @return list of the supported countries
     */
    public List<String> getSupportedCountries() {
        return response.getSupportedCountries();
    }

    /**
     * Provides a list of any custom objects supported by the service.
     * @return the custom objects supported by the service    
     */
    public List<CustomObject> getCustomObjects() {
        return response.getCustomObjects();
    }

    /**
     * Gets the list of geocoder versions.
     * @return List of key-value pairs
     */
    public List<KeyValuePair> getGeocoderVersions() {
        // Each pair becomes a KeyValuePair built from toString of both values. A null list, or a
        // null key or value in any pair, throws NullPointerException.
        List<Pair<String,String>> internalList = response.getGeocoderVersions();
        // An empty input returns the shared immutable empty list, so callers must not add to the
        // result. Otherwise they get a fresh mutable list of the same size.
        if (internalList.size() == 0){
            return Collections.emptyList();
        }
        List<KeyValuePair> returnableList = new ArrayList<>(internalList.size());
        for (Pair<String,String> pair: internalList) {
            returnableList.add(new KeyValuePair(pair.getVal1().toString(), pair.getVal2().toString()));
        }
        return returnableList;
    }


    @Override
    public String toString() {
        return Objects.toStringHelper(this).add("response",response).toString();
    }


}
