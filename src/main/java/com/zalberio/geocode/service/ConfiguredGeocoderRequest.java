/*
 * Holds the two filters of a configured-geocoder query, a country and a geocoder name, both null
 * until their setters run.
 */
package com.zalberio.geocode.service;

import com.google.common.base.Objects;

class ConfiguredGeocoderRequest {
    private String country;
    private String geocoderName;

    public ConfiguredGeocoderRequest(){

    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getGeocoderName() {
        return geocoderName;
    }

    public void setGeocoderName(String geocoderName) {
        this.geocoderName = geocoderName;
    }

    @Override
    public String toString(){
        // Unset fields appear as null in the Guava helper output rather than being skipped.
        return Objects.toStringHelper(this).add("country", country)
                .add("geocoderName", geocoderName)
                .toString();
    }
}
