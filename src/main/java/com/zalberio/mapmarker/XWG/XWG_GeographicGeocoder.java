package com.zalberio.mapmarker.XWG;

import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.core.CoreHandler;
import com.zalberio.mapmarker.core.address.ICoreAddressGeocoder;
import com.zalberio.mapmarker.core.geographic.CoreGeographicGeocoder;
import com.zalberio.mapmarker.core.geographic.IGeographicGeocoder;
import com.zalberio.mapmarker.utils.ISO3166;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The XWG implementation of a geographic geocoder.
 */

public class XWG_GeographicGeocoder implements IGeographicGeocoder
{

	/**
	 * The handler must be a CoreHandler; any other IHandler fails the cast here.
	 */
	public XWG_GeographicGeocoder(IHandler handler)
	{
		m_coreGeocoder = new CoreGeographicGeocoder();
		m_handler = (com.zalberio.mapmarker.core.CoreHandler)handler;
	}
	
	@Override
	public GeocodeResult geocodeGeographic(IConstraints constraints) throws MapMarkerInternalException, MMInternalFatalException 
	{
		IHandler handler = constraints.getHandler();
		XWG_Constraints xwgCons = new XWG_Constraints(constraints);
		xwgCons.setUseCountryKeys(true);
		xwgCons.setUseStringKeys(true);
		// The first attempt uses both string and country keys; the retries turn them off one at a
		// time.
		GeocodeResult firstResult = m_coreGeocoder.geocodeGeographic(xwgCons);	//first try with string & country keys
		if(firstResult.getNumberCloseCandidates() < 1)
			return handleRetries(firstResult, xwgCons);
		XWG_InternalGeographicCandidate cand = (XWG_InternalGeographicCandidate)m_handler.getMatchResults().get(0);
		int precision = cand.getPrecision();
		Address input = m_handler.getInputAddress();
		// When the input has a city and the best match has precision below 10, the result is
		// handled like having no close match.
		if (!com.zalberio.mapmarker.utils.StringUtilities.isEmpty(input.getAreaName3()) && precision < 10)
			return handleRetries(firstResult, xwgCons);

		//mark the leading close candidates as initial close matches
		if (constraints.getHandler().getMatchResults() != null) {
			// Only the leading run is marked; the first candidate that is not close ends the loop.
			Iterator<XWG_InternalGeographicCandidate> unfilteredCandsIterator =
				constraints.getHandler().getMatchResults().iterator();
			while (unfilteredCandsIterator.hasNext()) {
				XWG_InternalGeographicCandidate candidate =  unfilteredCandsIterator.next();

				if (!candidate.isCloseMatch())
					break;

				candidate.setIsInitialCloseMatch(true);
			}
		}

		// Counts come from the filtered list; a null or empty list leaves the counts from the
		// first attempt.
		List filteredCands = ((ICoreAddressGeocoder)handler).getGeographicCentroidFilter().filterGeographicCloseMatches(handler);
		//Count the candidates and the number of close matches		
		countCandidates(filteredCands, firstResult);
		countCloseMatches(filteredCands, firstResult);

		handler.setGeocodeResult(firstResult);
		return firstResult;
	}
	
	protected GeocodeResult handleRetries(GeocodeResult orig, IConstraints constraints) throws MapMarkerInternalException, MMInternalFatalException {
		// The original parsed address is captured only once per instance. The default case of
		// generateNewCase restores a copy of it when the cases run out.
		if(m_originalParsedAddress == null)
		{
			//save original parsedAddress
			m_originalParsedAddress = new AddressImpl(m_handler.getParsedAddress());
			String inCity = m_originalParsedAddress.getAreaName3();
			if (!com.zalberio.mapmarker.utils.StringUtilities.isEmpty(inCity))
			{
				//take out any , or . or tabs
				if(inCity.indexOf(',') >= 0)
				{
					StringWithTokens swt = new StringWithTokens(inCity, " .,\t");
					inCity = swt.toString();
					m_originalParsedAddress.setAreaName3(inCity);
				}
			}
			setSearchParsedAddress(new AddressImpl(m_originalParsedAddress));
		}

		List res = m_handler.getMatchResults();
		// This is copied before the retries because each attempt replaces the handler's match
		// results. It is put back below when no interim results were gathered.
		ArrayList origResults = new ArrayList();
		if(res != null)
		{
			origResults.addAll(res);
		}

		boolean tryMoreCases = true;
		List interimResults = new ArrayList();
		// With close-only results the interim list stays empty, so if no attempt finds a close
		// match the original results come back.
		if(! constraints.isReturnCloseCandidatesOnly() )
			interimResults.addAll(origResults);

		while(tryMoreCases)
		{
			tryMoreCases = generateNewCase(constraints);
			if(tryMoreCases)
			{
				GeocodeResult nextResult = m_coreGeocoder.geocodeGeographic(constraints);
				if(nextResult != null && nextResult.getNumberCandidates() > 0)
				{
					if(! constraints.isReturnCloseCandidatesOnly() )
					{
						res = m_handler.getMatchResults();
						interimResults = udpateInterimResults(interimResults, constraints,  m_handler.getMatchResults());
						// Any attempt with a close candidate ends the retries and is returned as
						// it is; the merged interim results are used only when none has one.
						if(nextResult.getNumberCloseCandidates() > 0)
							return nextResult;
					}
					else if(nextResult.getNumberCloseCandidates() > 0)
						return nextResult;		//we have a close - return it
				}
				else
					if (nextResult != null && nextResult.getNumberCloseCandidates() > 0) 
						return nextResult;		//we have a close - return it
			}
		}

		if(! interimResults.isEmpty())
		{
			m_handler.setMatchResults(interimResults);
			orig.setNumberCandidates(interimResults.size());
			int numClose = 0;
			// This counts the leading run of close matches, stopping at the first that is not
			// close.
			for (int i = 0; i < interimResults.size(); ++i) 
			{
				if (!((XWG_InternalGeographicCandidate) interimResults.get(i)).isCloseMatch())
					break;

				++numClose;
			}

			orig.setNumberCloseCandidates(numClose);
		}
		else
			m_handler.setMatchResults(origResults);

		m_handler.setGeocodeResult(orig);
		return orig;	//return candidates
	}

	public void setSearchParsedAddress(Address pa) {
		m_handler.setSearchParsedAddress(pa);
	}
	
	public void setParsedAddress(Address pa) {
		m_handler.setParsedAddress(pa);
	}
	
	/**
	 * Utility to merge the candidates from an attempt at matching with new 
	 * aggregate interim results collection.
	 * The lists are merged up the the total number of matches allowed by the 
	 * 'constraints' settings or 10.
	 * @param interimResults
	 * 		the current interimResults that we'll be updating
	 * @param constraints
	 * 		the constraints of this match
	 * @param additionalResults
	 * 		the candidates from the match that we want to add to the interim results
	 * @return
	 * 		a list of candidates up to the max allowed candidates number.
	 */
	protected List udpateInterimResults(List interimResults, IConstraints constraints, List additionalResults)
	{
		//if there were no interim results yet, the added candidates are returned unsorted.
		//If there 'are' already results we'll need to sort them.
		boolean bInterimWasEmpty = interimResults.isEmpty();
		
		int maxToKeep = constraints.getMaxCandidates();
		if(maxToKeep < 0)
			maxToKeep = 10;
		
		//add the top candidates of this attempt
		for (int i = 0; i < additionalResults.size() && i < maxToKeep; ++i) 
		{
			XWG_InternalGeographicCandidate candidate =
				(XWG_InternalGeographicCandidate) additionalResults.get(i);
			interimResults.add(candidate);
		}
		
		// The first merge returns the added candidates as they came, neither sorted nor
		// de-duplicated.
		if(bInterimWasEmpty)
			return interimResults;
		
		//else we'll need to sort
		//descending order, careful we might not keep all of the candidates
		Collections.sort(interimResults);
		Collections.reverse(interimResults);
		//normalize candidates so that each record is unique.
		return reduceToUniqueCandidates(interimResults, maxToKeep);
	}

	/**
	 * Utility to pull out duplicate candidates from the interimResults
	 * List.
	 * @param interimResults
	 * 		assumed to be sorted in DESC order by the candidates scores
	 * @return
	 * 		the list with duplicate records pulled out.
	 */
	protected List reduceToUniqueCandidates(List<XWG_InternalGeographicCandidate> interimResults, int maxToKeep) 
	{
		if(interimResults.isEmpty())
			return interimResults;
		
		ArrayList<XWG_InternalGeographicCandidate> returnList = new ArrayList<XWG_InternalGeographicCandidate>(maxToKeep);
		returnList.add(interimResults.get(0));
		//for each element in the list
		for(int candidateIdx = 1; candidateIdx < interimResults.size() && returnList.size() != maxToKeep; candidateIdx++)
		{	
			//check the element's recordID against the recordIDs already kept
			XWG_InternalGeographicCandidate candidate = interimResults.get(candidateIdx);
			long currentRecordID = candidate.getRecordID();
			boolean okToAdd = true;
			for(int returCandIdx =0; returCandIdx < returnList.size(); returCandIdx++)
			{
				XWG_InternalGeographicCandidate previousCandidate = returnList.get(returCandIdx);
				if(previousCandidate.getRecordID() == currentRecordID)
				{
					okToAdd = false; 	  //dup so do not add to returnList
					break;
				}
			}
			if(okToAdd)
				returnList.add(candidate);
		}

		return returnList;
	}
	
	public boolean generateNewCase(IConstraints constraints) throws MapMarkerInternalException 
	{
		boolean tryAgain;
		XWG_Constraints xwg_constraints = (XWG_Constraints) constraints;

		// Restoring the previous attempt's addresses has to happen before pa and spa are read
		// below, so each case starts from the unchanged address instead of stacking on the last
		// variation.
		if(m_resetParsedAddress)
		{
			setParsedAddress(m_savedParsedAddress);
			m_resetParsedAddress = false;
		}

		if (m_resetSearchParsedAddress) {
			setSearchParsedAddress(m_savedSearchParsedAddress);
			m_resetSearchParsedAddress = false;
		}

		if(retry == 0)
		{
			//save original value of must match country setting
			m_originalMustMatchCountrySetting = constraints.isMustMatchCountry();
		}
		else
		{
			constraints.setMustMatchCountry(m_originalMustMatchCountrySetting);
		}

		// Flags set by cases 8 to 11 must only affect the attempt that set them, so they are
		// cleared before the next case is chosen.
		xwg_constraints.removeCustomObject("KEY_BUILD_ALL_GEOINFO_KEYS");
		xwg_constraints.removeCustomObject("KEY_ALTERNATE_SOUNDEX_CODES");
		xwg_constraints.removeCustomObject("KEY_SWAPPED_INPUT_AN1_AN3");
		xwg_constraints.removeCustomObject("KEY_SWAPPED_INPUT_AN3_AN4");

		boolean bIsStringKeys = xwg_constraints.useStringKeys();

		Address pa = m_handler.getParsedAddress();
		Address spa = m_handler.getSearchParsedAddress();
		String inCity = pa.getAreaName3();

		//each case tries one variation; if it does not apply, fall into the next one
		switch(retry)
		{	
		case 0: //try without string keys for apostrophes, or split the last word of the city into area 1
		{
			retry++;
			if(inCity != null && inCity.indexOf('\'') >= 0)
			{
				//try without string keys
				xwg_constraints.setUseStringKeys(false);
				tryAgain = true;
				break;
			}

			//spa for search parsed address, pa for parsed address
			if(bIsStringKeys && inCity != null && StringUtilities.isEmpty(pa.getAreaName1()))
			{
				int firstSpace = inCity.indexOf(' ');
				if(firstSpace > 0)
				{
					int lastSpace = inCity.lastIndexOf(' ');

					// Only a two-word name starting with "ST" whose first word is at most two
					// characters is left whole, such as "ST LOUIS"; the test is case-sensitive.
					// "NEW YORK CITY" becomes city "NEW YORK" with area 1 "CITY".
					if(firstSpace != lastSpace || firstSpace > 2 || !inCity.startsWith("ST"))	//do not separate St. Louis
					{
						String newCity = inCity.substring(0, lastSpace);
						String newAn1 = inCity.substring(lastSpace + 1);

						m_savedSearchParsedAddress = new AddressImpl(spa);
						spa.setAreaName3(newCity);
						spa.setAreaName1(newAn1);
						spa.setGenericField3(newCity);
						m_resetSearchParsedAddress = true;

						m_savedParsedAddress = new AddressImpl(pa);
						pa.setAreaName3(newCity);
						pa.setAreaName1(newAn1);
						pa.setGenericField3(newCity);
						pa.setGenericField1(newAn1);
						m_resetParsedAddress = true;

						tryAgain = true;
						break;
					}
				}

			}
		}//intentionally fall into case 1
		case 1: //try without country or with the ISO3 country code
		{
			retry++;
			if(xwg_constraints.useCountryKeys() && !StringUtilities.isEmpty(pa.getCountry()))
			{
				if(!xwg_constraints.isMustMatchCountry())
				{
					//try with no country
					m_savedParsedAddress = new AddressImpl(pa);
					m_savedSearchParsedAddress = new AddressImpl(spa);
					m_resetSearchParsedAddress = true;
					pa.setCountry(null);
					spa.setCountry(null);
					m_resetParsedAddress = true;
					tryAgain = true;
					break;
				}
				else
				{
					//iso3166 stuff
					ISO3166 iso3166 = null;
					String country = pa.getCountry();
					// A two-letter value is tried as an ISO2 code first. A three-letter value is
					// taken as already ISO3 and gets no retry here. Anything else falls back to a
					// lookup by name.
					if(country.length() == 2)
						iso3166 = ISO3166.findCountryByISO2(country);

					if(iso3166 == null && country.length() != 3)
						iso3166 = ISO3166.findCountryByName(country);

					if(iso3166 != null)
					{
						m_savedParsedAddress = new AddressImpl(pa);
						m_savedSearchParsedAddress = new AddressImpl(spa);
						m_resetSearchParsedAddress = true;
						spa.setCountry(iso3166.getISO3Country());
						pa.setCountry(iso3166.getISO3Country());
						m_resetParsedAddress = true;
						tryAgain = true;
						break;
					}
				}
			}
		}//intentionally fall into case 2
		case 2: //split the city into city and area 1, keeping the longer part as the city
		{
			retry++;
			if(inCity != null && StringUtilities.isEmpty(pa.getAreaName1()))
			{
				//parse the string and make it AN1
				int firstSpace = inCity.indexOf(' ');
				if(firstSpace > 0)
				{
					// The split applies only while the city still equals generic field 3, ignoring
					// case.
					if(StringUtilities.equalStringsIgnoreCase(inCity, pa.getGenericField3()))
					{
						int lastSpace = inCity.lastIndexOf(' ');
						if(firstSpace != lastSpace || !inCity.startsWith("ST") || firstSpace > 2)
						{
							String newCity = "";
							String newAn1 = "";
							int lastTokenLen = inCity.length() - (lastSpace + 1);
							// The longer of the first and last token stays as the city, and on a
							// tie the first token becomes area 1. Example: "SAN JOSE" has
							// firstSpace 3 and lastTokenLen 4, so the city is "JOSE" and area 1 is
							// "SAN".
							if(firstSpace > lastTokenLen)
							{
								newCity = inCity.substring(0, lastSpace);
								newAn1 = inCity.substring(lastSpace + 1);
							}
							else
							{
								newCity = inCity.substring(firstSpace + 1);
								newAn1 = inCity.substring(0, firstSpace);
							}
							//set new values
							m_savedSearchParsedAddress = new AddressImpl(spa);
							spa.setAreaName3(newCity);
							spa.setAreaName1(newAn1);
							spa.setGenericField3(newCity);
							m_resetSearchParsedAddress = true;

							m_savedParsedAddress = new AddressImpl(pa);
							pa.setAreaName3(newCity);
							pa.setAreaName1(newAn1);
							pa.setGenericField3(newCity);
							pa.setGenericField1(newAn1);
							m_resetParsedAddress = true;

							tryAgain = true;
							break;
						}	
					}

				}

			}
		}//intentionally fall into case 3
		case 3: //remove the end tokens of the city, moving them to area 1 if areas 1 and 2 are empty
		{
			retry++;
			// grabEndTokens returns the tail first: for "A B C D" the city becomes "C D" and "A B"
			// may go to area 1; for "A B" the city is "B" and area 1 is "A".
			Iterator<String> endTokens = grabEndTokens(inCity, 2);
			if (endTokens != null) {
				String newCity = endTokens.next();
				m_savedSearchParsedAddress = new AddressImpl(spa);
				spa.setAreaName3(newCity);
				m_resetSearchParsedAddress = true;

				m_savedParsedAddress = new AddressImpl(pa);
				pa.setAreaName3(newCity);
				m_resetParsedAddress = true;

				// Single-line input keeps its areas; only the city changes.
				if(!xwg_constraints.isSingleLineInput() && StringUtilities.isEmpty(pa.getAreaName1()) && StringUtilities.isEmpty(pa.getAreaName2()))
				{
					String newArea = endTokens.next();
					pa.setAreaName1(newArea);
					spa.setAreaName1(newArea);
				}

				tryAgain = true;
				break;
			}
		}
		case 4: //keep the first two tokens of the city
		{
			retry++;
			if(inCity != null)
			{
				// For "A B C D" the city becomes "A B"; for "A B" it becomes "A".
				Iterator<String> tokens = grabStartTokens(inCity, 2);	//first two tokens
				if(tokens != null)
				{
					//put into local
					String newCity = tokens.next();
					m_savedSearchParsedAddress = new AddressImpl(spa);
					spa.setAreaName3(newCity);
					m_resetSearchParsedAddress = true;

					m_savedParsedAddress = new AddressImpl(pa);
					pa.setAreaName3(newCity);
					m_resetParsedAddress = true;

					tryAgain =true;		
					break;
				}
			}

		}
		case 5: //keep the first token of the city, moving the rest to area 1 if areas 1 and 2 are empty
		{
			retry++;
			if(inCity != null)
			{
				Iterator<String> tokens = grabStartTokens(inCity, 1);	//first token
				if(tokens != null)
				{
					//put into local
					String newCity = tokens.next();
					m_savedSearchParsedAddress = new AddressImpl(spa);
					spa.setAreaName3(newCity);
					m_resetSearchParsedAddress = true;

					m_savedParsedAddress = new AddressImpl(pa);
					pa.setAreaName3(newCity);
					m_resetParsedAddress = true;

					if(StringUtilities.isEmpty(pa.getAreaName1()) && StringUtilities.isEmpty(pa.getAreaName2()))
					{
						String newArea = tokens.next();
						pa.setAreaName1(newArea);
						spa.setAreaName1(newArea);
					}

					tryAgain = true;
					break;
				}
			}
		}
		case 6: //use the last token of the city if areas 1 and 2 are empty
		{
			retry++;
			if(StringUtilities.isEmpty(pa.getAreaName1())
							&&  StringUtilities.isEmpty(pa.getAreaName2())) {
				Iterator<String> tokens = grabEndTokens(inCity, 1);
				if (tokens != null) {
					String newCity = tokens.next();
					m_savedSearchParsedAddress = new AddressImpl(spa);
					spa.setAreaName3(newCity);
					m_resetSearchParsedAddress = true;

					m_savedParsedAddress = new AddressImpl(pa);
					pa.setAreaName3(newCity);
					m_resetParsedAddress = true;
					tryAgain = true;
					break;
				}
			}

		}
		case 7: //without string keys, replace ST with SANT in city and locality
		{
			retry++;
			if(!bIsStringKeys)
			{
				String city = XWGUtils.replaceSTWithSANT(pa.getAreaName3());
				String locality = XWGUtils.replaceSTWithSANT(pa.getAreaName4());
				// A null from replaceSTWithSANT leaves that field as it is. The case applies only
				// if at least one field changed.
				if(city != null || locality != null)
				{
					m_savedParsedAddress = new AddressImpl(pa);
					m_savedSearchParsedAddress = new AddressImpl(spa);
					if(city != null)
					{
						pa.setAreaName3(city);
						spa.setAreaName3(city);
					}
					if(locality != null)
					{
						pa.setAreaName4(locality);
						spa.setAreaName4(locality);
					}
					m_resetParsedAddress = true;
					m_resetSearchParsedAddress = true;
					tryAgain = true;
					break;
				}
			}
		}
		case 8: //swap AreaName3 and AreaName4 if they differ
		{
			retry++;
			if((!constraints.isMustMatchArea3()) && (!constraints.isMustMatchArea4()))
			{
				String an3 = pa.getAreaName3();
				String an4 = pa.getAreaName4();
				if(!StringUtilities.equalStrings(an3, an4))
				{
					m_savedParsedAddress = new AddressImpl(pa);
					m_savedSearchParsedAddress = new AddressImpl(spa);

					String city = pa.getAreaName3();
					pa.setAreaName3(pa.getAreaName4());
					spa.setAreaName3(pa.getAreaName4());
					pa.setAreaName4(city);
					spa.setAreaName4(city);
					m_resetParsedAddress = true;
					m_resetSearchParsedAddress = true;
					constraints.setCustomObject("KEY_SWAPPED_INPUT_AN3_AN4", "TRUE");
					tryAgain = true;
					break;
				}
			}

		}
		case 9: //swap AreaName1 and AreaName3 if both are set, differ and were not in the input
		{
			retry++;
			String an3 = pa.getAreaName3();
			String an1 = pa.getAreaName1();

			// The values are swapped only when both came from parsing. An area given in the raw
			// input stays where the caller put it.
			if(!StringUtilities.isEmpty(an3) &&
					!StringUtilities.isEmpty(an1) &&
					!StringUtilities.equalStrings(an1, an3) &&
					StringUtilities.isEmpty(m_handler.getInputAddress().getAreaName1()) &&
					StringUtilities.isEmpty(m_handler.getInputAddress().getAreaName3()))
			{	
				//change an3 an1 values
				m_savedSearchParsedAddress = new AddressImpl(spa);
				m_savedParsedAddress = new AddressImpl(pa);
				pa.setAreaName3(an1);
				pa.setAreaName1(an3);
				spa.setAreaName3(an1);
				spa.setAreaName1(an3);
				m_resetParsedAddress = true;
				m_resetSearchParsedAddress = true;
				constraints.setCustomObject("KEY_SWAPPED_INPUT_AN1_AN3", "TRUE");
				tryAgain = true;
				break;
			}

		}
		case 10: //without string keys, try alternate soundex codes for the city
		{
			retry++;
			if((!bIsStringKeys) &&
					(!StringUtilities.isEmpty(pa.getAreaName3())) && (!xwg_constraints.isMustMatchArea3()))
			{
				constraints.setCustomObject("KEY_ALTERNATE_SOUNDEX_CODES", "TRUE");
				// This forces must-match-country for this attempt only; the next call restores the
				// saved setting.
				constraints.setMustMatchCountry(true);
				tryAgain = true;
				break;
			}
		}
		case 11: //without string keys, build all geographic info keys
		{
			retry++;
			if(!bIsStringKeys)
			{
				xwg_constraints.setCustomString("KEY_BUILD_ALL_GEOINFO_KEYS", "true");
				tryAgain = true;
				break;
			}
		}
		case 12: //drop AreaName4 when other areas are set
		{
			retry++;
			if(xwg_constraints.isMustMatchCountry())
			{
				if(!StringUtilities.isEmpty(pa.getAreaName4()) && !xwg_constraints.isMustMatchArea4() )
				{
					// At least one of areas 1, 2 or 3 must remain for the search once area 4 is
					// dropped.
					if( ! (StringUtilities.isEmpty(pa.getAreaName3()) && 
							StringUtilities.isEmpty(pa.getAreaName2()) && 
							StringUtilities.isEmpty(pa.getAreaName1()) ))
					{
						m_savedParsedAddress = new AddressImpl(pa);
						m_savedSearchParsedAddress = new AddressImpl(spa);
						pa.setAreaName4(null);
						spa.setAreaName4(null);

						m_resetParsedAddress = true;
						m_resetSearchParsedAddress = true;
						tryAgain = true;
						break;
					}
				}
			}
		}
		case 13: //without string keys, drop AreaName3 and AreaName4 when area 1 or 2 is set
		{
			retry++;
			if(!bIsStringKeys && xwg_constraints.isMustMatchCountry() && 
					!StringUtilities.isEmpty(pa.getAreaName3()) && !xwg_constraints.isMustMatchArea4()
					&& (!xwg_constraints.isMustMatchArea3())
					&& (!StringUtilities.isEmpty(pa.getAreaName2()) || !StringUtilities.isEmpty(pa.getAreaName1())))
			{
				m_savedParsedAddress = new AddressImpl(pa);
				m_savedSearchParsedAddress = new AddressImpl(spa);
				pa.setAreaName4(null);
				pa.setAreaName3(null);
				spa.setAreaName3(null);
				spa.setAreaName4(null);
				m_resetParsedAddress = true;
				m_resetSearchParsedAddress = true;
				tryAgain = true;
				break;

			}
		}
		case 14: //with string keys, try without country keys
		{
			retry++;
			if(bIsStringKeys && xwg_constraints.useCountryKeys() && !xwg_constraints.isMustMatchCountry() && !StringUtilities.isEmpty(pa.getCountry()))
			{
				//try without country
				xwg_constraints.setUseCountryKeys(false);
				tryAgain = true;
				break;
			}
		} 
		case 15:  //without string keys, if area 1 is empty put area 3 in 1
		{
			retry++;
			
			if(!bIsStringKeys && !constraints.isMustMatchArea3() && StringUtilities.isEmpty(pa.getAreaName1()) && !StringUtilities.isEmpty(pa.getAreaName3()))
			{ 
				//put area 3 in 1
				m_savedParsedAddress = new AddressImpl(pa);
				m_savedSearchParsedAddress = new AddressImpl(spa);
			
				// Only the parsed address changes here; the search parsed address keeps its area
				// 3.
				pa.setAreaName1(pa.getAreaName3());
				pa.setGenericField1(pa.getGenericField3());
				pa.setAreaName3(null);
				pa.setGenericField3(null);
				m_resetParsedAddress = true;
				tryAgain = true;
				break;
			}
			
		} 
		case 16: //start all cases over without string keys
		{
			retry++;
			if(bIsStringKeys)
			{
				xwg_constraints.setUseStringKeys(false);
				tryAgain = true;
				// Restarting at 0 makes the next call save the must-match-country setting again
				// and rerun every case with string keys off.
				retry = 0;
				break;
			}
		}
		default:
		{
			tryAgain = false;
			//reset state stuff
			setParsedAddress(new AddressImpl(m_originalParsedAddress));
		}
		}

		return tryAgain;
	}

	
	/**
	 * This splits the city at its last space (count 1), or at the second-to-last space when count
	 * is 2 and there are at least three words, and returns the end part first, then the rest. It
	 * returns null for null, for no space or a leading space, and for a two-word "ST " or "ST. "
	 * name. Otherwise it always returns two elements, so callers may call next() twice.
	 */
	protected Iterator<String> grabEndTokens(String inCity, int count) {
		if(inCity != null)
		{
			int firstSpace = inCity.indexOf(' ');
			int lastSpace = inCity.lastIndexOf(' ');
			
			//need to watch out for St and St.
			if(firstSpace == lastSpace && (inCity.startsWith("ST ") || inCity.startsWith("ST. ")))
				return null;

			if(firstSpace > 0)
			{
				ArrayList<String> values = new ArrayList<String>(2);
				if(lastSpace != firstSpace && count > 1)
				{
					//we have at least 3 words
					int idx = inCity.lastIndexOf(' ', lastSpace - 1);
					if(idx >= firstSpace)
					{
						values.add(inCity.substring(idx+1));
						values.add(inCity.substring(0, idx));
						return values.iterator();
					}
				}

				values.add(inCity.substring(lastSpace + 1));
				values.add(inCity.substring(0, lastSpace));
				return values.iterator();

			}
		}

		return null;
	}
	/**
	 * This works like grabEndTokens from the front: the first word, or the first two words, then
	 * the rest. "A B C" with count 2 gives "A B", then "C".
	 */
	protected Iterator<String> grabStartTokens(String inCity, int count) {
		if(inCity != null)
		{
			int firstSpace = inCity.indexOf(' ');
			int lastSpace = inCity.lastIndexOf(' ');
			
			//need to watch out for St and St.
			if(firstSpace == lastSpace && (inCity.startsWith("ST ") || inCity.startsWith("ST. ")))
				return null;

			if(firstSpace > 0)
			{
				ArrayList<String> values = new ArrayList<String>(2);
				if(lastSpace != firstSpace && count > 1)
				{
					//we have at least 3 words
					int idx = inCity.indexOf(' ', firstSpace + 1);
					if(idx <= lastSpace)
					{
						values.add(inCity.substring(0, idx));
						values.add(inCity.substring(idx+1));
						return values.iterator();
					}
				}

				values.add(inCity.substring(0, firstSpace));
				values.add(inCity.substring(firstSpace+1));
				return values.iterator();

			}
		}

		return null;
	}
	//Counts the candidates returned and sets the count on the geocodeResult passed in
	private void countCandidates(List candidateList, GeocodeResult geocodeResult) {
		if (candidateList == null || candidateList.isEmpty())
			return;
		
		geocodeResult.setNumberCandidates(candidateList.size());
	}

	/**
	 * Counts the close matches in the list of candidates returned and sets the count on 
	 * the geocodeResult passed in
	 * @param candidateList the candidates list
	 * @param geocodeResult the geocodeResult to update with the number of close candidates
	 */
	private void countCloseMatches(List candidateList, GeocodeResult geocodeResult) {
		int closeMatchCount = 0;
		if (candidateList == null || candidateList.isEmpty())
			return;
		
		for (Iterator candidateIterator = candidateList.iterator(); candidateIterator.hasNext();) {
			ICandidate candidate = (ICandidate) candidateIterator.next();
			if (!candidate.isCloseMatch())
				break;

			++closeMatchCount;
		}

		geocodeResult.setNumberCloseCandidates(closeMatchCount);
	}

	//used to keep track of things for the next try with the same technique
	protected int retry = 0;
	protected boolean m_resetParsedAddress;  //a flag to indicate when we need to revert back to the saved parsed address
	protected Address m_savedParsedAddress = null;
	protected boolean m_resetSearchParsedAddress;  //a flag to indicate when we need to revert back to the saved search parsed address
	protected Address m_savedSearchParsedAddress = null;
	Address m_originalParsedAddress;
	CoreHandler m_handler;
	CoreGeographicGeocoder m_coreGeocoder;		//the coreGeocoderGeographic to process the constraints with
	private boolean m_originalMustMatchCountrySetting;
}
