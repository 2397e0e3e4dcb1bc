/*
 * Geocodes US addresses geographically by delegating to a core geographic geocoder. Before
 * delegating, it rewrites one case of the parsed address held by the constraints' handler: when
 * area name 3 is "WASHINGTON" and area name 1 is "DC", area name 3 becomes "WASHINGTON DC".
 */
package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.geographic.CoreGeographicGeocoder;
import com.zalberio.mapmarker.core.geographic.IGeographicGeocoder;

/**
 * Geographic Geocoder for USA <br>
 * 
 */
public class USA_GeographicGeocoder implements IGeographicGeocoder
{
    /**
    * Instance of the geographic geocoder in the core
    */
    private IGeographicGeocoder m_coreGeocoder;

    /**
     * Constructor
     */
    public USA_GeographicGeocoder()
    {
        // One core geocoder is created per instance and reused by every geocodeGeographic call.
        m_coreGeocoder = new CoreGeographicGeocoder();
    }

    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.core.geographic.IGeographicGeocoder#geocodeGeographic(com.zalberio.mapmarker.IConstraints)
     */
    public GeocodeResult geocodeGeographic(IConstraints constraints)
        throws MapMarkerInternalException,
               MMInternalFatalException
    {
        
        // consolidate Washington DC to a single name
    	IHandler handler = constraints.getHandler();
    	Address address = handler.getParsedAddress();
    	// The rewrite is skipped when the handler has no parsed address; both names are compared
    	// ignoring case, so "washington" with "dc" also qualifies.
    	if (address != null                                          &&
    		"WASHINGTON".equalsIgnoreCase(address.getAreaName3()) &&
    		"DC".equalsIgnoreCase(address.getAreaName1()) )
    	{
        		address.setAreaName3("WASHINGTON DC");
        		// The changed address is stored back on the handler before the core call runs.
        		handler.setParsedAddress(address);
    	}
    	
    	return m_coreGeocoder.geocodeGeographic(constraints);
    }

}
