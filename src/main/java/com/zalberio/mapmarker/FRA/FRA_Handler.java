/*
 * Builds and wires the France geocoding handler. A new handler receives its input address, data
 * manager, matcher constants, ordered close-match filter rules, helper objects, geocoders and
 * parse rules, and then has its supported operations switched on. When the class is first
 * initialised, a static block builds a handler for an address carrying only the country code and
 * validates it. Data manager initialisation failures become GeocodableAddressCreationException,
 * and the data-access error code is kept when it can be found in the cause chain.
 */
package com.zalberio.mapmarker.FRA;

import com.zalberio.mapmarker.FRA.browse.FRA_BrowseGeocoder;
import com.zalberio.mapmarker.FRA.browse.FRA_BrowseHelper;
import com.zalberio.mapmarker.FRA.dp.binary.FRA_DataManager;
import com.zalberio.mapmarker.FRA.filters.AdditionalParserFieldsFilterRule;
import com.zalberio.mapmarker.FRA.filters.BetterCandidateFilterRule;
import com.zalberio.mapmarker.FRA.filters.BetterProperNameMatchFilterRule;
import com.zalberio.mapmarker.FRA.filters.BetterTownMatchFilterRule;
import com.zalberio.mapmarker.FRA.filters.DirectionalFilterRule;
import com.zalberio.mapmarker.FRA.filters.FRA_FinalDemoteDuplicateRecordsFilterRule;
import com.zalberio.mapmarker.FRA.filters.FRA_GeoAreaName4ScoreFilter;
import com.zalberio.mapmarker.FRA.filters.HouseNumberFilterRule;
import com.zalberio.mapmarker.FRA.filters.InputCompoundNumberFilterRule;
import com.zalberio.mapmarker.FRA.filters.PlaceNameFilterRule;
import com.zalberio.mapmarker.FRA.filters.RemoveEquidistantHouseNumberFilterRule;
import com.zalberio.mapmarker.FRA.filters.StreetTypeFilterRule;
import com.zalberio.mapmarker.FRA.filters.TighterRangeFilterRule;
import com.zalberio.mapmarker.FRA.matcher.FRA_MatchConstraintsConverter;
import com.zalberio.mapmarker.FRA.parser.FRA_ParseRuleHandler;
import com.zalberio.mapmarker.GeocodableAddressCreationException;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.dp.FatalDataAccessException;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataManagerInitializationException;
import com.zalberio.mapmarker.common.filters.DictionaryUserPriorityCloseMatchFilter;
import com.zalberio.mapmarker.common.filters.GeoAreaName4Filter;
import com.zalberio.mapmarker.common.filters.GeoBetterCandidateFilter;
import com.zalberio.mapmarker.common.filters.GeoDictionaryUserPriorityRule;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.common.filters.NoInputHousePreferSegmentOverPointHouseFilter;
import com.zalberio.mapmarker.common.filters.PostalDictionaryUserPriorityRule;
import com.zalberio.mapmarker.core.CoreHandler;
import com.zalberio.mapmarker.core.FatalHandlerException;
import com.zalberio.mapmarker.core.HandlerValidator;
import com.zalberio.mapmarker.core.address.ICoreStreetGeocoder;
import com.zalberio.mapmarker.core.matcher.CoreMatcher;
import com.zalberio.mapmarker.core.matcher.ICoreMatcher;
import com.zalberio.mapmarker.core.parser.ICoreParser;
import com.zalberio.mapmarker.core.parser.IParseRuleHandler;
import com.zalberio.mapmarker.utils.MMJLog;

/**
 * This class builds FRA data handlers.
 */
public class FRA_Handler extends CoreHandler {

	//static initializer that builds handler the first time the class is
	//referenced
    static {
    	// A failure during this check is only logged, so class initialisation completes and each
    	// later buildHandler call succeeds or fails on its own.
    	try {
    		testit();
    	}
    	catch (GeocodableAddressCreationException ex) {
    		MMJLog.getLog().error("Unable to create FRA_Handler", ex);
    	}
    }
    
	/**
	 * Private constructor to prevent creation
	 */
	private FRA_Handler() {
		}
	
	/**
	 * Runs the full build for an address with only the country set, then validates the handler. A
	 * FatalHandlerException from validation is rethrown wrapped with ERROR_HANDLER_INVALID.
	 */
	private static void testit() throws GeocodableAddressCreationException {
		Address addr = new AddressImpl();
		addr.setCountry("FRA");
		//Create the handler
		IHandler handler = buildHandler(addr);
		//validate it.
		try {
			HandlerValidator.validateHandler(handler, false, true, false, false, false, false);
		}
		catch (FatalHandlerException ex) {
			throw new GeocodableAddressCreationException(MMExceptionCodes.ERROR_HANDLER_INVALID, ex);
		}
	}
	
	/**
	 * Factory method for creating an FRA_Handler.
	 * @param address The input address.
	 * @return A fully initialized IHandler.
	 * @throws com.zalberio.mapmarker.GeocodableAddressCreationException If the handler cannot be built.
	 */
    public static IHandler buildHandler(final Address address) throws GeocodableAddressCreationException {
		try {
			// Each call creates a new handler and new instances of every component set on it
			// below.
			IHandler handler = new FRA_Handler();
			
			handler.setInputAddress(address);

			handler.setDataManager(new FRA_DataManager());

			handler.setMatcherConstants(new FRA_MatcherConstants());
			
			/*create arrays of filter rules*/

			final ICloseMatchFilterRule[] xsectRules = null;
			// Candidate close-match rules are handed to CoreMatcher in this order, while the
			// intersection rule array passed with them is null.
			final ICloseMatchFilterRule[] candRules = {
                    new BetterCandidateFilterRule(),
					new InputCompoundNumberFilterRule(),
                    new TighterRangeFilterRule(),
                    new NoInputHousePreferSegmentOverPointHouseFilter(),
					new DirectionalFilterRule(),
					new HouseNumberFilterRule(),
					new StreetTypeFilterRule(),
					new AdditionalParserFieldsFilterRule(),
					new BetterProperNameMatchFilterRule(),
					new PlaceNameFilterRule(),
                    new BetterTownMatchFilterRule(),
					new RemoveEquidistantHouseNumberFilterRule(),
					new DictionaryUserPriorityCloseMatchFilter(),
					new FRA_FinalDemoteDuplicateRecordsFilterRule() 
			};
			
			((CoreHandler)handler).setMatcher(new CoreMatcher(candRules, xsectRules));
			
			((CoreHandler)handler).setGeographicCentroidFilterRules(
					new ICloseMatchFilterRule[] {
											new GeoBetterCandidateFilter(),
											new FRA_GeoAreaName4ScoreFilter(),
											new GeoAreaName4Filter(), 
											new GeoDictionaryUserPriorityRule()
											}
											);
			
			((CoreHandler)handler).setPostalFilterRules(
					new ICloseMatchFilterRule[] { 
											new PostalDictionaryUserPriorityRule()
											}
											);
			
			//just create the helpers and inject them
			handler.setLocalConstraintsHelper(new FRA_LocalConstraintsHelper());
			((ICoreMatcher)handler).setMatcherHandler(new FRA_MatcherHandler());
			// The converter, scoring helper and parsed-input helper are injected here, before the
			// geocoders that run with this handler.
			handler.setMatchConstraintsConverter(new FRA_MatchConstraintsConverter());
			((ICoreStreetGeocoder)handler).setScoringHelper(new FRA_ScoringHelper());
			handler.setParsedInputAddressHelper(new FRA_ParsedInputAddressHelper());
			((ICoreStreetGeocoder)handler).setStreetSingleAddressGeocoder(new FRA_StreetSingleAddressGeocoder(handler));
			
			// FRA_AddressGeocoder later reads the street geocoder, matcher and centroid filters
			// back from this same handler, so those must already be set on it as above.
			handler.setAddressGeocoder(new FRA_AddressGeocoder());
			
			handler.setBrowseGeocoder(new FRA_BrowseGeocoder());
                    
			handler.setBrowseHelper(new FRA_BrowseHelper());
            
            ((CoreHandler)handler).setIntersectionHelper(new FRA_IntersectionHelper());
			
			// The rule handler is attached before addParsingRules is called, and that call
			// receives the handler so it can register rules on it.
			IParseRuleHandler parse = new FRA_ParseRuleHandler();
			
			((ICoreParser)handler).setRuleHandler(parse);
			
			parse.addParsingRules(handler);
			
			
			// Capability flags are set last, after every component is in place.
			handler.setGeocodePostalSupported(true);
			handler.setGeocodeGeographicSupported(true);
			handler.setGeocodeSupported(true);
			handler.setBrowseSupported(true);
			handler.setStandardizeSupported(true);

			return handler;
		}	catch (MMJEDataManagerInitializationException dmie) {
			Throwable t = dmie.getCause();
            // The data-access error code is kept only when the cause is a RuntimeException that
            // itself wraps a FatalDataAccessException. Any other cause is reported as
            // ERROR_GAC_DATA_MANAGER_INIT_FAILED with the original exception attached.
            if (t instanceof RuntimeException && t.getCause() instanceof FatalDataAccessException) {
            	final FatalDataAccessException dex = (FatalDataAccessException)t.getCause();
                throw new GeocodableAddressCreationException(dex.getErrorCode(), dex);
            } else {
                throw new GeocodableAddressCreationException(MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED, dmie);
            }
        }
	}
}
