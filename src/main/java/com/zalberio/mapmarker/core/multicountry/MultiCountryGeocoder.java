package com.zalberio.mapmarker.core.multicountry;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.GeocodableAddressCreationException;
import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.MMGeneralGeocoderException;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICountryGeographyInfo;
import com.zalberio.mapmarker.core.IGeocoder;
import com.zalberio.mapmarker.user.ClientGeocodeResponse;
import com.zalberio.mapmarker.user.MMJEngine;
import com.zalberio.mapmarker.user.MapMarkerJavaAPI;
import com.zalberio.mapmarker.utils.DebugLevel;
import com.zalberio.mapmarker.utils.MMJLog;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * Defines a single interface through which all geocoding operations can be accessed.
 *
 * <p>This class has several geocoding methods to determine the candidate locations for a geocode operation.
 * Each geocoding method is similar, although they differ with their entry point into the geocoding process.
 * The first one, <code>geocode()</code>, is the most general one and should be used under most circumstances.
 * <code>geocodePostal()</code> should be used to run what is known as postal code matching. This should
 * be used if the postal code is the best element (and the only element) which is being used for input.
 * <code>geocodeGeographic()</code> is a special method used for simulating the process of locating by
 * centroid elements.</p>
 */
public class MultiCountryGeocoder implements IGeocoder {
	
	/**
	 * Level 3 prints timings to standard output; level 2 or higher also writes them to the log.
	 */
	private static boolean tempDebug = DebugLevel.getDebugLevel(1) == 3;
    private boolean tempDebugFile = DebugLevel.getDebugLevel(1) >= 2;
    
    /**
     * Static, so setLocalStrings changes the value for every instance.
     */
    private static String m_localStrings = "com.zalberio.mapmarker.GeocodableAddressStrings";
    private ResourceBundle m_errorBundle;
	Address m_address;
	IGeocodeConstraints m_constraints;
	protected MapMarkerJavaAPI m_geocoder;
	private String m_originalCountry;
	// list of returned candidates
	List<CandidateAddress> m_candidates;
	// list of returned default geocoder candidates
	List<CandidateAddress> defaultGeocoderCandidates;
	/**
	 * -1 means no default-geocoder results have been saved yet.
	 */
	int defaultGeocoderTotalPossible = -1;
	int getDefaultGeocoderTotalPossibleClose = -1;
	
	protected RankOnlyCandidateComparator rankOnlyCandidateComparator = new RankOnlyCandidateComparator();
		
	protected MultiCountryGeocoderSettings settings;
	
	/**
	 * Cap on the world geocoder's candidates, which also limits how many countries it can suggest.
	 */
	private static final int MAX_XWG_SUGGESTIONS = 15;
	
	/**
	 * Constructs a new <code>MultiCountryGeocoder</code> instance.
	 *
	 * @param	address				a value of type <code>Address</code>.
	 * @param	constraints			a value of type <code>IGeocodeConstraints</code>.
	 * @param	settings			a value of type <code>MultiCountryGeocoderSettings</code>.
	 */
	public MultiCountryGeocoder(Address address, IGeocodeConstraints constraints, MultiCountryGeocoderSettings settings) {
		this.settings = settings;
		m_address = address;
		if (address != null)
			m_originalCountry = address.getCountry();
		m_constraints = constraints;
		m_geocoder = new MMJEngine();
		m_candidates = new ArrayList<CandidateAddress>();
		defaultGeocoderCandidates = new ArrayList<CandidateAddress>();
		// The settings are adjusted once, from the constraints given at construction, not from
		// those passed to each geocode call.
		settings.applyUserPreferences(constraints);

	}
	/**
	 * Performs the default geocode operation. Each different country geocoder could require different
	 * types of input address information. This method is best used when the address information meets
	 * some sort of base criteria: postal code and locality OR country, state, locality and street.
	 *
	 * <p>This method works with the supplied address data and applies the settings contained in the
	 * constraints object (if any) and returns a list of candidates. The list of candidates can then
	 * be simply iterated over to obtain the list of possible locations.
	 *
	 * @param	constraints	a constraints object which holds geocode information.
	 * @return	Composite data on the candidates returned from the geocode operation.
	 */
	public GeocodeResult geocode(IConstraints constraints)
			throws MMInternalFatalException,MapMarkerInternalException
	{
		// Type 0 is the general geocode; internalGeocode maps 1 to postal and 4 to geographic.
		return geocodeAll(constraints, 0);
	}
	
    /**
	 * Performs the postal geocode operation. This performs a simple postal code matching operation. It is best
	 * used when postal data is the primary concern of the input address. It should not be used as the default
	 * geocode operation unless only a postal code is being matched. 
	 *
	 * @param	constraints	a constraints object which holds geocode information.
	 * @return	Composite data on the candidates returned from the geocode operation.
	 */
	public GeocodeResult geocodePostal(IConstraints constraints)
			throws MapMarkerInternalException, MMInternalFatalException
	{
		return geocodeAll(constraints, 1);
	}
	
	/**
	 * Performs the geographic geocode operation. This should only be used for an address object that contains only     
	 * geographic information (country, postal code, and sub-areas down to country) and no address information.   
	 *                                
	 * @param       constraints     a constraints object which holds geocode information.
	 * @return      Composite data on the candidates returned from the geocode operation.
	 */
	public GeocodeResult geocodeGeographic(IConstraints constraints)
			throws MapMarkerInternalException, MMInternalFatalException
	{
		return geocodeAll(constraints, 4);
	}
	
	/**
	 * Returns a single candidate from the geocode operation. The index which is used is the index in the
	 * list of candidates collected by the last geocode operation.
	 *
	 * @param	i	a value of type <code>int</code>. The index of the desired candidate.
	 * @param	preferences	the Geocode configuration for this geocode operation.
	 * @return	a candidate address.
	 */
	public CandidateAddress getIndexedCandidate(int i,IConstraints preferences) 
			throws MapMarkerInternalException
	{
		// Indexes the candidates from the last geocode call; an index at or beyond their count
		// makes ArrayList.get throw.
		return m_candidates.get(i);
	}
	/** Indexed coordinates are not supported in this implementation. 
	 * 
	 * @return null
	 */
	public CandidateAddress getIndexedCoords(int candIndex, CandidateRange range,IConstraints preferences)
    		throws MapMarkerInternalException{return null;}
   
	/**
	 * Does nothing.
	 *
	 * @param	geocodeType	a value of type <code>int</code>.
	 * @param	constraints	a value of type <code>IConstraints</code>.
	 */
	public void prepareAndParse(int geocodeType, IConstraints constraints)
			throws MapMarkerInternalException
	{
		// nothing
	}
	/** Standardize is not supported in this implementation. 
	 * 
	 * @throws an error.
	 */
	public GeocodeResult standardize(IConstraints constraints) 
			throws MapMarkerInternalException{
		  throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
	}
       
	/** Browse is not supported in this implementation. 
	 * 
	 * @throws an error.
	 */
	public GeocodeResult browse(IConstraints constraints) 
			throws MapMarkerInternalException, MMInternalFatalException{
		  throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
	}
      
	/** Geocode Custom is not supported in this implementation. 
	 * 
	 * @throws an error.
	 */    
	public GeocodeResult geocodeCustom(int geocodeType, IConstraints constraints) 
		throws MapMarkerInternalException{
		  throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
	}
	/**
	 * Error strings for all the different error messages possible inside of the Engine.
	 * @return The error bundle for the Engine.
	 */
	public ResourceBundle getErrorBundle() {
		return m_errorBundle;
	}
	/**
	 * Get the resource information for all the internal local strings.
	 */
	public String getLocalStrings() {
		return m_localStrings;
	}
	/**
	 * Set the resource information for all the internal local strings.
	 */
	public void setLocalStrings( String localStrings ) {
			m_localStrings = localStrings;
	}
	/**
	 * Sets the resource bundle for error strings which are going to be used for the life
	 * of this Engine.
	 *
	 * @param	errorBundle	a value of type <code>ResourceBundle</code>.
	 */
	public void setErrorBundle(ResourceBundle errorBundle )
	{
		m_errorBundle = errorBundle;
	}
	/** Utility function to convert one type of constraints into another. Concrete
	 *  geocoder types can override this if they wish to provide default behaviour 
	 *  for this.
	 *  <p>
	 *  @return <code>constraints</code>
	 */
	public IConstraints convertConstraints(IConstraints constraints) {
		return constraints;
	}
	
	public ICountryGeographyInfo getCountryGeographyInfo() {
		return null;
	}

	/**
	 * If the flag that applies is "false" (case ignored), the country set is emptied, so the final
	 * loop checks nothing. Which flag is read depends on whether the input country is empty. These
	 * changes modify the settings object itself.
	 */
	protected void adjustCountrySet(IConstraints constraints, String country) {
		String temp = constraints.getCustomString("COUNTRY_FALLBACK_ENABLED");
		if("false".equalsIgnoreCase(temp)) {
			settings.getCountrySet().clear();
			return;
		}
		if (StringUtilities.isEmpty(country)) {
			temp = constraints.getCustomString("COUNTRY_FALLBACK_ON_NULL_INPUT_COUNTRY");
			if("false".equalsIgnoreCase(temp)) {
				settings.getCountrySet().clear();
				return;
			}
		}
		else {
			temp = constraints.getCustomString("COUNTRY_FALLBACK_ON_UNRECOGNIZED_INPUT_COUNTRY");
			if("false".equalsIgnoreCase(temp)) {
				settings.getCountrySet().clear();
				return;
			}
		}
		Set<String>  excludeSet = settings.getExcludedCountriesSet();
		if(excludeSet.size() > 0) {
			settings.getCountrySet().removeAll(excludeSet);
		}
		
		// Rebuilds the set in preferred-list order, keeping only countries already present. For
		// example, set {USA, CAN, GBR} with preferred [GBR, FRA, USA] becomes [GBR, USA].
		if (settings.isSearchPreferredCountriesOnly()) {  // remove all non preferred countries
			ArrayList<String> ordered = new ArrayList<String>();
			for(String prefCountry : settings.getPreferredCountriesList()) {
				if (settings.getCountrySet().contains(prefCountry)) {
					ordered.add(prefCountry);
				}
	        }
			settings.setCountrySet(ordered);
		}
	}

	/**
	 * Replaces whatever the list held with the primary geocoder countries.
	 */
	private void checkPrimaryGeocoder(List<String> countries, Set<String> attemptedCountries, int type, IConstraints constraints, CandidateCounts candidateCounts) {
		if (!settings.getPrimaryGeocoderCountryCodes().isEmpty()) {
			countries.clear();
			countries.addAll(settings.getPrimaryGeocoderCountryCodes());
			checkCountries(countries, type, constraints, candidateCounts);
			attemptedCountries.addAll(countries);		
		}
	}

	/**
	 * Keyword countries are tried before pattern countries. The list is not cleared between the
	 * two, but countries already tried are in attemptedCountries and are removed again. A close
	 * match from the keyword pass ends the method only when return-on-first-close is set.
	 */
	protected void checkCountryRules(List<String> countries, Set<String> attemptedCountries, int type, IConstraints constraints, CandidateCounts candidateCounts) {
		if (settings.isDetermineCountryByKeyword() || settings.isDetermineCountryByPattern()) {
			countries.clear();
		    CountryTuner tuner = new CountryTuner(m_address);
		    
		    if (settings.isDetermineCountryByKeyword()) {
		    	countries.addAll(tuner.recommendCountriesByKeywords(settings.isReturnOnFirstCloseStreetCandidates()));
		    	countries.removeAll(attemptedCountries);
		    	if (!countries.isEmpty()) {
			        checkCountries(countries, type, constraints, candidateCounts);
			        attemptedCountries.addAll(countries);		
		    		if (candidateCounts.possibleClose > 0 && settings.isReturnOnFirstCloseStreetCandidates()) {
		    			return;
		    		}
		    	}
		    }
		    if (settings.isDetermineCountryByPattern()) {
			    countries.addAll(tuner.recommendCountriesByPatterns(settings.isReturnOnFirstCloseStreetCandidates()));
		    	countries.removeAll(attemptedCountries);
		    	if (!countries.isEmpty()) {
			        checkCountries(countries, type, constraints, candidateCounts);
			        attemptedCountries.addAll(countries);		
		    	}
		    }
		}
	}

	
	
	protected CandidateCounts buildCandidateCounts() {
		return new CandidateCounts();
	}

	/**
	 * Runs the country search only when the input country is not valid: first the primary geocoder
	 * countries, then the keyword and pattern rules, then the world geocoder's suggestions, and
	 * finally every remaining country. Any stage that produces a close candidate ends the search.
	 * attemptedCountries keeps a country from being geocoded twice in one call. If no close
	 * candidate is found anywhere, the default geocoder runs.
	 */
	private GeocodeResult geocodeAll(IConstraints constraints, int type)
	throws MapMarkerInternalException, MMInternalFatalException
{
ClientGeocodeResponse defaultResponse = null;
GeocodeResult compositeCGR = new GeocodeResult();
defaultGeocoderTotalPossible = -1;
getDefaultGeocoderTotalPossibleClose = -1;
defaultGeocoderCandidates.clear();
m_candidates.clear();
CandidateCounts counts = buildCandidateCounts();		

GeocodeResult worldResult = null;
IGeocoder worldGeocoder = null;
if (!settings.isInputCountryValid()) {
	
	HashSet<String> attemptedCountries = new HashSet<String>();
//	try the primary geocoder countries first
	List<String> quickTest = new ArrayList<String>(1);
	checkPrimaryGeocoder(quickTest,attemptedCountries,type,constraints,counts);
	if (counts.possibleClose == 0) {
		checkCountryRules(quickTest,attemptedCountries,type,constraints,counts);
//		run world results if either no rule matched or return on first close and rules did not match
		if (counts.possibleClose == 0 || !settings.isReturnOnFirstCloseStreetCandidates()) {
			worldGeocoder  = getWorldGeocoder();
			worldResult = getWorldGeocoderSuggestions(quickTest, attemptedCountries, type, constraints, counts, worldGeocoder);
			if (worldResult != null && counts.possibleClose > 0) {
				replaceResults(worldGeocoder,worldResult,counts,constraints);
				return worldResult;
			}
		}
// if we still have no candidates and we are suppose to run everything do so now
		if (counts.possibleClose == 0 && !settings.isSearchWorldGeocoderRecommendationsOnly()) {
// loop through all remaining candidate countries
			ArrayList<String> savedCountrySet = new ArrayList<String>(settings.getCountrySet());
			adjustCountrySet(constraints,m_address.getCountry()); 
			// Countries already tried in earlier stages are not geocoded again.
			settings.getCountrySet().removeAll(attemptedCountries);
			checkCountries(settings.getCountrySet(), type, constraints, counts);			
			settings.setCountrySet(savedCountrySet);
		}
	}
}

//	run on default geocoder

if (counts.possibleClose == 0) {
	// checkCountries overwrites the address country for each attempt, so the input country is put
	// back before the default geocoder sees the address.
	m_address.setCountry(m_originalCountry);  // reset original country
	// A value of 0 or more means default-geocoder results were already saved, either by
	// checkCountries for the default country code or by getWorldGeocoderResults. Those saved
	// results are returned instead of geocoding again. The -1 sentinel is assigned at the start
	// of each call, so only results saved during this call are reused.
	if (defaultGeocoderTotalPossible >= 0) {
		return buildDefaultResults();
	}
	try {
		IGeocoder defaultGeocoder = getDefaultGeocoder();
		if (defaultGeocoder != null) {
			GeocodeResult gResult = internalGeocode(type, constraints, defaultGeocoder);
			replaceResults(defaultGeocoder, gResult, counts,constraints);
		}	
	}
	catch (MMInternalFatalException mmIFex) {
//		ignore
	}
}
if (m_candidates.size() > 1)
	Collections.sort(m_candidates,new CandidateAddressComparator());
// setNumberCandidates is called twice; the later call, with actualCount, is the value the result
// carries.
compositeCGR.setNumberCandidates(counts.possibleCandidates);
compositeCGR.setNumberCloseCandidates(counts.possibleClose);
compositeCGR.setNumberCandidates(counts.actualCount);
return compositeCGR;
}

	
	
	/**
	 * Adds the reported totals to counts, then replaces all collected candidates with this
	 * geocoder's. The number copied is the reported count, capped by a positive maximum and, when
	 * close-only is set, by the close count. For example, 40 found, 12 close, maximum 20 and
	 * close-only gives 12.
	 */
	protected void replaceResults(IGeocoder geocoder, GeocodeResult result, CandidateCounts counts, IConstraints constraints) throws MapMarkerInternalException {
		if (result != null) {
		   counts.possibleCandidates += result.getNumberCandidates();
		   counts.possibleClose += result.getNumberCloseCandidates();
		   int toBeReturned = result.getNumberCandidates();
		   int constraintsMax = constraints.getMaxCandidates();
		   if (constraintsMax > 0) {
			   toBeReturned = Math.min(result.getNumberCandidates(), constraints.getMaxCandidates());
		   }
		   if (constraints.isReturnCloseCandidatesOnly()) {
			   toBeReturned = Math.min(result.getNumberCloseCandidates(),toBeReturned);
		   }
		   counts.actualCount = toBeReturned;
		   // Candidates gathered by checkCountries before this point are dropped.
		   m_candidates.clear(); // clear existing results should hopefully be empty anyway
		   for (int i = 0; i < toBeReturned; i++) {
			   CandidateAddress cand = geocoder.getIndexedCandidate(i, constraints);
			   m_candidates.add(cand);
		   }
		}
		
	}

	protected GeocodeResult buildDefaultResults()
	throws MapMarkerInternalException {
		m_candidates.clear();
		GeocodeResult result = new GeocodeResult();
		if (defaultGeocoderTotalPossible >= 0) {
			result.setNumberCandidates(defaultGeocoderTotalPossible);
			result.setNumberCloseCandidates(getDefaultGeocoderTotalPossibleClose);
			if (!defaultGeocoderCandidates.isEmpty()) {
				m_candidates.addAll(defaultGeocoderCandidates);
			}
		}
		return result;
	}

	protected IGeocoder getDefaultGeocoder() throws GeocodableAddressCreationException {
		if (settings.getDefaultGeocoderFactory() != null) {
			return settings.getDefaultGeocoderFactory().createSpecificGeocodableAddress(m_address, m_constraints);
		}
		return null;
	}

	protected IGeocoder getWorldGeocoder() throws GeocodableAddressCreationException {
		if (settings.getWorldGeocoderFactory() != null) {
			return settings.getWorldGeocoderFactory().createSpecificGeocodableAddress(m_address, m_constraints);
		}
		return null;
	}

	protected GeocodeResult internalGeocode(int type, IConstraints constraints,
			IGeocoder defaultGeocoder) throws MapMarkerInternalException,
			MMInternalFatalException {
		defaultGeocoder.prepareAndParse(type, constraints);
		switch (type) {
		case 0:
			return defaultGeocoder.geocode(constraints);
		case 1:
			return defaultGeocoder.geocodePostal(constraints);
		case 4:
			return defaultGeocoder.geocodeGeographic(constraints);
		default:
			// Any other type goes to geocodeCustom; in this class that call throws.
			return defaultGeocoder.geocodeCustom(type, constraints);
		}
	}

	/**
	 * Overrides the caller's constraints for the world geocoder call only: at most 15 candidates,
	 * close matches only, geographic fallback on, and "DefaultMode". The four values are saved
	 * first and restored after the call.
	 */
	protected GeocodeResult getWorldGeocoderResults(IConstraints constraints, int type,
			IGeocoder worldGeocoder) 
    			throws MapMarkerInternalException, MMInternalFatalException{
		if (worldGeocoder == null) {
			return new GeocodeResult();
		}
		// A null from the caller is replaced locally only, so the caller still holds null.
		if (constraints == null) {
			constraints = new Constraints();
		}
		int requestedMax = constraints.getMaxCandidates();
		boolean requestedClose = constraints.isReturnCloseCandidatesOnly();
		boolean geoFallback = constraints.isFallbackToGeographic();
		String requestedMatchMode = constraints.getMatchMode();
		constraints.setMaxCandidates(MAX_XWG_SUGGESTIONS);
		constraints.setReturnCloseCandidatesOnly(true);  // only interested in close matches at the higher levels
		constraints.setFallbackToGeographic(true);
		constraints.setMatchMode("DefaultMode");

		long starttime = System.currentTimeMillis();
	    GeocodeResult gResult = internalGeocode(type, constraints, worldGeocoder);
		long endtime = System.currentTimeMillis();

		constraints.setMaxCandidates(requestedMax);
		constraints.setReturnCloseCandidatesOnly(requestedClose);
		constraints.setMatchMode(requestedMatchMode);
		constraints.setFallbackToGeographic(geoFallback);

		// Evaluated after the caller's values are restored. Results are saved as default-geocoder
		// results only when the default code is "XWG" and the caller itself asked for close-only,
		// geographic fallback and "DefaultMode".
		if (StringUtilities.equalStrings(settings.getDefaultGeocoderCountryCode(),"XWG") && 
				constraints.isFallbackToGeographic() == true &&
				constraints.isReturnCloseCandidatesOnly() == true &&
				"DefaultMode".equals(constraints.getMatchMode()) && gResult != null) {
			int cc = constraints.getMaxCandidates();
			// the capped world results already hold everything the default geocoder would return
			if (cc <= MAX_XWG_SUGGESTIONS || MAX_XWG_SUGGESTIONS > gResult.getNumberCloseCandidates()) {
			    defaultGeocoderTotalPossible = gResult.getNumberCandidates();
			    getDefaultGeocoderTotalPossibleClose = gResult.getNumberCloseCandidates();
			   int toBeReturned = gResult.getNumberCandidates();
			   int constraintsMax = constraints.getMaxCandidates();
			   if (constraintsMax > 0) {
				   toBeReturned = Math.min(gResult.getNumberCandidates(), constraints.getMaxCandidates());
			   }
			   // Only close candidates are kept. With 30 candidates, 8 close and a maximum of 10,
			   // this keeps 8.
			   toBeReturned = Math.min(gResult.getNumberCloseCandidates(),toBeReturned);
			   defaultGeocoderCandidates.clear(); 
			   for (int i = 0; i < toBeReturned; i++) {
				   CandidateAddress cand = worldGeocoder.getIndexedCandidate(i, constraints);
				   defaultGeocoderCandidates.add(cand);
			   }
			}
		}

	     if (tempDebug) {
	    	 System.out.println("default took " + (endtime - starttime) + " ms.");
	    	 System.out.println("\tnum close:" + gResult.getNumberCloseCandidates());
	     }
	     if (tempDebugFile) {
	    	 MMJLog.getLog().info("default took " + (endtime - starttime) + " ms.");
	    	 MMJLog.getLog().info("\tnum close:" + gResult.getNumberCloseCandidates());
	     }
		return gResult;
	}

	private GeocodeResult getWorldGeocoderSuggestions(List<String> countries, Set<String> attemptedCountries, int type, IConstraints constraints, CandidateCounts candidateCounts, IGeocoder worldGeocoder) throws MapMarkerInternalException, MMInternalFatalException {
		if (settings.isUseWorldGeocoderToDetermineCountry() && settings.getWorldGeocoderFactory() != null) {
			countries.clear();
			String savedKludge = constraints == null ? null : constraints.getCustomString("CAN_KLUDGE");
		    GeocodeResult worldResult = handleWorldGeocoder(constraints, type, countries, worldGeocoder);
			// An empty suggestion list with close candidates means the world result is final; its
			// counts are added and it is returned. In every other case null is returned after any
			// suggested countries have been checked.
			if (countries.size() == 0 && worldResult != null && worldResult.getNumberCloseCandidates() > 0) { // fell back to geographic or had an exact match
				candidateCounts.possibleClose += worldResult.getNumberCloseCandidates();
				candidateCounts.possibleCandidates += worldResult.getNumberCandidates();
				return worldResult;
			}
			countries.removeAll(attemptedCountries);
	    	if (!countries.isEmpty()) {
		        checkCountries(countries, type, constraints, candidateCounts);
		        attemptedCountries.addAll(countries);		
	    	}
			if (constraints != null) {
				constraints.setCustomString("CAN_KLUDGE", savedKludge);
			}
		}
		return null;
	}

	/**
	 * Fills suggestedCountries with one country per entry, ordered by the CITYRANK of that
	 * country's best candidate. If the main address equals area name 3 or 4 of the first
	 * candidate, the list stays empty and the caller uses the world result as is.
	 */
	protected GeocodeResult handleWorldGeocoder(IConstraints constraints, int type, List<String> suggestedCountries, IGeocoder worldGeocoder) throws MapMarkerInternalException,
    	MMInternalFatalException {
		GeocodeResult result = getWorldGeocoderResults(constraints, type, worldGeocoder);
		if (result == null || result.getNumberCloseCandidates() == 0) {
			return result;
		}
		CandidateAddress address = worldGeocoder.getIndexedCandidate(0, constraints);
		String main = m_address.getMainAddress();
		if (!StringUtilities.isEmpty(main)) {
			if (StringUtilities.equalStringsIgnoreCase(main, address.getAreaName3()) || StringUtilities.equalStringsIgnoreCase(main, address.getAreaName4())) {
				return result;
			}
		}
		// go through candidates and pull out best for each country and then order them and rank them
		List<CandidateAddress> candlist = compressList(worldGeocoder,Math.min(Math.min(result.getNumberCandidates(), MAX_XWG_SUGGESTIONS), result.getNumberCloseCandidates()), constraints);
		if (candlist.size() > 1) {
		    // Collections.sort is stable, so countries with equal rank keep the world geocoder's
		    // order.
		    Collections.sort(candlist, rankOnlyCandidateComparator);
		}
	    for (CandidateAddress candidateAddress : candlist) {
	    	String country = candidateAddress.getCountry();
	    	if (!suggestedCountries.contains(country)) {  // ignore previously added country
	    		if ("CAN".equalsIgnoreCase(country)) {  // only done for Canada
	    			// The custom string stays on the constraints until getWorldGeocoderSuggestions
	    			// restores it; checkCountries appends it to the main address for "CAN" only.
	    			constraints.setCustomString("CAN_KLUDGE", candidateAddress.getAreaName1());
	    			if (tempDebug) {
	    				System.out.println("setting can kludge to " + candidateAddress.getAreaName1());
	    			}
	    	 	    if (tempDebugFile) {
	    	    	    MMJLog.getLog().info("setting can kludge to " + candidateAddress.getAreaName1());
	    	    	}
	    		}
                 suggestedCountries.add(country);
	    	}
	   }
		return result;
	}

	/**
	 * Keeps one candidate per country. The first one seen is replaced only by a strictly lower
	 * CITYRANK. When only preferred countries are searched, other countries are never added.
	 */
	private List<CandidateAddress> compressList(IGeocoder defaultGeocoder, int numCands, IConstraints constraints) throws MapMarkerInternalException {
	    // go through candidates and pull out best for each country
		ArrayList<CandidateAddress> candlist = new ArrayList<CandidateAddress>();
       HashMap<String,Integer> countries = new HashMap<String,Integer>();
        for (int i = 0; i < numCands; i++) {
 	    	CandidateAddress candidateAddress = defaultGeocoder.getIndexedCandidate(i, constraints);
 	    	String country = candidateAddress.getCountry();
 	    	if (!countries.containsKey(country)) {
 	    		if (!settings.isSearchPreferredCountriesOnly() || settings.getPreferredCountriesList().contains(country)) {
	  	    		countries.put(country, candlist.size());
  	    	        candlist.add(candidateAddress);
	  	    	}
 	    	}
 	    	else {
 	    	    int idx = countries.get(country);
				CandidateAddress test = candlist.get(idx);
				// A result of 1 means the stored candidate has a higher rank number, so the new
				// one wins.
				if (rankOnlyCandidateComparator.compare(test, candidateAddress) == 1) {
					candlist.set(idx, candidateAddress);  // candidate address is better
				}
 	    	}
         }
		return candlist;
	}


	protected class CandidateCounts {
		int possibleCandidates;
		int possibleClose;
		int actualCount;
	}

	 /**
	  * Geocodes the shared address once per listed country by overwriting its country, and appends
	  * every candidate returned. An exception for one country is logged and the loop moves on to
	  * the next. The input country is restored at the end.
	  */
	 protected void checkCountries(List<String> countryList, int type, IConstraints constraints, CandidateCounts counts) {
		String realMain = m_address.getMainAddress();
		String canKludgeProv = constraints.getCustomString("CAN_KLUDGE");
		String canMain = m_address.getMainAddress();
		if(canKludgeProv != null && canMain != null) {
			StringBuilder  sb = new StringBuilder(canMain);
			sb.append(' ');
			sb.append(canKludgeProv);
			canMain = sb.toString();
		}
		if (tempDebugFile) {
			MMJLog.getLog().info("************");
			MMJLog.getLog().info("entry is " + realMain);
		}

		String defaultCode = settings.getDefaultGeocoderCountryCode();
		for (String country : countryList) {
		   boolean returnEarly = false;
           m_address.setCountry(country);
           boolean canKludge = "CAN".equalsIgnoreCase(country);
           if (canKludge) {
        	   m_address.setMainAddress(canMain);
           }
	          // The skip happens after the address country has already been set.
	          if (settings.isSearchPreferredCountriesOnly() && !settings.getPreferredCountriesList().contains(country)) {
		          if (canKludge) {
		        	  m_address.setMainAddress(realMain);
		          }
		          if(tempDebugFile) {
		        	  MMJLog.getLog().info("skipping non preferred country " + country);
		          }
		          continue;
		      }
			try {
				long starttime = System.currentTimeMillis();		    
				ClientGeocodeResponse countryCGR = m_geocoder.geocode(type, m_address, constraints);
			    long endtime = System.currentTimeMillis();
		        if (canKludge) {
	 			   m_address.setMainAddress(realMain);
				}
			     if (tempDebug) {
			    	 System.out.println(country + " took " + (endtime - starttime) + " ms.");
			    	 System.out.println("\tnum close:" + countryCGR.totalPossibleCloseMatchCandidates());
			     }
			     if (tempDebugFile) {
			    	 MMJLog.getLog().info(country + " took " + (endtime - starttime) + " ms.");
			    	 MMJLog.getLog().info("\tnum close:" + countryCGR.totalPossibleCloseMatchCandidates());
			     }
			    counts.possibleCandidates += countryCGR.totalPossibleCandidates();
			    counts.possibleClose += countryCGR.totalPossibleCloseMatchCandidates();
			    counts.actualCount += countryCGR.candidateCount();
			    // Saving the default country's counts and candidates here lets the default stage
			    // in geocodeAll reuse them without another geocode.
			    boolean countryIsDefault = StringUtilities.equalStringsIgnoreCase(defaultCode, country);
			    if (countryIsDefault) { // save results of default geocoding
				    defaultGeocoderTotalPossible = countryCGR.totalPossibleCandidates();
				    getDefaultGeocoderTotalPossibleClose = countryCGR.totalPossibleCloseMatchCandidates();
			    }
			    for(int i = 0; i < countryCGR.candidateCount(); i++){
				   CandidateAddress cand = countryCGR.candidateAt(i);
				   m_candidates.add(cand);
				   if (countryIsDefault) {
					   defaultGeocoderCandidates.add(cand);
				   }
				   if (!returnEarly) {
				      if (settings.isReturnOnFirstCloseStreetCandidates() && cand.isCloseMatch()) {
					          String pc = cand.getPrecisionCode(); 
				              // The street condition of return-on-first-close is tested as a
				              // precision code starting with 'S'. The rest of this country's
				              // candidates are still added before the loop stops.
				              if (pc != null && pc.charAt(0)== 'S') {  // got an early return condition
				            	  returnEarly = true;
				              }
				      }
				   }
			   }
			   if (returnEarly) {
				   break;
			   }		   
				
			} catch (Exception ex) {
		        if (canKludge) {
		        	m_address.setMainAddress(realMain);
		        }
		        MMJLog.getLog().error("country " + country + " threw exception", ex);
	            System.out.println("country " + country + " threw exception " + ex.getMessage());
				
			}
		}
		m_address.setCountry(m_originalCountry);  // reset original country
	}


	/**
	 * Orders by CITYRANK ascending, so a lower number sorts first. A missing rank counts as 11,
	 * which places it after ranks 1 to 10 and level with 11. A non-numeric rank makes
	 * Integer.valueOf throw.
	 */
	class RankOnlyCandidateComparator implements Comparator<CandidateAddress> {
	    public int compare(CandidateAddress o1, CandidateAddress o2) {
	    	String str1 = o1.getAdditionalFieldForKey("CITYRANK");
	    	String str2 = o2.getAdditionalFieldForKey("CITYRANK");
	    	int rank1 = 11;
	    	int rank2 = 11;
	    	if (str1 != null) {
	    	 rank1 = Integer.valueOf(str1);
	    	}
	    	if (str2 != null) {
	       rank2 = Integer.valueOf(str2);
	    	}
	    	if(rank1 > rank2) {
	    		return 1; // rank2 should be before rank1
	    	}
	    	else if (rank2 > rank1){
    	    	return -1; // rank1 should be before rank2
	    	}
	    	
	    	return 0;  // same rank
	    }
	}



}
