/*
 * Holds the configured geocode engines returned to callers; only same-package code can fill it,
 * because the setter is package-private.
 */
package com.zalberio.geocode.service;

import com.google.common.base.Objects;
import com.zalberio.geocode.api.GeocodeEngine;

import java.util.List;

public class ConfiguredGeocoderResponse {
    private List<GeocodeEngine> geocoderList;

    public List<GeocodeEngine> getGeocoderList() {
        return geocoderList;
    }

    /**
     * Keeps the given list by reference; the getter returns null until this is called.
     */
    void setGeocoderList(List<GeocodeEngine> geocoderList) {
        this.geocoderList = geocoderList;
    }

    @Override
    public String toString(){
        return Objects.toStringHelper(this).add("geocoderList", geocoderList).toString();
    }

}
