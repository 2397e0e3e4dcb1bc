/*
 * Assembles the Swiss geocoding handler. buildHandler pre-parses the input address, then wires a
 * CHE_HandlerImpl with Swiss data, parsing, scoring, browse, intersection and matching components,
 * and returns it as an IHandler. Three language soundex instances (German, French, Italian) are
 * built once when the class loads. On every build they are handed to the shared CHESwissSoundex
 * instance, keyed by language code. On first class initialisation, a static block builds a handler
 * for a bare "CHE" address and runs it through HandlerValidator, logging rather than rethrowing
 * any failure.
 */
package com.zalberio.mapmarker.CHE;

import com.zalberio.mapmarker.CHE.browse.CHE_BrowseFilter;
import com.zalberio.mapmarker.CHE.browse.CHE_BrowseGeocoder;
import com.zalberio.mapmarker.CHE.custom.CHE_CustomGeocoder;
import com.zalberio.mapmarker.CHE.dp.binary.CHE_DataManager;
import com.zalberio.mapmarker.CHE.filters.CloserHouseFilterRule;
import com.zalberio.mapmarker.CHE.filters.ComparePrefixFilterRule;
import com.zalberio.mapmarker.CHE.filters.LocalityFilterRule;
import com.zalberio.mapmarker.CHE.filters.MatchingHouseFilter;
import com.zalberio.mapmarker.CHE.filters.NoInputPostcodeFilterRule;
import com.zalberio.mapmarker.CHE.filters.PerfectCityFilterRule;
import com.zalberio.mapmarker.CHE.filters.PerfectPostcodeFilterRule;
import com.zalberio.mapmarker.CHE.filters.PerfectPreAddressFilterRule;
import com.zalberio.mapmarker.CHE.filters.PerfectStreetFilterRule;
import com.zalberio.mapmarker.CHE.filters.PreferHouseLevelMatchFilterRule;
import com.zalberio.mapmarker.CHE.filters.StreetTypeFilterRule;
import com.zalberio.mapmarker.CHE.matcher.CHE_MatchConstraintsConverter;
import com.zalberio.mapmarker.CHE.parser.CHE_ParseRuleHandler;
import com.zalberio.mapmarker.CHE.parser.CHE_PreParseHandler;
import com.zalberio.mapmarker.EMEA.EMEA_ParseHandler;
import com.zalberio.mapmarker.EMEA.parser.EMEA_Parser;
import com.zalberio.mapmarker.GeocodableAddressCreationException;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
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

import java.util.HashMap;

public class CHE_SpecificHandler {
	/**
	 * Extended-character tables are loaded from classpath property resources and passed to the
	 * matching soundex below. Static fields initialise in textual order, so these must stay above
	 * the soundex fields or the soundex constructors would receive null.
	 */
	private static final ExtendedCharacters germanextendedCharacters = new ExtendedCharacters("com/zalberio/mapmarker/CHE/parser/DEUExtendedCharacters.properties");
	private static final ExtendedCharacters frenchextendedCharacters = new ExtendedCharacters("com/zalberio/mapmarker/CHE/parser/FRAExtendedCharacters.properties");
	private static final ExtendedCharacters italianextendedCharacters = new ExtendedCharacters("com/zalberio/mapmarker/CHE/parser/ITAExtendedCharacters.properties");
	
	/**
	 * One soundex per Swiss language. Every handler built reuses these same instances through the
	 * map set on CHESwissSoundex.
	 */
	private static GenericSoundex GERMANSOUNDEX = new GenericSoundex("com/zalberio/mapmarker/CHE/parser/DEUSoundex.properties",germanextendedCharacters);
	private static GenericSoundex FRENCHSOUNDEX = new GenericSoundex("com/zalberio/mapmarker/CHE/parser/FRASoundex.properties",frenchextendedCharacters);
	private static GenericSoundex ITALIANSOUNDEX = new GenericSoundex("com/zalberio/mapmarker/CHE/parser/ITASoundex.properties",italianextendedCharacters);

	static {
		// Runs at class initialisation, after the static fields above are set. A failing
		// validation is only logged, so the class still loads and buildHandler stays callable.
		try {
			testit();			
		} catch( GeocodableAddressCreationException ex ) {
			MMJLog.getLog().error( "Unable to create CHE_SpecificHandler",ex );
		}
	}

	/**
	 * Builds a handler for an address that carries only the country "CHE" and validates it. A
	 * FatalHandlerException from validation is wrapped in a GeocodableAddressCreationException
	 * with ERROR_HANDLER_INVALID, which the static block logs.
	 */
	private static void testit() throws GeocodableAddressCreationException {
		Address addr = new AddressImpl();
		addr.setCountry("CHE");
		IHandler handler = CHE_SpecificHandler.buildHandler( addr );
		try {
			HandlerValidator.validateHandler( handler, 
												false, 
												true, 
												false, 
												false, 
												false, 
												false );
		} catch( FatalHandlerException ex ) {
			throw new GeocodableAddressCreationException( MMExceptionCodes.ERROR_HANDLER_INVALID, ex );
		}

	}
	
	/**
	 * Creates a new handler for one input address, clears genericField4 on that address and stores
	 * the address as the handler's input. The handler variable stays null until CHE_HandlerImpl is
	 * constructed.
	 */
	public static IHandler buildHandler( Address address ) throws GeocodableAddressCreationException
	{
		CHE_Handler handler = null;
		try {
		
			CHE_PreParseHandler m_preParseHandler = new CHE_PreParseHandler();
			handler = new CHE_HandlerImpl();
			// the preParse will set preParsedAddress Appropriately
			if( address.getGenericField4() != null &&
			(address.getGenericField4().length() != 0) )
			{
				// A non-empty genericField4 carries the geocode type as a decimal integer; for
				// example "2" becomes 2. The field is then set to null before pre-parsing, so
				// preParse and all later steps see it as empty.
				handler.setGeocodeTypeForParsing( Integer.parseInt(address.getGenericField4()) );
				address.setGenericField4(null);
			}
	
			// Pre-parsing runs before the input address, data manager and parsers are attached, so
			// it works on the raw address and the bare handler.
			m_preParseHandler.preParse( address, handler );
			// CHESwissSoundex is obtained as a shared instance, so replacing its map here affects
			// every user of that instance. The map always holds the same three static soundex
			// objects, keyed DEU, FRA and ITA.
			CHESwissSoundex soundex = CHESwissSoundex.getSoundexInstance();
			
			HashMap soundexMap =  new HashMap();
			soundexMap.put("DEU",GERMANSOUNDEX);
			soundexMap.put("FRA",FRENCHSOUNDEX);
			soundexMap.put("ITA",ITALIANSOUNDEX);
			soundex.setSoundexMap( soundexMap );
			// set the input address
			handler.setInputAddress( address );
			// From here on the handler is cast to CoreHandler, ICoreStreetGeocoder,
			// ICoreAddressGeocoder, ICoreMatcher and ICoreParser. CHE_HandlerImpl must implement
			// all of them, or a ClassCastException ends the build.
			handler.setDataManager(new CHE_DataManager());
			
			// create a handler for CHE_MatcherConstants
			handler.setMatcherConstants( new CHE_MatcherConstants() );
			((CoreHandler) handler).setParseHandler(new EMEA_ParseHandler());
			
			// Geocode Custom's geocoder
			handler.setCustomGeocoder( new CHE_CustomGeocoder() );
			((CoreHandler) handler).setGeocodeCustomSupported( true );
	
			// create a MatchConstraints helper for converting match constraints to local constraints (hnrscoretreshold, etc)
			handler.setLocalConstraintsHelper( new CHE_ConstraintsHelper() );
			handler.setMatchConstraintsConverter( new CHE_MatchConstraintsConverter() );
	
			// set the scoring helper
			((ICoreStreetGeocoder) handler).setScoringHelper( new CHE_ScoringHelper() );
	
			// Set the CHE_StreetGeocoder
			((ICoreAddressGeocoder) handler).setStreetGeocoder( new CHE_StreetGeocoder(handler) );
	
			// create the browse filter
			((CoreHandler) handler).setBrowseFilter( new CHE_BrowseFilter() );
	
			// create the browse helper
			((CoreHandler) handler).setBrowseHelper( new CHE_BrowseHelper() );
	
			// create the browse geocoder
			((CoreHandler) handler).setBrowseGeocoder( new CHE_BrowseGeocoder() );
	
			// create the intersection helper
			((CoreHandler) handler).setIntersectionHelper( new CHE_IntersectionHelper() );
	
			((CoreHandler) handler).setParser( new EMEA_Parser() );
	
			((CoreHandler) handler).setPreParseHandler( handler.getPreParseHandler() );
	
			((ICoreMatcher) handler).setMatcherHandler( handler.getMatcherHandler() );
	
			// The parse rule handler is built from the handler's current country code, and
			// addParsingRules registers its rules on the handler. CHE_StreetSingleAddressGeocoder
			// later replaces it with one built for the best-scoring language.
			IParseRuleHandler parse= new CHE_ParseRuleHandler(handler.getCountryCode());
			((ICoreParser) handler).setRuleHandler( parse );
			parse.addParsingRules( handler );
			handler.setParsedInputAddressHelper( new CHE_ParsedInputAddressHelper() );
			// Capability flags for postal, geographic, standard geocoding and browsing, all
			// switched on for Switzerland.
			handler.setGeocodePostalSupported( true );
			handler.setGeocodeGeographicSupported( true );
			handler.setGeocodeSupported( true );
			handler.setBrowseSupported( true );
			// assign the matcher with its close match filter rules
			// caution this becomes order depended
			ICloseMatchFilterRule[] candidateCloseMatchFilterRules={
					new StreetTypeFilterRule(),
					new PerfectCityFilterRule(),
					new PreferHouseLevelMatchFilterRule(),
					new CloserHouseFilterRule(),
					new PerfectPostcodeFilterRule(),
					new ComparePrefixFilterRule(),
					new PerfectStreetFilterRule(),
					new LocalityFilterRule(),
					new NoInputPostcodeFilterRule(),
					new MatchingHouseFilter(),
					new PerfectPreAddressFilterRule(),
					new DictionaryBonusCloseMatchFilterRule(),
					new DictionaryUserPriorityCloseMatchFilter()
			};
			// Intersection candidates use their own rule list, separate from the street candidate
			// rules above. Both arrays go to CoreMatcher in one constructor call.
			ICloseMatchFilterRule[] intersectionCloseMatchFilterRules={
					new IntersectionDictionaryBonusCloseMatchFilterRule()
			};
			// The matcher is the last component attached, after every other component and flag is
			// in place.
			handler.setMatcher(new CoreMatcher(candidateCloseMatchFilterRules,
											   intersectionCloseMatchFilterRules));
			
		} catch( MMJEDataManagerInitializationException e ) {
			// Only data-manager initialisation failures are translated here, with
			// ERROR_GAC_DATA_MANAGER_INIT_FAILED. Other exceptions propagate unchanged, such as a
			// NumberFormatException from a non-numeric genericField4.
			throw new GeocodableAddressCreationException( MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED, e );
		}
		return handler;
	}	
}
