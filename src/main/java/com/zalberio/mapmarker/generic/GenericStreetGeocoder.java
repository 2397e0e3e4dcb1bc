package com.zalberio.mapmarker.generic;

import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.core.address.CoreStreetGeocoder;
import com.zalberio.mapmarker.core.address.CoreStreetIntersectionGeocoder;
import com.zalberio.mapmarker.core.address.ICoreStreetGeocoder;
import com.zalberio.mapmarker.core.address.IStreetGeocoder;

import java.util.List;

/**
 * Delegates all work to a CoreStreetGeocoder. The constructor needs a handler that implements
 * ICoreStreetGeocoder; it installs a core intersection geocoder and sets the single-address
 * geocoder to null.
 */
abstract public class GenericStreetGeocoder implements IStreetGeocoder
{

    /**
     *
     * CoreGeocoder
     *
     */
    private IStreetGeocoder m_coreStreetGeocoder;

    /**
     * Constructor
     */
    public GenericStreetGeocoder(IHandler handler)
    {
        // calls into the basic Core so pass in the handler
        m_coreStreetGeocoder = new CoreStreetGeocoder(handler);
        // then set the classes referred to by the core Geocoder classes
        ((ICoreStreetGeocoder) handler).setStreetIntersectionGeocoder(new CoreStreetIntersectionGeocoder());
        ((ICoreStreetGeocoder) handler).setStreetSingleAddressGeocoder(null);
    }

    /**
     * Retrieves the street candidates through the core geocoder.
     *
     * @param userConstraints
     * @return IRetrievedCandidates
     *
     * @throws MapMarkerInternalException
     */
    public IRetrievedCandidates getStreetCandidates(Address userAddr, ScoringAddress parsedAddress, IConstraints userConstraints, int matchResultCode)
    throws MapMarkerInternalException, MMInternalFatalException
    {
        return m_coreStreetGeocoder.getStreetCandidates(userAddr,parsedAddress,userConstraints,matchResultCode);
    }

    /**
     * Matches the retrieved candidates through the core geocoder.
     *
     * @param parsedAddress
     * @return	List (of InternalCandidateAddress)
     *
     * @throws MapMarkerInternalException
     */
    public List handleStreetMatching(ScoringAddress parsedAddress, IRetrievedCandidates retrievedCandidates,IConstraints userConstraints, int matchResultCode)
    throws MapMarkerInternalException
    {
        return m_coreStreetGeocoder.handleStreetMatching(parsedAddress,retrievedCandidates,userConstraints,matchResultCode);
    }

    /**
     * Geocodes an intersection without removing multiple segments.
     *
     * @param userConstraints
     * @param matchResultCode
     * @param geocoderesult
     * @throws MapMarkerInternalException
     */

    public void geocodeIntersection(IConstraints userConstraints,int matchResultCode, GeocodeResult geocoderesult)
    throws MapMarkerInternalException, MMInternalFatalException
    {
        // This writes to the caller's constraints object, so segment removal stays off for any
        // later use of the same constraints.
        userConstraints.setMatcherRemoveMultipleSegments(false);
        m_coreStreetGeocoder.geocodeIntersection(userConstraints,matchResultCode,geocoderesult);
    }

    /**
     * Geocodes a single address through the core geocoder.
     *
     * @param userConstraints
     * @param matchResultCode
     * @param geocoderesult
     * @throws MapMarkerInternalException
     */

    public void geocodeSingleAddress(IConstraints userConstraints, int matchResultCode, GeocodeResult geocoderesult)
    throws MapMarkerInternalException, MMInternalFatalException
    {
        // Passed straight through, with the constraints left untouched.
        m_coreStreetGeocoder.geocodeSingleAddress(userConstraints, matchResultCode,geocoderesult);
    }

    public  IStreetGeocoder getStreetGeocoder()
    {
        // Returns the core delegate, not this wrapper.
        return m_coreStreetGeocoder;
    }

}
