/*
 * Collects the input of a forward geocode call: an optional type, optional preferences and the
 * addresses. GeocodeServiceAPI reads these back through the getters. Its geocode method uses only
 * the first address, while geocodeMultiple sends them all, so the order of the list matters.
 */
package com.zalberio.geocode.service;

import com.zalberio.geocode.ExceptionCode;
import com.zalberio.geocode.GeocodingException;
import com.zalberio.geocode.api.Address;
import com.zalberio.geocode.api.GeocodeType;
import com.zalberio.geocode.api.Preferences;
import com.zalberio.geocode.util.GeocodeUtils;

import java.util.ArrayList;
import java.util.List;

public class GeocodeRequest {
    /** 
     * The default {@link GeocodeType} if none is selected
     */
    public static final GeocodeType DEFAULT_TYPE = GeocodeType.ADDRESS;

    /**
     * Can include the <code>GeocodeType</code>.
     */
    private GeocodeType type;

    /**
     * Optionally includes preferences.
     */
    private Preferences preferences;

    /**
     * List of addresses.
     */
    private List<Address> addresses;

    public GeocodeRequest(){
    }
    
    public GeocodeType getType() {
        return type;
    }

    public void setType(GeocodeType type) {
        this.type = type;
    }

    /**
     * Creates and keeps an empty list on first use, so this never returns null and callers may add
     * addresses to the returned list; an empty list then fails geocodeMultiple's isEmpty check.
     */
    public List<Address> getAddresses() {
        if (addresses == null){
            addresses = new ArrayList<>();
        }
        return addresses;
    }

    /**
     * Rejects a null or empty list with REQUIRED_PARAMETER_MISSING; otherwise stores it by
     * reference, so later changes by the caller show up in the request.
     */
    public void setAddresses(List<Address> addresses)throws GeocodingException {
        if (addresses == null || addresses.isEmpty()){
            throw new GeocodingException("At least one address must be provided", ExceptionCode.REQUIRED_PARAMETER_MISSING);
        }
        this.addresses = addresses;
    }

    public Preferences getPreferences() {
        return preferences;
    }

    public void setPreferences(Preferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public String toString(){
        StringBuilder stringBuilder = new StringBuilder(512);
        stringBuilder.append("Geocode request type: ");
        stringBuilder.append(type);
        GeocodeUtils.appendNewline(stringBuilder);
        // Appends the raw field, so an address list that was never set or read prints as null.
        stringBuilder.append(addresses);
        GeocodeUtils.appendNewline(stringBuilder);
        stringBuilder.append(preferences);
        return stringBuilder.toString();
    }
}
