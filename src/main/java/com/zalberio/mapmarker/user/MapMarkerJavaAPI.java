/*
 * Declares the calls a caller uses to geocode: two geocode overloads that differ only in their
 * address type, queries for supported versions and license text, and a dictionary search order
 * lookup by country code. The geocode calls and the dictionary lookup can throw both a recoverable
 * and a fatal exception.
 */
package com.zalberio.mapmarker.user;

import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.IDictionarySearchOrder;
import com.zalberio.mapmarker.utils.VersionDescriptor;

/**
 * The geocoding API: in process (MMJEngine) or over HTTP (MMJClient).
 */
public interface MapMarkerJavaAPI
{
    ClientGeocodeResponse geocode(int geocodeType, InputAddress inputAddress, IGeocodeConstraints constraints)
        throws MapMarkerException, MapMarkerFatalException;

    /**
     * Makes the same request as the InputAddress overload but takes the common Address type.
     */
    ClientGeocodeResponse geocode(int geocodeType, Address inputAddress, IGeocodeConstraints constraints)
        throws MapMarkerException, MapMarkerFatalException;

    VersionDescriptor getSupportedVersions();

    String[] getLicenseInformation();

    IDictionarySearchOrder getDictionaryInformation(String countryCode, IGeocodeConstraints constraints)
        throws MapMarkerException, MapMarkerFatalException;
}
