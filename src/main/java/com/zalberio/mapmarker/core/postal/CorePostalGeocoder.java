package com.zalberio.mapmarker.core.postal;

import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.utils.DebugLevel;
import com.zalberio.mapmarker.utils.MMJLog;

import java.util.Iterator;
import java.util.List;

/**
 * Implementation class for the core postal geocoder.
 */
public final class CorePostalGeocoder implements IPostalGeocoder{
	/** The new line character.	 */
	private static String lineSeparator =System.getProperty("line.separator");

	/**
	 * Construct an instance of a core postal geocoder.
	 */
	public CorePostalGeocoder(){
	}
	
	/**
	 * @see IPostalGeocoder#geocodePostal(IConstraints)
	 */
	public GeocodeResult geocodePostal(IConstraints constraints) 
	throws MapMarkerInternalException, MMInternalFatalException 
	{
		GeocodeResult geocodeResult = new GeocodeResult();			

		//return a 0-score geocode result if no parsed address is available
		if (constraints.getHandler().getParsedAddressArray() == null) {
			return geocodeResult;
		}
		//add postal constraints to the local constraints
		IHandler handler = constraints.getHandler();
        // This must run before retrieval, which is given the same constraints.
        handler.getLocalConstraintsHelper().addLocalPostalConstraints(constraints,handler);

		//have data manager retrieve candidates
		IRetrievedCandidates rc = handler.getDataManager().retrievePostalCentroids(
				handler.getParsedAddress(), constraints);

		//match candidates and score
		List matchedCandidates = null;
		// With no candidates, matchedCandidates stays null. The counts then keep the result's
		// defaults, and the handler gets null match results.
		if(rc.getCandidates() != null && rc.getCandidates().size() != 0)
		{
			//match candidates

			matchedCandidates = ((ICorePostalGeocoder)handler).getPostalMatcher().matchPostal(constraints, handler.getParsedAddress(), rc);

			// debug level 2 or higher for category 1 logs the matched candidates
			if (DebugLevel.getDebugLevel(1) >= 2)
			{
				MMJLog.getLog().debug("Candidates after matching: ");
				// CorePostalMatcher scores and sorts rc's own list in place, so this logs the
				// matched order.
				logCandidates(rc);
			}
		}
		//copy in the licensed regions
		geocodeResult.setDataLicensed(rc.getDataLicensed());
		setCandidateCount(matchedCandidates, geocodeResult);
		setCloseCandidateCount(matchedCandidates, geocodeResult);

		// These must be stored before filtering, because the filter reads its list from the
		// handler.
		handler.setGeocodeResult(geocodeResult);
		handler.setMatchResults(matchedCandidates);
		
			//apply filter chain
		//which will make changes to count and sort order
		if (geocodeResult.getNumberCloseCandidates() > 0)
		{
			matchedCandidates = ((ICorePostalGeocoder)handler).getPostalCentroidFilter().filterPostalCloseMatches(handler);
			
			// The counts are recomputed because demoted candidates drop out of the close count.
			setCandidateCount(matchedCandidates, geocodeResult);
			setCloseCandidateCount(matchedCandidates, geocodeResult);
			
			//copy in new geocode result with new counts and new match results
			handler.setGeocodeResult(geocodeResult);
			handler.setMatchResults(matchedCandidates);
		}		
		return geocodeResult;
	}

	/**
	 * set number of candidates in the geocode result
	 * @param matchedCandidates
	 * @param geocodeResult
	 */
	private void setCandidateCount(List matchedCandidates, GeocodeResult geocodeResult) 
	{
		
		// An empty or null list leaves the existing count as it was; it is not reset to zero.
		if(matchedCandidates == null || matchedCandidates.isEmpty() == true){
			return; //if no match results we don't need to do anything
		}else{
		    //just set number in list since list only holds candidates that are returned
			geocodeResult.setNumberCandidates(matchedCandidates.size());
		}
	}

	/**
	 * set number of close match candidates in the geocode result
	 * @param matchedCandidates
	 * @param geocodeResult
	 */
	private void setCloseCandidateCount(List matchedCandidates, GeocodeResult geocodeResult) 
	{
		int count = 0;
		
		if(matchedCandidates == null || matchedCandidates.isEmpty() == true){
			return; //if no match results we don't need to do anything
		} else{
			//IC list is reverse sorted so stop after finding a candidate that isn't close match
			boolean closeBreak = false;
			//go through the list of candidates and count ones with the close match flag
	    	for(Iterator iter = matchedCandidates.iterator(); (iter.hasNext()&&(closeBreak==false));){
	    	    if(((ICandidate)iter.next()).isCloseMatch()){
	    	    	count++;
	    	    }else{
	    	    	closeBreak = true;
	    	    }
	    	}
			geocodeResult.setNumberCloseCandidates(count);
		}


	}

	/**
	 * Logs the retrieved candidates.
	 * @param rcandObj the retrieved candidates object
	 */
	private void logCandidates(IRetrievedCandidates rcandObj) {
		List candKeys = rcandObj.getCandidates();
		if(candKeys == null || candKeys.isEmpty()== true) {
			MMJLog.getLog().debug("No Candidates.");
		} else {
			Iterator iter = candKeys.iterator();
			while(iter.hasNext()) {
				ICandidate cand = (ICandidate) iter.next();
				MMJLog.getLog().debug(cand.toString());

				MMJLog.getLog().debug(lineSeparator);
			}
		}
	}
}
