package com.zalberio.mapmarker.core.postal;

import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalPostalCandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Implementation class for the postal geocoder filter. 
 */
public final class CorePostalCentroidFilter implements IPostalCentroidFilter
{
	
	/**
	 * @see IPostalCentroidFilter#filterPostalCloseMatches(IHandler)
	 */
	public List filterPostalCloseMatches(IHandler handler) 
	{
		// Get parsed and match results
		Address[] ainAddress = handler.getParsedAddressArray(); //parsed addresses
 		List matchResults = handler.getMatchResults(); //list of candidates
		
 		// Get filter rules
		ICorePostalCentroidFilter inst = (ICorePostalCentroidFilter)handler;
		ICloseMatchFilterRule[] inFilterRules = inst.getPostalFilterRules();

		if (inFilterRules == null){
			return matchResults;
		}
		
		boolean changed = false;
		
		Iterator iter = matchResults.iterator();
		// This assumes a non-empty list sorted best first with close matches leading. An empty
		// list throws NoSuchElementException. The lead candidate itself is never demoted.
		InternalPostalCandidate leadCand = (InternalPostalCandidate)iter.next(); //lead candidate (highest score)
		while((iter.hasNext())){
			InternalPostalCandidate cand = (InternalPostalCandidate)iter.next();
			if (cand.isCloseMatch()){
				// The first rule that demotes a candidate wins, and the remaining rules are
				// skipped for it.
				for(int i=0; i<inFilterRules.length; i++) {
					
					//call filter rule
					 boolean briChanged = inFilterRules[i].demoteOther(ainAddress, leadCand, cand);
					
					 //set candidate close match to false if rule has been applied
					 if (briChanged==true){
						 changed=true;
						 cand.setCloseMatchOff();
						 break;
					 }	

				}//each rule
			} else{
				break; //skip over all non-close matches
			}
		}//each candidate until non-close match is reached
		
		//if any close match has been turned off then resort
		if (changed){
			// Sorting is stable. Reversing, sorting and reversing again gives descending order
			// while tied candidates keep their previous relative order.
			Collections.reverse(matchResults);
			Collections.sort(matchResults);
			Collections.reverse(matchResults);
		}
		return matchResults;	}
}
