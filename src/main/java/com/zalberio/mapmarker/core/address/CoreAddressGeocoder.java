package com.zalberio.mapmarker.core.address;

import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.MMGeneralGeocoderException;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.core.geographic.IGeographicGeocoder;
import com.zalberio.mapmarker.utils.DebugLevel;
import com.zalberio.mapmarker.utils.MMJLog;

import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

/**
 * Keeps no state; all intermediate data (match results, fallback flags, parse results) lives in
 * the handler taken from the constraints.
 */
public final class CoreAddressGeocoder implements IAddressGeocoder {
	/**
	 * this method performs the geocoding on address level
	 * @param constraints the Constraints Object
	 * @param msg the resource bundle used for debug messages
	 * @return GeocodeResults
	 * @throws MMInternalFatalException
	 * @throws MapMarkerInternalException
	 */
	public GeocodeResult geocode(IConstraints constraints, ResourceBundle msg) throws MMInternalFatalException, 
		MapMarkerInternalException {		
		final int debugLevel = DebugLevel.getDebugLevel(1);												
    	GeocodeResult gRes = new GeocodeResult();	    	
    	IHandler handler = constraints.getHandler();

    	// try the normal address geocoding
    	try {
    		// A parsed intersection needs no parse buffer check; the single address path requires
    		// one.
    		if (handler.isParsedIntersection()) {
    			((ICoreAddressGeocoder)handler).getStreetGeocoder().geocodeIntersection(constraints, debugLevel, gRes);		
            } else {
				// basic requirement is a valid parse result in the handler.
				if (handler.getParsedAddress() == null ) {	// no parse buffer from parsehandler ? nothing to do here.						
					if ( debugLevel >= 1) {
						MMJLog.getLog().debug(msg.getString("err_Parser_no_parse"));								
					}
					throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_PARSE_RESULT);												
				}
				((ICoreAddressGeocoder)handler).getStreetGeocoder().geocodeSingleAddress(constraints, debugLevel, gRes);
			}//if
    	} //try
		catch(MapMarkerInternalException ex) {
			// non-fatal geocoding errors are ignored; the fallback handling below takes over.
		}		

		// no close candidates: try the configured fallbacks.
		if (gRes.getNumberCloseCandidates() == 0) {
			// remember the current candiates; they may be needed later.
			List currentMatchResults = handler.getMatchResults();	
			// Runs only when address geocoding found no close candidate, including when it was cut
			// short by a caught exception.
			GeocodeResult gRes1 = handleFallback(constraints);
			if (gRes1 == null) {
				// nothing can be fixed here, let's proceed with the current result set
				// (which may contain multiple candidates).
				handler.setGeocodeResult(gRes);
				// A fallback attempt may have replaced the handler's match results, so the saved
				// address candidates are put back for the filtering below.
				handler.setMatchResults(currentMatchResults);
			} else {
				// copy the contents of the fallback geocoding result into the current gRes structure
				gRes.copy(gRes1);
			}        	        	
		}//if		

        
		if (debugLevel >= 1)  {
			MMJLog.getLog().debug( gRes.toString()  );
		}        	        	
		
		// Filter the results from the geocoding process. Passing the parsed address to this 
		// method helps the matcher to select the "Best" candidate if more than one is still available.

		if (gRes.getNumberCloseCandidates() > 1 ) {
			// Filter choice order: intersection results first, then a geographic fallback, then a
			// postal fallback, otherwise the matcher's address filter.
			List results = null;
			// Special filtering required for intersections which have only returned
			// candidates with just score and distance (i.e. no addresses)
			if (gRes.getIntersectionStatus()) {
				results = ((ICoreAddressGeocoder)handler).getMatcher().filterIntersectionCloseMatches(handler.getParsedAddressArray(), handler.getMatchResults()); 
			} else {
				if (((ICoreAddressGeocoder)handler).getGeoFallbackOccured() ) {
					results = ((ICoreAddressGeocoder)handler).getGeographicCentroidFilter().filterGeographicCloseMatches(handler); 
				} else {
					if (((ICoreAddressGeocoder)handler).getPostalFallbackOccured()) {
						results = ((ICoreAddressGeocoder)handler).getPostalCentroidFilter().filterPostalCloseMatches(handler);						
	                } else {
	                    results = ((ICoreAddressGeocoder)handler).getMatcher().filterCloseMatches(handler.getParsedAddressArray(), handler.getMatchResults()); 
	                }//if
				}//if
			}//if
            
            // A null or empty list leaves the earlier candidate counts in gRes unchanged.
            recordCandidateCount(results,gRes);
			countCloseCandidates(results, gRes);

			// reset the status fields in the gRes object after filtering the result.
			handler.setGeocodeResult(gRes);
			handler.setMatchResults(results);  
			
			if (debugLevel >= 1)  {
				MMJLog.getLog().debug( gRes.toString()  );
			}        	        	
		}



		return gRes;
    }//geocode
	
    private void recordCandidateCount(List results, GeocodeResult gRes){
        int resultCount =0;
        if (results != null){
            if (!results.isEmpty()) {
                resultCount = results.size();
                gRes.setNumberCandidates(resultCount);
            }//if
        }//if
    }//recordCandidateCount

    /**
     * Counts only the leading run of close matches, so the list must have its close matches first;
     * for close, close, not close, close the count is 2.
     */
    private void countCloseCandidates(List results, GeocodeResult gRes){

        int closeCount = 0;
        
        if (results!=null) {
            
            if (!results.isEmpty()) {
                boolean finished = false;
                Iterator i = results.iterator();
                // count the leading close matches
                while (i.hasNext() && !finished) {
                    ICandidate cand = (ICandidate)i.next();
                    if (cand.isCloseMatch())
                        closeCount++;
                    else
                        finished = true;
                }//while
                
                gRes.setNumberCloseCandidates(closeCount);
                
            }//if
            
        }//if
        
    }//countCloseCandidates
    
    
	/**
	 * this method handles the address fallback
	 * @param constraints the Constraints Object
	 * @return the fallback result, or null if no fallback produced close candidates
	 * @throws MapMarkerInternalException
	 * @throws MMInternalFatalException
	 */
	
	public GeocodeResult handleFallback(IConstraints constraints)  throws MapMarkerInternalException, MMInternalFatalException{
		GeocodeResult gResult = null;	
		boolean fallbackToPostal = false;
		boolean fallbackToGeographic = false;

		// Fallbackhandling
		fallbackToPostal = constraints.isFallbackToPostal();
		// Both flags are cleared before any early return, so neither flag is set unless a fallback
		// returns close candidates, and then only the one that succeeded.
		fallbackToGeographic= constraints.isFallbackToGeographic();		

		((ICoreAddressGeocoder)constraints.getHandler()).setPostalFallbackOccured(false);		
		((ICoreAddressGeocoder)constraints.getHandler()).setGeoFallbackOccured(false);				
		
		if (!fallbackToPostal && !fallbackToGeographic ) {
			return null;	
		}

		// When both are enabled, the preferred fallback runs first; if it fails, its flag is
		// cleared so only the other one runs below. For example, with postal preferred and
		// failing, the postal block is skipped and the geographic block runs.
		if (fallbackToPostal && fallbackToGeographic ){
			// the handler decides which fallback is tried first.
			if (((ICoreAddressGeocoder)constraints.getHandler()).preferPostalFallBack()){
				gResult = tryPostalFallback(constraints);
				if (gResult == null) {
					// Postal fallback failed. We know that this is true, since tryPostalFallback
					// will return null only in that case.
					// The next step has to be a geogrpahic fallback
					fallbackToPostal = false;		
				} else {
					return gResult;
				}
			}else {
				gResult = tryGeographicFallback(constraints);
				if (gResult == null){
					fallbackToGeographic = false;		
				} else {
					return gResult;
				}
			}
		}

		if (fallbackToPostal ) {
			gResult = tryPostalFallback(constraints);		

			// we got a result. Fine. That's returned.
			if (gResult != null){
				return gResult;
			}//if
		}//if

		
		if (fallbackToGeographic ) {
			gResult= tryGeographicFallback(constraints);		
			if (gResult != null){
				return gResult;
			}//if
		}//if
		
		return null;
	}//handleFallback

    //-------------------------------------------------------------------------------------------
    /*
     * tryPostalFallback: returns a result if the geocoding succeeeds, otherwise null
     */
    private GeocodeResult tryPostalFallback (IConstraints constraints) throws MapMarkerInternalException, MMInternalFatalException{
		GeocodeResult gResult = constraints.getHandler().getPostalGeocoder().geocodePostal(constraints);		
		// Candidates without any close match count as a failed fallback.
		if ( gResult.getNumberCloseCandidates() == 0){
			return null;
		}else {
			((ICoreAddressGeocoder)constraints.getHandler()).setPostalFallbackOccured(true);		
			return gResult;
		}//if
    }//tryPostalFallback

    //-------------------------------------------------------------------------------------------
    /**
     * tryGeographicFallback: returns a result if the geocoding succeeeds, otherwise null
     * @param constraints the Constraints Object
     * @return the geographic result, or null
     * @throws MapMarkerInternalException
     * @throws MMInternalFatalException
     */
    
    private GeocodeResult tryGeographicFallback (IConstraints constraints) throws MapMarkerInternalException, MMInternalFatalException{
		// A missing geographic geocoder counts as a failed fallback; the postal path has no such
		// check, so a postal geocoder must be present when postal fallback is enabled.
		IGeographicGeocoder geo =  constraints.getHandler().getGeographicGeocoder();
		if (geo == null)
			return null;
		GeocodeResult gResult = geo.geocodeGeographic(constraints);		
		if ( gResult.getNumberCloseCandidates() == 0){
			return null;
		}else {
			((ICoreAddressGeocoder)constraints.getHandler()).setGeoFallbackOccured(true);		
			return gResult;
		}//if
    }//tryGeographicFallback
	
}//CoreAddressGeocoder
