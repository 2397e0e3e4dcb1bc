/*
 * Carries the optional filters of a capabilities query as three mutable strings, set one by one
 * after the no-argument constructor. GeocodeServiceAPI.getCapabilities passes only the country and
 * the operation name on to the geocoder, and calls the unfiltered variant when the whole request
 * is null.
 */
package com.zalberio.geocode.service;

import com.google.common.base.Objects;

public class CapabilitiesRequest {
    private String country;
    private String operationToDescribe;
    private String classToDescribe;

    public CapabilitiesRequest() {
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String countryCode) {
        country = countryCode;
    }

    public String getOperationToDescribe() {
        return operationToDescribe;
    }

    public void setOperationToDescribe(String operationToDescribe) {
        this.operationToDescribe = operationToDescribe;
    }

    public String getClassToDescribe() {
        return classToDescribe;
    }

    public void setClassToDescribe(String classToDescribe) {
        this.classToDescribe = classToDescribe;
    }

    @Override
    public String toString() {
        // Guava's helper renders unset fields as null, for example country=null, instead of
        // leaving them out.
        return Objects.toStringHelper(this).add("country", country).
                add("operationToDescribe", operationToDescribe).
                          add("classToDescribe", classToDescribe).
                          toString();
    }




}
