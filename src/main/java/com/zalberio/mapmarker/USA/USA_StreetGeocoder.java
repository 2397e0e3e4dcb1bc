/*
 * Wraps a core street geocoder and adds US-specific passes over its results. The constructor
 * creates the core geocoder and installs the intersection and single-address geocoders on the
 * handler, so the handler must also implement ICoreStreetGeocoder or the casts throw. Candidate
 * retrieval is passed straight through. Matching clears close-match flags below the cutoff, and
 * intersections get one expanded-search retry. Single-address geocoding runs the core pass and
 * then, in a fixed order, single-line retries, hyphenated-number checks, CASS S5 rechecks, a "#"
 * unit swap and DPV validation, each reading and rewriting the handler's parsed and search parsed
 * addresses, its match results and the GeocodeResult counts.
 */
package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.USA.dp.binary.USA_DataManager;
import com.zalberio.mapmarker.USA.dpv.DpvInfo;
import com.zalberio.mapmarker.USA.dpv.USPSEngineTasks;
import com.zalberio.mapmarker.USA.parser.USA_Directionals;
import com.zalberio.mapmarker.USA.parser.USA_ThoroughfareTypes;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.core.address.CoreStreetGeocoder;
import com.zalberio.mapmarker.core.address.CoreStreetIntersectionGeocoder;
import com.zalberio.mapmarker.core.address.ICoreStreetGeocoder;
import com.zalberio.mapmarker.core.address.IStreetGeocoder;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Coordinates the street geocoding for USA data, delegating to
 * CoreStreetGeocoder and installing CoreStreetIntersectionGeocoder and
 * USA_StreetSingleAddressGeocoder on the handler, then applying
 * USA-specific retries and checks on the results.
 */

public class USA_StreetGeocoder implements IStreetGeocoder
{
	
	/**
	 * Every public method delegates here, and each retry below calls it again with the same
	 * constraints and GeocodeResult, so every pass sees the state the previous pass left.
	 */
	private IStreetGeocoder m_coreStreetGeocoder;
	
	

    /**
     * Both casts need h to implement ICoreStreetGeocoder or a ClassCastException is thrown. The
     * core geocoder is created from the same handler before the two geocoders are installed on it.
     */
    public USA_StreetGeocoder(IHandler h){
    	m_coreStreetGeocoder  =   new CoreStreetGeocoder(h);
    	//set to the default geocoders
    	((ICoreStreetGeocoder)h).setStreetIntersectionGeocoder(new CoreStreetIntersectionGeocoder());
    	((ICoreStreetGeocoder)h).setStreetSingleAddressGeocoder(new USA_StreetSingleAddressGeocoder(h));
    }

	/**
	 * Retrieves the street candidates for the specified address by delegating to the core street geocoder.
	 * @param address   	the address search term.
	 * @param copyAddress	a copy of the address search term.
	 * @param constraints	the search constraints.
	 * @param searchOption	the search option.
	 * @return the retrieved candidates.
	 * @throws MapMarkerInternalException
	 */
		public IRetrievedCandidates getStreetCandidates(Address address, ScoringAddress copyAddress, IConstraints constraints, int searchOption) throws MapMarkerInternalException, MMInternalFatalException
		{
			return m_coreStreetGeocoder.getStreetCandidates(address, copyAddress, constraints, searchOption);
		}
	/**
	 * Scores the retrieved candidates through the core street geocoder; if any candidate has a matching range,
	 * candidates scoring below the close match cut off lose their close match flag.
	 * @param address	         the scoring address
	 * @param retrievedCandidates the retrieved candidates
	 * @param constraints        constraint information
	 * @param searchOption       search option
	 * @return                   the list of matches 
	 * @throws MapMarkerInternalException on unhandled errors
	 */
		public List handleStreetMatching(ScoringAddress address, IRetrievedCandidates retrievedCandidates, IConstraints constraints,  int searchOption) throws MapMarkerInternalException
		{
			// Set by the scan below, which also stops as soon as it is true.
			boolean bRangeCase = false;
			List list = m_coreStreetGeocoder.handleStreetMatching(address, retrievedCandidates, constraints, searchOption);
			// An empty list is returned as is; the first candidate's matcher constants supply the
			// cutoff for every candidate.
			if (list.isEmpty())
			{
				return list;
			}
			// Every list element is cast to USA_InternalCandidateAddress, so any other candidate
			// type fails with a ClassCastException.
			USA_InternalCandidateAddress first = (USA_InternalCandidateAddress)list.get(0);
		    Iterator it = list.iterator();
		    // With candidates [no range, range, no range] the scan stops after the second, and the
		    // third is never inspected.
		    while(it.hasNext() && !bRangeCase)
		    {
		           USA_InternalCandidateAddress inter = (USA_InternalCandidateAddress)it.next();
		           if (inter.hasMatchingRange()) 
		           {
		        	   bRangeCase = true;
		           }
		     }
			
			if(bRangeCase)
			{
				InternalMatcherConstants matchConstants = first.getStreetMatcherConstants();
				for(int j =0; j < list.size();j++)
				{
				        USA_InternalCandidateAddress next=(USA_InternalCandidateAddress)list.get(j);
						double combinedScore=next.getCombinedAddressScore();
						// The comparison is strict: with a cutoff of 90, a close match scoring 85
						// loses its flag while one scoring exactly 90 keeps it.
						double highValue=matchConstants.getCloseMatchCutOff();
						if (combinedScore<highValue)
						{				
							// Only the flag changes; list order and size stay as the core geocoder
							// returned them.
							if (next.isCloseMatch())
							{
							   next.setCloseMatchFlag(false);			   
							}
						}	    
			    }				
			}
	        return list;
		}
	/**
	 * Geocoder for the input of two intersecting streets. If nothing close is found, the search is
	 * repeated once as an expanded search limited to the state.
	 * @param constraints the constraints that specify what to retrieve
	 * @param searchOption the search option
	 * @param geocodeResult the result receiving the candidate counts
	 * @throws MapMarkerInternalException on unhandled errors
	 */
	public void geocodeIntersection(IConstraints constraints, int searchOption, GeocodeResult geocodeResult) throws MapMarkerInternalException, MMInternalFatalException
	{
		m_coreStreetGeocoder.geocodeIntersection(constraints, searchOption, geocodeResult);
	
        // The retry happens at most once per constraints object, because the expanded-search flag
        // is set before the second call and stays set on the caller's constraints afterwards,
        // together with the state limit and the 15-mile radius.
        if (geocodeResult.getNumberCloseCandidates() == 0 && ((USA_Constraints)constraints).getUseExpandedSearch() == false)
		{

            ((USA_Constraints)constraints).setUseExpandedSearch(true);

            ((USA_Constraints)constraints).setExpandedSearchLimitToState(true);
            ((USA_Constraints)constraints).setExpandedSearchRadiusInMiles((byte)15);
			// The same GeocodeResult receives the second pass's counts.
			m_coreStreetGeocoder.geocodeIntersection(constraints, searchOption, geocodeResult);
		}
	}
	
	
	
	/**
	 * Geocoder for the input where a single address is input.
	 * @param constraints the constraints that specify what to retrieve
	 * @param searchOption the search option
	 * @param geocodeResult the result receiving the candidate counts
	 * @throws MapMarkerInternalException on unhandled errors
	 */
	public void geocodeSingleAddress(IConstraints constraints, int searchOption, GeocodeResult geocodeResult) throws MapMarkerInternalException, MMInternalFatalException
	{	
		Address originalAddress;
		USA_ParsedAddress searchAddress;
		USA_ParsedAddress altAddress;
		USA_ParsedAddress cassAddress;
		USA_InternalCandidateAddress mmtc;
		List l;
	    boolean result;
	    USA_DataManager dataManager;
	    // True only for CASS input with generic field 3 set and a "#" unit type; it skips the S5
	    // block and enables the unit swap further down.
	    boolean bHashUnit = false;
	    // Marks the hyphenated-number case; cleared again if the number-match retry fails.
	    boolean bAltSuite = false;
	    // Keeps the input object from before any pass; later passes replace the handler's parsed
	    // address, but this reference still points at the first one, which the "#" swap edits in
	    // place.
	    originalAddress =  constraints.getHandler().getParsedAddress();
       
		// In CASS mode the unique zip lookup runs on the input before the first match, which
		// requires the parsed address to be a USA_ParsedAddress.
		if (((USA_Constraints)constraints).isCassMode())
		{
			//get the unique zip info for the cass request
			((USA_DataManager)constraints.getHandler().getDataManager()).getUniqueZipInfo((USA_ParsedAddress)originalAddress);
		}
		
	   
		 if (
			   ((USA_Constraints)constraints).isCassMode() &&	 
	    		originalAddress != null &&
	    		originalAddress.getGenericField3() != null &&
				originalAddress.getUnitType() != null &&
				originalAddress.getUnitType().equals("#")	
		   )
		 {
			 bHashUnit = true;
		 }
		 
	   /* attempt street matching */  
		
		m_coreStreetGeocoder.geocodeSingleAddress(constraints, searchOption, geocodeResult);
		
	    // The address the core pass actually searched; the single-line retries edit this object
	    // directly.
	    searchAddress =(USA_ParsedAddress) ((ICoreStreetGeocoder)constraints.getHandler()).getSearchParsedAddress();
		
		// with no close candidates, retry with a trailing "ST" moved into AreaName3, then with the
		// reparsed single line input (up to three times)
	   	result = false;
	 	
	   	altAddress = null; 
	    boolean tryFlag1,tryAgain,tryFlag2;
	    // Runs only when the first pass found no close candidate and single-line input is enabled.
	    if ( (geocodeResult.getNumberCloseCandidates() == 0) && (((USA_Constraints)constraints).getUseSingleLineAddress()) )
	     {
	        tryFlag1 = false;
	        tryAgain = false;
	        tryFlag2 = false;
	        
	        altAddress = new USA_ParsedAddress(originalAddress);
	    	// Each iteration chooses one repair: the "ST" rewrite (attempted once), otherwise a
	    	// reparse while the counter on the constraints is below 3. The counter is not reset
	    	// here. The loop ends when a retry yields a close candidate or when no repair is left.
	    	while (tryAgain == false)
	    	{
		    	// Rewrites a trailing "ST" type as part of area name 3. Example: main address "ELM
		    	// AVE", type "ST", area name 3 "LOUIS" becomes main address "ELM", type the
		    	// preferred name for "AVE", area name 3 "ST LOUIS".
		    	if ( (tryFlag2 == false) && (searchAddress.getPostThoroughfareType() != null) && (searchAddress.getAreaName3() != null) && (searchAddress.getPostThoroughfareType().equalsIgnoreCase("ST")) )
		    	{
		        	StringWithTokens st = new StringWithTokens(searchAddress.getMainAddress());
		            USA_ThoroughfareTypes.KeyInfo thoroughfareTypeKeyinfo = null;
		            String removedDirectional;
		            String areaName3WithType = null;
		            String preferredType = null;

		                        // A trailing directional is stripped first so the thoroughfare
		                        // type token becomes the last token; it is not put back when the
		                        // type is found.
		                        if (USA_Directionals.getAbbreviation(st.getLastToken()) != null)
		                        {
		                        removedDirectional = st.getLastToken();
		                            st.removeLast();
		                        }

		                        thoroughfareTypeKeyinfo = USA_ThoroughfareTypes.lookupByTypeName(st.getLastToken());
		            if (thoroughfareTypeKeyinfo != null)
		            {
		            	areaName3WithType = searchAddress.getPostThoroughfareType();
		            	areaName3WithType = areaName3WithType + " " + searchAddress.getAreaName3();
		            	preferredType = thoroughfareTypeKeyinfo.getPreferredTypeName();
		            	searchAddress.setAreaName3(areaName3WithType);
		            	searchAddress.setPostThoroughfareType(preferredType);
		            	st.removeLast();
		            	searchAddress.setMainAddress(st.toString());
		            	constraints.getHandler().setParsedAddress(searchAddress);
		                result = true;
		            }
		            // Set even when no type was found, so a failed attempt leaves result false and
		            // the next iteration goes to the reparse branch.
		            tryFlag2 = true;
		        }
		        else if (((USA_Constraints)constraints).getCityNameRetryCounter() < 3)
		        {
		        	((USA_Constraints)constraints).increaseCityNameRetryCounter();
		        	((USA_Constraints)constraints).setRetrySingleLineAddress(true);
		        	// Replaces the main address with the raw single-line input; the parse handler
		        	// then reparses it, and the reparsed handler address becomes the new search
		        	// address.
		        	searchAddress.setMainAddress(searchAddress.getOriginalSingleLineInput());
		            ((USA_Constraints)constraints).getHandler().getParseHandler().getParsedAddresses(searchAddress, constraints);
		            searchAddress =(USA_ParsedAddress)constraints.getHandler().getParsedAddress();
		            
		            result = true;
		            
		        }
		        else
		        {
		            tryAgain = true;
		        }
		        
		      
		        // Before each retry, the search parsed address is rebuilt from the handler's
		        // parsed address, and both counts are zeroed so the new pass starts from zero.
		        if (result == true)
		        {
		        	((USA_Constraints)constraints).setRetrySingleLineAddress(true);
		        	((ICoreStreetGeocoder)constraints.getHandler()).setSearchParsedAddress(((ICoreStreetGeocoder)constraints.getHandler()).getScoringHelper().makeParsedAddressCopy(constraints.getHandler().getParsedAddress()));
		        	geocodeResult.setNumberCloseCandidates(0);
		        	geocodeResult.setNumberCandidates(0);
		        		
		        	m_coreStreetGeocoder.geocodeSingleAddress(constraints, searchOption, geocodeResult);
		            if (geocodeResult.getNumberCloseCandidates() > 0)
		            {
		            	  tryAgain = true;
		                  tryFlag1 = true;
		            }
		            else
		            {
		                // Resetting result makes the next iteration pick a repair again instead of
		                // rerunning this one.
		                result = false;
		            }
		        }
		    }
 	     }

		// hyphenated address number with a "#" unit or without a required address number match
    	if (((USA_Constraints)constraints).isCassMode() == false 
    			&& geocodeResult.getNumberCloseCandidates() > 0 
				&& originalAddress.getParsedAddressNumber() != null
				&& originalAddress.getParsedAddressNumber().getAddressNumberExists() == true
				&& originalAddress.getParsedAddressNumber().getSuffixNumberExists() == true
				&& originalAddress.getParsedAddressNumber().getNumberSeparator().equals("-")
				&& ("#".equals(searchAddress.getUnitType())||!constraints.isMustMatchAddressNumber())) 
    	{
    		bAltSuite = true;
    		// Relies on the match results holding at least one entry whenever the close count is
    		// positive.
    		mmtc = (USA_InternalCandidateAddress)constraints.getHandler().getMatchResults().get(0);
    		// When an address number match is not required and the top candidate's number score is
    		// not 1, the search is repeated with the number match required. This setting remains
    		// on the constraints after the method returns.
    		if (constraints.isMustMatchAddressNumber() == false
					&& mmtc.getAddressNumberScore() != 1)
    		{
    			//the following will send a modified call to the StreetSingleAddress geocoder
    			int iCloseMatches = geocodeResult.getNumberCloseCandidates();
    			int m_AltNumberOfCandidates = geocodeResult.getNumberCandidates();
    			List listAlt = constraints.getHandler().getMatchResults();
    			constraints.setMustMatchAddressNumber(true);
    	    	USA_StreetSingleAddressGeocoder.adjustRetryFlags(true);
    	    	m_coreStreetGeocoder.geocodeSingleAddress(constraints, searchOption, geocodeResult);
    	    	
    	    	USA_ParsedAddress retryAddress = (USA_ParsedAddress)((ICoreStreetGeocoder)constraints.getHandler()).getSearchParsedAddress();
        		// The retry is kept only if its search address still has a "#" unit; otherwise the
        		// saved list and both counts are restored as they were before it.
        		if (geocodeResult.getNumberCloseCandidates() > 0 
						&& originalAddress.getParsedAddressNumber() != null
						&& originalAddress.getParsedAddressNumber().getAddressNumberExists() == true
						&& originalAddress.getParsedAddressNumber().getSuffixNumberExists() == true
						&& originalAddress.getParsedAddressNumber().getNumberSeparator().equals("-")
						&& "#".equals(retryAddress.getUnitType())) 
        		{
        			mmtc = (USA_InternalCandidateAddress)constraints.getHandler().getMatchResults().get(0);
        			searchAddress = retryAddress;
        		}
        		else
        		{
        			bAltSuite = false;
        			constraints.getHandler().setMatchResults(listAlt);
        			geocodeResult.setNumberCandidates(m_AltNumberOfCandidates);
        			geocodeResult.setNumberCloseCandidates(iCloseMatches);
        		}
    		}
    		
    		
    	 	// The unit value is parsed as the hyphen suffix; for input with a "-" separator it is
    	 	// compared with the matched candidate's address number.
    	 	altAddress = new USA_ParsedAddress(searchAddress);
     	 	ParsedNumber hyphenNumAlt = new ParsedNumber(altAddress.getUnitValue());
     		ParsedNumber hyphenNumAddrInput = new ParsedNumber(searchAddress.getParsedAddressNumber());
    		boolean suiteOutOfUnitRange_Alt = false;
    	    	// Example: the top candidate's number is 10 and the suffix is 250; since 10 < 250
    	    	// the suffix is checked against the candidate's matched range.
    	    	if (bAltSuite == true
    	    		&& mmtc.getAddressNumber() != null 
    	    		&& mmtc.getParsedAddressNumber().isPureNumeric()
    	    		&& Long.parseLong(mmtc.getAddressNumber()) < hyphenNumAlt.getAddressNumber())
    	    	{
    	    		//in theory we have a "8578-102" case
    	    		USARange range = (USARange) mmtc.getSegment().getRangeAt(mmtc.getMatchedRangeNumber(),  mmtc.getSegmentSide());
    				long maxKey = range.getParsedTo().getAddressNumber();

    				long getHN_SUFFIX =  hyphenNumAlt.getAddressNumber();
					// With a range ending at 200, suffix 250 is out of range; with a range ending
					// at 300 it goes on to the contains test.
					if (getHN_SUFFIX > maxKey)
					{
						suiteOutOfUnitRange_Alt = true;
					}
					
					// A suffix at or below the range end that the range does not contain (for
					// example, below its start) takes neither branch and leaves the address
					// unchanged.
					if (suiteOutOfUnitRange_Alt == false &&
					    range.contains(hyphenNumAlt))
    		     	{
						// the suffix lies within the range of the matched segment
						searchAddress.setIsRangedAddressCase(true);

	    		       		constraints.getHandler().setParsedAddress(searchAddress);
	    		       		((ICoreStreetGeocoder)constraints.getHandler()).setSearchParsedAddress(((ICoreStreetGeocoder)constraints.getHandler()).getScoringHelper().makeParsedAddressCopy(constraints.getHandler().getParsedAddress()));
    		     	}
    				else if (suiteOutOfUnitRange_Alt)
    	    		{    			
    	    			    // geocode the suffix as the address number and compare the odd/even of the ranges
    	    		    	int iCloseMatches = geocodeResult.getNumberCloseCandidates();
    	    		    	int m_AltNumberOfCandidates = geocodeResult.getNumberCandidates();
    	    		    	List listAlt = constraints.getHandler().getMatchResults();
    	    		    	// The probe searches the suffix as the address number with the unit
    	    		    	// removed, starting from zeroed counts.
    	    		    	altAddress.setAddressNumber(new ParsedNumber(hyphenNumAlt.getAddressNumber()));				    		   
    	    		        altAddress.setUnitType(null);
    	    		        altAddress.setUnitValue(null);
    	    		        USA_StreetSingleAddressGeocoder.adjustRetryFlags(true);
    	    		        constraints.getHandler().setParsedAddress(altAddress); 
    	    		        ((ICoreStreetGeocoder)constraints.getHandler()).setSearchParsedAddress(((ICoreStreetGeocoder)constraints.getHandler()).getScoringHelper().makeParsedAddressCopy(constraints.getHandler().getParsedAddress()));
			    		       	geocodeResult.setNumberCloseCandidates(0);
			    		        geocodeResult.setNumberCandidates(0);
			    		        
			    		        m_coreStreetGeocoder.geocodeSingleAddress(constraints, searchOption, geocodeResult);    		
			    		   
	    		       	    // If the probe finds a match whose range has the same odd/even parity
	    		       	    // as the original range, the input is marked as a ranged case. Its
	    		       	    // special house number is the original range's end, 200 in the example
	    		       	    // above.
	    		       	    if (geocodeResult.getNumberCloseCandidates() > 0)
	    		       		{
	    		       			USA_InternalCandidateAddress mmtc2=(USA_InternalCandidateAddress)constraints.getHandler().getMatchResults().get(0);
	    		       			
	    		       			USARange listRange = (USARange) mmtc2.getSegment().getRangeAt(mmtc2.getMatchedRangeNumber(),  mmtc2.getSegmentSide());
	    		       				 
	    		       			if(range.getOddEven() == listRange.getOddEven())
	    		       			{			
	    		       				searchAddress.setIsRangedAddressCase(true);
	    		       				searchAddress.setRangedAddressSpecialHN(range.getParsedTo().getAddressNumber());
		    		       			constraints.getHandler().setParsedAddress(searchAddress);
		    		       			((ICoreStreetGeocoder)constraints.getHandler()).setSearchParsedAddress(((ICoreStreetGeocoder)constraints.getHandler()).getScoringHelper().makeParsedAddressCopy(constraints.getHandler().getParsedAddress()));
	    		       			}			    		       			
	    		       		}

	    		       	    // Results, counts and parsed address are always put back after the
	    		       	    // probe; only the ranged flags on searchAddress are kept.
	    		       	    geocodeResult.setNumberCandidates(m_AltNumberOfCandidates);
	    		       	    geocodeResult.setNumberCloseCandidates(iCloseMatches);
	    		       	    constraints.getHandler().setMatchResults(listAlt);
	    		       	    constraints.getHandler().setParsedAddress(searchAddress);
	    		       	    ((ICoreStreetGeocoder)constraints.getHandler()).setSearchParsedAddress(((ICoreStreetGeocoder)constraints.getHandler()).getScoringHelper().makeParsedAddressCopy(constraints.getHandler().getParsedAddress()));
	    			}    	    		
    	    		range.contains(hyphenNumAddrInput);
    	    	}	    		
    	}
    	
	if (((USA_Constraints)constraints).isCassMode())
	{
		if (!bHashUnit)
		{
			if (originalAddress != null)
			{
				// Reached only for a "#" unit with generic field 3 null, since otherwise bHashUnit
				// would be true.
				if (originalAddress.getUnitType() != null && originalAddress.getUnitType().equals("#"))
				{
					// The helper sets the flag inside this holder so the caller can tell whether
					// any S5 alternative rewrote the input.
					Changed changed = new Changed();
					
						changed.m_bChangedInput = false;
					    // Copy of the untouched input, taken before the S5 helper overwrites
					    // street fields of searchAddress; it is the address geocoded in the final S5
					    // rerun.
					    cassAddress = new USA_ParsedAddress(originalAddress);
					    dataManager = (USA_DataManager)constraints.getHandler().getDataManager();

					    /////////////////////////////////////////
					    //BEGIN CASS S5 ROUTINES
					    //
					    
					    if((searchAddress.getTryingS5()) == false &&
					    	((geocodeResult.getNumberCloseCandidates() > 0) &&
					    	 (((USA_InternalCandidateAddress)constraints.getHandler().getMatchResults().get(0)).getUnitType() == null)
					         ||
					         geocodeResult.getNumberCloseCandidates() > 1
					         )
					       )
					     {
					    	// First S5 pass: taken when S5 is not yet active and either the top
					    	// close match has no unit or there is more than one close match. The
					    	// && binds tighter than the ||, so more than one close match alone is
					    	// enough. The counts are zeroed before the helper reruns the core
					    	// pass.
					    	l = dataManager.chaseTheBase(originalAddress,  (USA_IConstraints)constraints);
							 if (l != null && l.size() != 0)
							 {
									geocodeResult.setNumberCloseCandidates(0);
									geocodeResult.setNumberCandidates(0);
									
							        doCASS_S5AdditionalCheck(l, searchAddress, constraints, geocodeResult, searchOption, changed);
							 }
					     }
					    else if (searchAddress.getTryingS5() && geocodeResult.getNumberCandidates() > 0 
					    		&& ((USA_InternalCandidateAddress)constraints.getHandler().getMatchResults().get(0)).getUnitType() == null	 && searchAddress.getAddressNumber() != null)
					    {
					        // Taken when S5 is already active, a candidate exists whose top entry
					        // has no unit, and the search address has a number; the lookup uses a
					        // copy of the input.
					        Address chaseAddress = new USA_ParsedAddress(originalAddress);
					        List tempList1  = dataManager.chaseTheBase(chaseAddress, (USA_IConstraints) constraints);
					        if (tempList1 != null && tempList1.size() > 0) 
					        {

					        	geocodeResult.setNumberCloseCandidates(0);
					        	geocodeResult.setNumberCandidates(0);

					            result = doCASS_S5AdditionalCheck(tempList1, searchAddress,  constraints, geocodeResult, searchOption, changed);
					      
					            // If no alternative yields exactly one close match with a unit,
					            // the lookup is repeated with the number in front of the main
					            // address. For example, number "12" and main address "OAK" become
					            // "12 OAK".
					            if (result == false)
					            {
					            	// retry with the address number prepended to the main address
					            	StringBuffer copyStartNum = new StringBuffer(chaseAddress.getAddressNumber() + " ");
					                copyStartNum.append(chaseAddress.getMainAddress());
					                chaseAddress.setMainAddress(copyStartNum.toString());
					                List  tempList2 = dataManager.chaseTheBase(chaseAddress, (USA_IConstraints)constraints);
					            
					            	if (tempList2 != null && tempList2.size() > 0)
					            	{
					            		geocodeResult.setNumberCloseCandidates(0);
					            		geocodeResult.setNumberCandidates(0);

					            		doCASS_S5AdditionalCheck(tempList2, searchAddress, constraints, geocodeResult, searchOption, changed);	           
					            	}	            	
					            }		            
					        }
					    }
					
					    //
					    //END S5 ROUTINES
					    //////////////////////////////////////////

					    
					    if (changed.m_bChangedInput == true || searchAddress.getTryingS5())
					    {
					        // Final rerun with the unchanged input flagged as trying S5. It
					        // happens when the S5 passes left no close match or a single close
					        // match without a unit.
					        if ((geocodeResult.getNumberCloseCandidates() == 0 || (geocodeResult.getNumberCloseCandidates() == 1 && ((USA_InternalCandidateAddress)constraints.getHandler().getMatchResults().get(0)).getUnitType() == null)))
					        {
						        cassAddress.setTryingS5(true);
						    	constraints.getHandler().setParsedAddress(cassAddress);
						    	((ICoreStreetGeocoder)constraints.getHandler()).setSearchParsedAddress(((ICoreStreetGeocoder)constraints.getHandler()).getScoringHelper().makeParsedAddressCopy(constraints.getHandler().getParsedAddress()));
						    	geocodeResult.setNumberCloseCandidates(0);
						    	geocodeResult.setNumberCandidates(0);

						    	m_coreStreetGeocoder.geocodeSingleAddress(constraints, searchOption, geocodeResult);	    		
					        }
					    }
				}
			}
		}
	}
		
		// Applies only to CASS "#" input that produced a close match.
		if (bHashUnit 
				&& geocodeResult.getNumberCloseCandidates() > 0 
				)
			{
				 mmtc = (USA_InternalCandidateAddress)constraints.getHandler().getMatchResults().get(0);
				 if ((mmtc.getUnitType() == null) && ((USA_Constraints)constraints).isDpvMode())
				 {
					   // Skipped when the top candidate carries the DPV_CHANGE_DIRECTIONAL bit.
					   if ((mmtc.getMatchingFlags() & USA_InternalCandidateAddress.DPV_CHANGE_DIRECTIONAL) != USA_InternalCandidateAddress.DPV_CHANGE_DIRECTIONAL)
					   {
						    // swap the unit with the generic fields 3/4 and try again
						    String temp1 = originalAddress.getUnitType();
						    String temp2 = originalAddress.getUnitValue();
						    
						   
						    // Swaps the unit fields with generic fields 3/4 on the original input
						    // object in place, then reruns the core pass.
						    originalAddress.setUnitType(originalAddress.getGenericField3());
						    originalAddress.setUnitValue(originalAddress.getGenericField4());
	
						    originalAddress.setGenericField3(temp1);
						    originalAddress.setGenericField4(temp2);
						      	
						    m_coreStreetGeocoder.geocodeSingleAddress(constraints, searchOption, geocodeResult);	    		
						    
						    if (geocodeResult.getNumberCloseCandidates() > 0)
						    {
						    	 mmtc = (USA_InternalCandidateAddress)constraints.getHandler().getMatchResults().get(0);
						    	 // If the top match still has no unit, it takes the swapped-in
						    	 // values as its generic fields and the input's unit is restored.
						    	 // The input's generic fields still hold the old unit. In every
						    	 // other outcome the input stays swapped.
						    	 if (mmtc.getUnitType() == null)
						    	 {
						    	 	mmtc.setGenericField4(originalAddress.getUnitValue());
						    	 	mmtc.setGenericField3(originalAddress.getUnitType());

						    	 	originalAddress.setUnitValue(temp2);
							    	originalAddress.setUnitType(temp1);
						    	 }
						    }
						   
					   }
					   	   
				 }
			}
		
//////////////////////CALL TO DPV//////////////////////////////
	    if (((USA_Constraints)constraints).isDpvMode())
	    {
	    	boolean bProceed = true;
	    	// The loop only ends through the else branch below, so it stops once close matches
	    	// remain or getRetryFlag is true.
	    	while (bProceed)
	    	{
		    	boolean bHadValidDpv = false;
		    	boolean bResort = false;
		    	boolean bPunchList = false;

		        // Snapshot taken before any removal, so the loop covers the first nCloseMatches
		        // entries even as the count is decremented inside it.
		        int nCloseMatches = geocodeResult.getNumberCloseCandidates();
		        
				for (int h = 0; h < nCloseMatches; h++)
				{
		        	mmtc = (USA_InternalCandidateAddress)constraints.getHandler().getMatchResults().get(h);	        	
		         	DpvInfo mi;	         	
		         	
		         	// A unique-zip candidate gets fixed DPV values without a lookup, provided DPV
		         	// can be used.
		         	if (mmtc.isUniqueZipCandidate() == true && USPSEngineTasks.canUseDpv())
		         	{
	         			 mi = new DpvInfo();
	         			 mi.setDpvCode('Y');
	         			 mi.setFalsePositive(' ');
	         			 mi.setCmra(' ');
	         			 mi.setFootnote1("AA");
	         			 mi.setFootnote2("U1");
		         	}
		        	else
		        	{
		        		// Info already on the candidate is reused; otherwise it is looked up, and
		        		// the result is stored on the candidate even when null.
		        		mi = mmtc.getDpvInfo();
		        		if (mi == null)
		        		{
		        			mi = DpvUtilities.getDpvInfo(mmtc, (USA_Constraints)constraints);
		        		}
		        	}
		        	mmtc.setDpvInfo(mi);
		        	
		        	// A failed DPV check removes the candidate only if it carries the
		        	// directional-change bit; otherwise a directional score of exactly 1 marks the
		        	// punch list.
		        	if (mi != null && mi.getDpvCode() != 'Y')
		        	{
	        			if ((mmtc.getMatchingFlags() & USA_InternalCandidateAddress.DPV_CHANGE_DIRECTIONAL) == USA_InternalCandidateAddress.DPV_CHANGE_DIRECTIONAL)
			        	{	        						
			        		mmtc.setCloseMatchFlag(false);
			        		geocodeResult.setNumberCloseCandidates(geocodeResult.getNumberCloseCandidates()-1);
	        				if (bResort == false)
			        			bResort = true;
			        	}			        			
			        	else if (mmtc.getPostDirectionalScore() == 1 || mmtc.getPreDirectionalScore() == 1)
			        	{			        				
			        		bPunchList = true;
			        	}
					}
		        	else
		        	{
		        		// A valid candidate without the directional-change bit also turns on the
		        		// punch list.
		        		if (bHadValidDpv == false)
		        			bHadValidDpv = true;
		        		
	        			if (bPunchList == false && (mmtc.getMatchingFlags() & USA_InternalCandidateAddress.DPV_CHANGE_DIRECTIONAL) != USA_InternalCandidateAddress.DPV_CHANGE_DIRECTIONAL)
        					bPunchList = true;
		        	}
		     	}
				// drop the remaining valid candidates flagged 0x1000
				if (bPunchList && bHadValidDpv)
				{
	   				// Example: A is valid and unflagged, B is valid and flagged. A sets the punch
	   				// list, so B loses its close flag and the close count drops from 2 to 1.
	   				for (int h = 0; h < nCloseMatches; h++)
					{		        	
			        	mmtc = (USA_InternalCandidateAddress)constraints.getHandler().getMatchResults().get(h);
	   					if (mmtc.isCloseMatch() 
	   							&& mmtc.getDpvInfo() != null && mmtc.getDpvInfo().getDpvCode() == 'Y' && 
	   							(mmtc.getMatchingFlags() & USA_InternalCandidateAddress.DPV_CHANGE_DIRECTIONAL) == USA_InternalCandidateAddress.DPV_CHANGE_DIRECTIONAL)
	   					{
	   						mmtc.setCloseMatchFlag(false);
				        			geocodeResult.setNumberCloseCandidates(geocodeResult.getNumberCloseCandidates()-1);
	   						if (bResort == false)
	   							bResort = true;
	   					}
	   				}
				}
	 	 	
	   			
	    		// When every close match was removed and the retry flag is not set, the cardinal
	    		// rule is switched on and the loop re-checks the new results.
	    		if (geocodeResult.getNumberCloseCandidates() == 0
	    				&& !((USA_Constraints)constraints).getRetryFlag())
	    		{
				       ((USA_Constraints)constraints).setCardinalRule(true);
				   	 m_coreStreetGeocoder.geocodeSingleAddress(constraints, searchOption, geocodeResult);
	    		}
	    		else
	    		{
		        	bProceed = false;
	        		
	        		if (bResort)
	        		{
		                // Sort followed by reverse leaves the match results in descending order of
		                // the candidates' compareTo.
		                Collections.sort(constraints.getHandler().getMatchResults());
		                Collections.reverse(constraints.getHandler().getMatchResults());
	        		}
	    		}
	    	}
	    	
	    }
	}
	/**
	 * The parameter named originalAddress is the caller's search address; its street fields are
	 * overwritten with each alternative in turn, and each is geocoded. Returns true at the first
	 * alternative giving exactly one close match that has a unit. An empty list returns false and
	 * leaves the flag untouched.
	 */
	private boolean doCASS_S5AdditionalCheck(List tempList, USA_ParsedAddress originalAddress, IConstraints constraints, GeocodeResult geocodeResult, int searchOption, Changed changed) throws MapMarkerInternalException, MMInternalFatalException
	{
		boolean result = false;
		Address s5Address;
		Iterator it = tempList.iterator();
		 while(it.hasNext() && !result)
		 {
			// Set inside the loop, so any non-empty list marks the input as changed, whatever the
			// outcome.
			changed.m_bChangedInput = true;
			s5Address = (Address)it.next();
			
			originalAddress.setMainAddress(s5Address.getMainAddress());
			originalAddress.setAddressNumber(s5Address.getAddressNumber());
			originalAddress.setPostThoroughfareType(s5Address.getPostThoroughfareType());
			originalAddress.setPreThoroughfareType(s5Address.getPreThoroughfareType());
			originalAddress.setPreDirectional(s5Address.getPreDirectional());
			originalAddress.setPostDirectional(s5Address.getPostDirectional());
			
			constraints.getHandler().setParsedAddress(((ICoreStreetGeocoder)constraints.getHandler()).getScoringHelper().makeParsedAddressCopy(originalAddress));
			m_coreStreetGeocoder.geocodeSingleAddress(constraints, searchOption, geocodeResult);	  

			 if (geocodeResult.getNumberCloseCandidates() == 1)
		     {
				 USA_InternalCandidateAddress mmtc = (USA_InternalCandidateAddress)constraints.getHandler().getMatchResults().get(0);
			     if ((mmtc.getUnitType() != null)
			    	 )
			     {
			         result = true;
			
			         break;
			     }			     
			 }
		 }
		
		return result;
	}
	/**
	 * Mutable flag holder, since a boolean argument cannot be changed for the caller.
	 */
	private class Changed
	{
		boolean m_bChangedInput;
	}
}
