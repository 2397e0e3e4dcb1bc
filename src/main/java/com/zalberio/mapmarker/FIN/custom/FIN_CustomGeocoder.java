package com.zalberio.mapmarker.FIN.custom;

import com.zalberio.mapmarker.EMEA.custom.EMEA_CustomGeocoder;
import com.zalberio.mapmarker.FIN.FIN_InternalDBAvailabilityCandidate;
import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;

  public final class FIN_CustomGeocoder extends EMEA_CustomGeocoder {
  
    /**
     * This is the method called by the core geocoder when a custom level
     * geocode is requested.
     * @param geocodeType, an int describing the custom geocode type.
     * @param constraints, an IConstraints instance
     * @return the geocode result.
     */
    @Override
    public GeocodeResult geocodeCustom(int geocodeType, 
                                             IConstraints constraints) 
                                             throws MapMarkerInternalException {
      // Passes a new FIN_InternalDBAvailabilityCandidate to the inherited three-argument overload
      // on every call, so each custom geocode works with its own instance of the Finnish candidate
      // type.
      return geocodeCustom(geocodeType, constraints, new FIN_InternalDBAvailabilityCandidate());
    }
  
  }
