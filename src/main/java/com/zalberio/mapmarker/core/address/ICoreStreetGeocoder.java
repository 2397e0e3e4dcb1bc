/*
 * Exposes a street geocoder's collaborators and three parsed addresses (first, second and search).
 * Only the search address, scoring helper and the intersection and single-address geocoders can be
 * replaced through setters; the matcher and street geocoder are read-only here.
 */
package com.zalberio.mapmarker.core.address;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.IScoringHelper;
import com.zalberio.mapmarker.core.matcher.IMatcher;

public interface ICoreStreetGeocoder
{

    Address getFirstParsedAddress();

    IMatcher getMatcher();

    IScoringHelper getScoringHelper();

    Address getSearchParsedAddress();

    Address getSecondParsedAddress();

    IStreetGeocoder getStreetGeocoder();

    IStreetIntersectionGeocoder getStreetIntersectionGeocoder();

    IStreetSingleAddressGeocoder getStreetSingleAddressGeocoder();

    void setScoringHelper(IScoringHelper scoringHelper);

    void setSearchParsedAddress(Address searchParsedAddress);

    void setStreetIntersectionGeocoder(IStreetIntersectionGeocoder streetIntersectionGeocoder);

    void setStreetSingleAddressGeocoder(IStreetSingleAddressGeocoder streetSingleAddressGeocoder);
}
