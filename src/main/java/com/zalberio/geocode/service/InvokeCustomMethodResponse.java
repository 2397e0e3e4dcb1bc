/*
 * Wraps the map returned by a custom method call. The package-private constructor rejects null
 * with REQUIRED_PARAMETER_MISSING and keeps the map by reference.
 */
package com.zalberio.geocode.service;

import com.zalberio.geocode.ExceptionCode;
import com.zalberio.geocode.GeocodingException;

import java.util.Map;

public class InvokeCustomMethodResponse {
    private Map<String, Object> internalResponse;

    InvokeCustomMethodResponse(Map<String, Object> map) throws GeocodingException{
        if (map == null){
            throw new GeocodingException("internal response null", ExceptionCode.REQUIRED_PARAMETER_MISSING);
        }
        internalResponse = map;
    }

    public Map<String, Object> getInternalResponse() {
        return internalResponse;
    }
}
