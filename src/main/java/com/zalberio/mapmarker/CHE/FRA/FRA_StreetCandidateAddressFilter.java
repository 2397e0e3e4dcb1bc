package com.zalberio.mapmarker.CHE.FRA;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.common.StreetCandidateAddressFilter;

import java.util.Collection;
import java.util.Map;

/*
 * Contains mini threshold checks for French records
 */
public class FRA_StreetCandidateAddressFilter extends StreetCandidateAddressFilter 

{

    
    /**
     * Constructor based on the thresholds set by the client
     */
    public FRA_StreetCandidateAddressFilter(FieldScores thresholds) 
    {
       super(thresholds);
    }

    /**
    * Checks whether address passes threshold scores set for query
    */
    public boolean passes(StreetCandidateAddress address, IConstraints constraints)
    { 
      // If we've already found this street using a different search case, don't return it.
      Object removeStreetList = constraints.getCustomObject("KEY_STREETS_TO_REMOVE");
      // The remove list may be a Map keyed by street offset or a Collection of offsets. Keys must
      // be Long, as the geocoder stores them, or the lookup never matches.
      if (removeStreetList != null) {
        Long streetOffset = new Long(address.getStreetOffset());
        if (removeStreetList instanceof Map && ((Map)removeStreetList).get(streetOffset) != null
            || removeStreetList instanceof Collection && ((Collection)removeStreetList).contains(streetOffset)) {
          return false;
        }
      }
      
      // Apply threshold processing
      if (!constraints.isReturnCloseCandidatesOnly()) {
        return meetsThresholds(address); // default processing for exact match (or normal match thresholding)
      }
      else { // thresholds will be lower, so need to check pre directional, street name, and post directional values on fuzzy match cases.
        
            // When the main address or input must match, the directionals, thoroughfare type and street name must all match.
            if ((constraints.isMustMatchMainAddress() || constraints.isMustMatchInput())
                && !(address.getPreDirectionalScore() == 1.0
                && !(address.getPreThoroughfareTypeScore() < FRA_StreetCandidateAddress.THOROUGHFARE_TYPE_THRESHOLD)
                && address.getMainAddressScore() == 1.0
                && address.getPostDirectionalScore() == 1.0)){
                // Any of pre directional, main address or post directional below exactly 1.0, or a
                // pre thoroughfare type score under 0.99, rejects the candidate before thresholds
                // are checked.
                return false;
            }
            return meetsThresholds(address); 
      }
    }

}
