/*
 * Assembles and validates the Finland geocoding handler. The static initializer first builds and
 * validates a test handler through testit, then loads the shared soundex from two properties
 * files; if validation throws, the error is logged and the soundex is never created, so m_soundex
 * stays null. buildHandler creates a fresh handler for each address and plugs in the Finland and
 * EMEA parts for data access, parsing, matching, scoring, browse, intersections and postal lookup.
 * It then enables the geocode modes. The soundex lives in one static field, so every handler built
 * here shares it, and setSoundex replaces it for all of them.
 */
package com.zalberio.mapmarker.FIN;

import com.zalberio.mapmarker.EMEA.EMEA_ParseHandler;
import com.zalberio.mapmarker.EMEA.matcher.EMEA_MatchConstraintsConverter;
import com.zalberio.mapmarker.EMEA.parser.EMEA_Parser;
import com.zalberio.mapmarker.FIN.browse.FIN_BrowseFilter;
import com.zalberio.mapmarker.FIN.browse.FIN_BrowseGeocoder;
import com.zalberio.mapmarker.FIN.browse.FIN_BrowseHelper;
import com.zalberio.mapmarker.FIN.custom.FIN_CustomGeocoder;
import com.zalberio.mapmarker.FIN.dp.binary.FIN_DataManager;
import com.zalberio.mapmarker.FIN.parser.FIN_ParseRuleHandler;
import com.zalberio.mapmarker.FIN.parser.FIN_PreParseHandler;
import com.zalberio.mapmarker.FIN.postal.FIN_PostalMatcher;
import com.zalberio.mapmarker.GeocodableAddressCreationException;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataManagerInitializationException;
import com.zalberio.mapmarker.common.filters.DictionaryBonusCloseMatchFilterRule;
import com.zalberio.mapmarker.common.filters.DictionaryUserPriorityCloseMatchFilter;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.common.filters.IntersectionDictionaryBonusCloseMatchFilterRule;
import com.zalberio.mapmarker.core.CoreHandler;
import com.zalberio.mapmarker.core.FatalHandlerException;
import com.zalberio.mapmarker.core.HandlerValidator;
import com.zalberio.mapmarker.core.address.ICoreAddressGeocoder;
import com.zalberio.mapmarker.core.address.ICoreStreetGeocoder;
import com.zalberio.mapmarker.core.matcher.CoreMatcher;
import com.zalberio.mapmarker.core.matcher.ICoreMatcher;
import com.zalberio.mapmarker.core.parser.ICoreParser;
import com.zalberio.mapmarker.core.parser.IParseRuleHandler;
import com.zalberio.mapmarker.generic.soundex.ExtendedCharacters;
import com.zalberio.mapmarker.generic.soundex.GenericSoundex;
import com.zalberio.mapmarker.utils.MMJLog;

public class FIN_Handler extends CoreHandler {

	private static Soundex m_soundex;
		
	static
	{
		try {			
			// Validation runs before the soundex is loaded, so any
			// GeocodableAddressCreationException it throws skips both lines below.
			testit();
			ExtendedCharacters extendedChar = new ExtendedCharacters("com/zalberio/mapmarker/generic/soundex/FINExtenedeCharacter.properties");			
			m_soundex = new GenericSoundex("com/zalberio/mapmarker/generic/soundex/FINSoundex.properties", extendedChar);			
		} catch (GeocodableAddressCreationException ex) {
			MMJLog.getLog().error("Unable to create FIN_Handler", ex);
		}	
	}
	
	/**
	 * Builds a handler for a bare address whose only value is the country, then checks it with
	 * HandlerValidator. A FatalHandlerException is wrapped as ERROR_HANDLER_INVALID so that the
	 * static initializer's single catch handles it.
	 */
	private static void testit() throws GeocodableAddressCreationException {
		AddressImpl addr = new AddressImpl();
		addr.setCountry("FIN");
		IHandler handler = buildHandler(addr);
		// verify the handler
		try {
			HandlerValidator.validateHandler(handler, false, true, false, false, false, false);
		} catch (FatalHandlerException ex) {
			throw new GeocodableAddressCreationException(MMExceptionCodes.ERROR_HANDLER_INVALID, ex);
		}
	}
	
	/**
	 * Only a data manager start-up failure is caught here, and it is rethrown as
	 * ERROR_GAC_DATA_MANAGER_INIT_FAILED; no partly built handler is returned.
	 */
	public static IHandler buildHandler(Address address) throws GeocodableAddressCreationException {
		FIN_Handler handler = null;

        try {
            // The input address is set first, before any of the helper components are attached.
            handler = new FIN_Handler();
            handler.setInputAddress(address);

            //  Set dataprep for generic databases
            handler.setDataManager(new FIN_DataManager());      // may throw MMJEDataManagerInitializationException
            //  Set custom constants for generic databases
            handler.setMatcherConstants(new FIN_MatcherConstants());
            //  Set preParse for generic database
            handler.setPreParseHandler(new FIN_PreParseHandler());
            //  Set Parse for generic database
            handler.setParseHandler(new EMEA_ParseHandler());
            //  Set the custom geocoder used for Geocode (base class: Geocode) method processing.
            handler.setCustomGeocoder(new FIN_CustomGeocoder());
            // Custom Geocode support is switched on together with the custom geocoder on the line
            // above.
            handler.setGeocodeCustomSupported(true);    //we now have Geocode support
            //  Set internal contraints helper for generic database
            handler.setLocalConstraintsHelper(new FIN_ConstraintsHelper());
            //  Set internal match constraints converter for generic database
            handler.setMatchConstraintsConverter(new EMEA_MatchConstraintsConverter());
            //  Set InternalParseAddress Helper for generic database
            handler.setParsedInputAddressHelper(new FIN_ParsedInputAddressHelper());
            //  Set matcher handler
            handler.setMatcherHandler(new FIN_MatcherHandler());
            //  Set Scoring Helper for finland schema
            handler.setScoringHelper(new FIN_ScoringHelper());
            //  Set streetGeocoder
            handler.setStreetGeocoder(new FIN_StreetGeocoder(handler));
            //  Set Browse Components
            handler.setBrowseFilter(new FIN_BrowseFilter());
            handler.setBrowseHelper(new FIN_BrowseHelper());
            handler.setBrowseGeocoder(new FIN_BrowseGeocoder());
            // Set Intersection Helper
            handler.setIntersectionHelper(new FIN_IntersectionHelper());
            //  Set the parser
            handler.setParser(new EMEA_Parser());
            // set soundex classes
            handler.setSoundex(m_soundex);
            // Setup parser
            IParseRuleHandler parse = new FIN_ParseRuleHandler();
            // The rule handler is registered before addParsingRules runs, so the rules are added
            // to a handler that already holds its rule handler.
            handler.setRuleHandler(parse);
            parse.addParsingRules(handler);
			// Additional Support
			handler.setGeocodePostalSupported(true);
            handler.setGeocodeGeographicSupported(true);
            handler.setGeocodeSupported(true);
            handler.setBrowseSupported(true);
			
			
			// Postal matching uses the Finland matcher, which is separate from the candidate
			// matcher set below.
			handler.setPostalMatcher(new FIN_PostalMatcher());
            
            // Matching classes
            // Set Score Rules
            ICloseMatchFilterRule[] candidateCloseMatchFilterRules = new ICloseMatchFilterRule[]{
                new DictionaryBonusCloseMatchFilterRule(),
                new DictionaryUserPriorityCloseMatchFilter()
                };
            // Candidate matches are filtered with the dictionary bonus and user priority rules,
            // while intersection matches use only the intersection dictionary bonus rule.
            ICloseMatchFilterRule[] intersectionCloseMatchFilterRules = new ICloseMatchFilterRule[] {
                new IntersectionDictionaryBonusCloseMatchFilterRule()
                };
            handler.setMatcher(new CoreMatcher(candidateCloseMatchFilterRules, intersectionCloseMatchFilterRules));
            
			return handler;

		} catch (MMJEDataManagerInitializationException e) {
			throw new GeocodableAddressCreationException(MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED, e);
		}    
	}
	
    /**
     * Returns the static soundex shared by all handlers, which is null if the static initializer
     * failed.
     */
    public Soundex getSoundex() {
    	return m_soundex;
    }
    public void setSoundex(Soundex soundex) {
    	m_soundex = soundex;
    }
}
