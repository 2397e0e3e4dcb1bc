/*
 * Contract for one country's geocoder: prepareAndParse takes an int request kind with the
 * constraints, one method per request kind returns a GeocodeResult, and two lookups return a
 * single CandidateAddress by index.
 */
package com.zalberio.mapmarker.core;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.ICountryGeographyInfo;

import java.util.ResourceBundle;

/**
 * The geocoder of one country, as GeocodableAddressFactory creates it: it parses the input held in
 * the constraints and answers each kind of request.
 */
public interface IGeocoder {

    /**
     * The bundle is passed in once here rather than with the constraints given to each request.
     */
    void setErrorBundle(ResourceBundle bundle);

    IConstraints convertConstraints(IConstraints constraints);

    void prepareAndParse(int geocodeType, IConstraints constraints) throws MapMarkerInternalException;

    GeocodeResult geocode(IConstraints constraints) throws MMInternalFatalException, MapMarkerInternalException;

    /**
     * Among the request methods, only standardize and geocodeCustom declare no
     * MMInternalFatalException, so callers handle just the internal exception there.
     */
    GeocodeResult standardize(IConstraints constraints) throws MapMarkerInternalException;

    GeocodeResult geocodePostal(IConstraints constraints) throws MapMarkerInternalException, MMInternalFatalException;

    GeocodeResult browse(IConstraints constraints) throws MapMarkerInternalException, MMInternalFatalException;

    GeocodeResult geocodeCustom(int type, IConstraints constraints) throws MapMarkerInternalException;

    GeocodeResult geocodeGeographic(IConstraints constraints) throws MapMarkerInternalException, MMInternalFatalException;

    CandidateAddress getIndexedCandidate(int candidateIndex, IConstraints constraints) throws MapMarkerInternalException;

    /**
     * Unlike getIndexedCandidate, this lookup also takes a CandidateRange alongside the index.
     */
    CandidateAddress getIndexedCoords(int candidateIndex, CandidateRange range, IConstraints constraints)
        throws MapMarkerInternalException;

    ICountryGeographyInfo getCountryGeographyInfo();
}
