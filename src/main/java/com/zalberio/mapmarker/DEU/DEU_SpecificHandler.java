/*
 * Builds and checks the German geocoding handler. buildHandler creates a DEU_HandlerImpl, attaches
 * the input address, plugs in data, parsing, scoring, street, browse, intersection and geographic
 * components, and registers parse rules. It then enables the supported operations and installs a
 * matcher with candidate and intersection close-match filter rules. The static initializer runs
 * testit once when the class loads, building a handler for a bare DEU address and validating it,
 * and it logs a failure instead of throwing. Data manager initialization failures reach callers as
 * GeocodableAddressCreationException.
 */
package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.DEU.browse.DEU_BrowseFilter;
import com.zalberio.mapmarker.DEU.browse.DEU_BrowseGeocoder;
import com.zalberio.mapmarker.DEU.browse.DEU_BrowseHelper;
import com.zalberio.mapmarker.DEU.custom.DEU_CustomGeocoder;
import com.zalberio.mapmarker.DEU.dp.binary.DEU_DataManager;
import com.zalberio.mapmarker.DEU.filters.DEU_DictionaryPriorityCloseMatchFilter;
import com.zalberio.mapmarker.DEU.filters.DEU_StreetAddressFilter;
import com.zalberio.mapmarker.DEU.filters.LocalityFilterRule;
import com.zalberio.mapmarker.DEU.licensing.MMDEULicenseException;
import com.zalberio.mapmarker.DEU.matcher.DEU_CloseCandidateFilter;
import com.zalberio.mapmarker.DEU.matcher.DEU_MatchConstraintsConverter;
import com.zalberio.mapmarker.DEU.matcher.DEU_Matcher;
import com.zalberio.mapmarker.DEU.parser.DEU_ParseRuleHandler;
import com.zalberio.mapmarker.DEU.parser.DEU_PreParseHandler;
import com.zalberio.mapmarker.EMEA.EMEA_ParseHandler;
import com.zalberio.mapmarker.EMEA.parser.EMEA_Parser;
import com.zalberio.mapmarker.GeocodableAddressCreationException;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataManagerInitializationException;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.common.filters.IntersectionDictionaryBonusCloseMatchFilterRule;
import com.zalberio.mapmarker.core.CoreHandler;
import com.zalberio.mapmarker.core.FatalHandlerException;
import com.zalberio.mapmarker.core.HandlerValidator;
import com.zalberio.mapmarker.core.address.ICoreAddressGeocoder;
import com.zalberio.mapmarker.core.address.ICoreStreetGeocoder;
import com.zalberio.mapmarker.core.matcher.ICoreMatcher;
import com.zalberio.mapmarker.core.parser.ICoreParser;
import com.zalberio.mapmarker.core.parser.IParseRuleHandler;
import com.zalberio.mapmarker.utils.MMJLog;

public class DEU_SpecificHandler {

    static {
        try {
            testit();
        } catch (GeocodableAddressCreationException ex) {
            // Failure is only logged, so the class still loads, and later buildHandler calls can
            // fail again on their own.
            MMJLog.getLog().error("Unable to create DEU_SpecificHandler", ex);
        }
    }

    private static void testit() throws GeocodableAddressCreationException {
        // Create a basic input address for DEU
        Address addr = new AddressImpl();
        addr.setCountry("DEU");
        // Create the handler
        IHandler handler = buildHandler(addr);
        try {
            // The boolean flags select which checks HandlerValidator applies, and a
            // FatalHandlerException is wrapped with ERROR_HANDLER_INVALID.
            HandlerValidator.validateHandler(handler, false, true, false, false, false, false);
        }catch (FatalHandlerException ex){
        	throw new GeocodableAddressCreationException(MMExceptionCodes.ERROR_HANDLER_INVALID,ex);
        }
    }

    public static IHandler buildHandler(Address address) throws GeocodableAddressCreationException  {
        IHandler handler = null;
        try {
            // Create the handler
            handler = new DEU_HandlerImpl();
            handler.setInputAddress(address);

            // Set the subcomponents
            handler.setDataManager(new DEU_DataManager());
            // DEU_ScoringHelper.makeScoringAddress later reads the street characters to ignore
            // from these constants. DEU_ScoringAddress then uses them to tokenize pre addresses.
            handler.setMatcherConstants(new DEU_MatcherConstants());            
            ((CoreHandler)handler).setPreParseHandler(new DEU_PreParseHandler());
            ((CoreHandler)handler).setParseHandler(new EMEA_ParseHandler());
            handler.setCustomGeocoder(new DEU_CustomGeocoder());
            ((CoreHandler)handler).setGeocodeCustomSupported(true);
            handler.setLocalConstraintsHelper(new DEU_ConstraintsHelper());
            handler.setMatchConstraintsConverter(new DEU_MatchConstraintsConverter());
            handler.setParsedInputAddressHelper(new DEU_ParsedInputAddressHelper());
            ((ICoreMatcher)handler).setMatcherHandler(new DEU_MatcherHandler());
            ((ICoreStreetGeocoder)handler).setScoringHelper(new DEU_ScoringHelper());
            ((ICoreAddressGeocoder)handler).setStreetGeocoder(new DEU_StreetGeocoder(handler));
            ((CoreHandler)handler).setBrowseFilter(new DEU_BrowseFilter());
            ((CoreHandler)handler).setBrowseGeocoder(new DEU_BrowseGeocoder());
            ((CoreHandler)handler).setBrowseHelper(new DEU_BrowseHelper());
            ((CoreHandler)handler).setIntersectionHelper(new DEU_IntersectionHelper());
            ((CoreHandler)handler).setParser(new EMEA_Parser());
            // addParsingRules receives the whole handler, so it runs after this rule handler is
            // attached to it.
            IParseRuleHandler parse = new DEU_ParseRuleHandler();
            ((ICoreParser)handler).setRuleHandler(parse);
            // add the rules to the parse rule handler
            parse.addParsingRules(handler);
            ((CoreHandler)handler).setGeographicGeocoder(new DEU_GeographicGeocoder());

            // Set the access definitions
            handler.setGeocodePostalSupported(true);
            handler.setGeocodeGeographicSupported(true);
            handler.setGeocodeSupported(true);            
            handler.setBrowseSupported(true);
            
            // Add all filters
            ICloseMatchFilterRule[] candidateCloseMatchFilterRules = new ICloseMatchFilterRule[] {
            		new DEU_CloseCandidateFilter(),
            		new DEU_StreetAddressFilter(),
            		new LocalityFilterRule(),
            		new DEU_DictionaryPriorityCloseMatchFilter()};           
            
           // Intersection candidates use only the dictionary-bonus rule, while street candidates
           // get the four DEU rules listed above.
           ICloseMatchFilterRule[] intersectionCloseMatchFilterRules = new ICloseMatchFilterRule[] {new
						IntersectionDictionaryBonusCloseMatchFilterRule()
         	};  
           ((CoreHandler)handler).setMatcher(new DEU_Matcher(candidateCloseMatchFilterRules,intersectionCloseMatchFilterRules));
            
        } 
        catch (MMJEDataManagerInitializationException e) {
        	
        	// A licensing cause is reported with code 2200; any other data manager failure uses
        	// the data-manager-init code.
        	if (e.getCause() instanceof MMDEULicenseException){
				throw new GeocodableAddressCreationException(2200,e);
			}else{
				throw new GeocodableAddressCreationException(MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED,e);
			}
        }
        // Reached only when every step succeeded, so the returned handler is never null.
        return handler;
    }

}
