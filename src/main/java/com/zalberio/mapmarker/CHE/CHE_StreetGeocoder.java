/*
 * Swiss street geocoder that reuses the EMEA street geocoder. At construction it registers a
 * CHE_StreetSingleAddressGeocoder on the handler, and it passes candidate retrieval straight
 * through.
 */
package com.zalberio.mapmarker.CHE;

import com.zalberio.mapmarker.EMEA.EMEA_StreetGeocoder;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.core.address.ICoreStreetGeocoder;

public class CHE_StreetGeocoder
        extends EMEA_StreetGeocoder
{

    /**
     * The handler must implement ICoreStreetGeocoder. The single-address geocoder is registered
     * after the parent constructor has finished with the handler.
     */
    public CHE_StreetGeocoder(IHandler handler)
    {
        super(handler);
        ((ICoreStreetGeocoder)handler).setStreetSingleAddressGeocoder( new CHE_StreetSingleAddressGeocoder(handler) );
    }


    public IRetrievedCandidates getStreetCandidates(Address inputAddress,
            ScoringAddress scoringAddress,
            IConstraints constraints,
            int debugLevel) throws MapMarkerInternalException, MMInternalFatalException
    {
        // Delegates unchanged to the geocoder returned by getStreetGeocoder(), adding no
        // Swiss-specific filtering.
        return getStreetGeocoder().getStreetCandidates( inputAddress, scoringAddress, constraints, debugLevel);
    }

}
