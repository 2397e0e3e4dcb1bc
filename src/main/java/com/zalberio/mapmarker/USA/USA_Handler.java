/*
 * Assembles a CoreHandler subclass wired with USA-specific parts. buildHandler creates the
 * handler, switches on each supported operation, attaches the data manager, geocoders, matchers,
 * parser pieces and helpers, and then installs five geographic-centroid close-match filter rules.
 * A static initializer runs one trial build when the class loads, so a setup failure is logged at
 * that point instead of stopping the class from loading. Two initialization exceptions raised
 * during wiring are converted into GeocodableAddressCreationException, each with its own error
 * code.
 */
package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.GeocodableAddressCreationException;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.USA.dp.binary.USA_DataManager;
import com.zalberio.mapmarker.USA.filters.GeoCentroidDuplicatesFilter;
import com.zalberio.mapmarker.USA.filters.GeoCentroidPickBetterRankingCityCloseMatchFilterRule;
import com.zalberio.mapmarker.USA.filters.GeoCentroidPickBetweenCitiesCloseMatchFilterRule;
import com.zalberio.mapmarker.USA.filters.GeoCentroidPreferBetterCentroid;
import com.zalberio.mapmarker.USA.filters.GeoCentroidPreferMatchingStateFilter;
import com.zalberio.mapmarker.USA.matcher.USA_MatchConstraintsConverter;
import com.zalberio.mapmarker.USA.matcher.USA_MatcherConstants;
import com.zalberio.mapmarker.USA.parser.USAParserInitException;
import com.zalberio.mapmarker.USA.parser.USA_ParseHelper;
import com.zalberio.mapmarker.USA.parser.USA_ParseRuleHandler;
import com.zalberio.mapmarker.USA.postal.USA_PostalMatcher;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataManagerInitializationException;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.core.CoreHandler;
import com.zalberio.mapmarker.core.address.ICoreAddressGeocoder;
import com.zalberio.mapmarker.core.address.ICoreStreetGeocoder;
import com.zalberio.mapmarker.core.geographic.ICoreGeographicCentroidFilter;
import com.zalberio.mapmarker.core.matcher.ICoreMatcher;
import com.zalberio.mapmarker.core.parser.ICoreParser;
import com.zalberio.mapmarker.core.parser.IParseRuleHandler;
import com.zalberio.mapmarker.core.postal.ICorePostalGeocoder;
import com.zalberio.mapmarker.core.standardize.ICoreStandardizeGeocoder;
import com.zalberio.mapmarker.utils.MMJLog;

/**
 * Builds a handler populated with the USA-specific geocoders, matchers,
 * parsers and helpers used for USA-based geocoding operations.
 */

public class USA_Handler extends CoreHandler 
{
    /**
     * Runs once when the class is initialized. A GeocodableAddressCreationException from the trial
     * build is logged as fatal and swallowed, so loading continues, and every later buildHandler
     * call still does its own full build.
     */
    static
    {
        try 
        {
            testit();
        }
        catch(GeocodableAddressCreationException e)
        {
            MMJLog.getLog().fatal("Unable to create USA_Handler", e);
        }
    }
    
    /**
     * Builds a handler for a bare address whose only set value is the country "USA", then discards
     * the result.
     */
    private static void testit() 
    throws GeocodableAddressCreationException
    {
        AddressImpl  addr = new AddressImpl();
        
        addr.setCountry("USA");
        buildHandler(addr);
    }
	
    /**
     * Package-private, so code outside this package can only obtain instances through
     * buildHandler.
     */
    USA_Handler()
    {
    }

	
    /**
     * Each call creates a new handler with new component instances and stores inputAddress as
     * given. It either returns a non-null handler or throws.
     */
    public static IHandler buildHandler(Address inputAddress) 
        throws GeocodableAddressCreationException
    {
        IHandler handler = null;
                
        try 
        {
            handler = new USA_Handler();
            
            handler.setGeocodeSupported(true);
            handler.setGeocodePostalSupported(true);
            handler.setGeocodeGeographicSupported(true);
            handler.setGeocodeCustomSupported(true);
            handler.setBrowseSupported(true);
            handler.setStandardizeSupported(true);
            handler.setInputAddress(inputAddress);
            handler.setDataManager(new USA_DataManager());
            handler.setCustomGeocoder(new USA_CustomGeocoder());
            // From here on, several setters are reached by casting the handler to core interfaces
            // such as ICoreAddressGeocoder and ICoreMatcher. These casts require the handler to
            // implement those interfaces. A ClassCastException would escape the method, because
            // only the two initialization exceptions are caught.
            handler.setAddressGeocoder(new USA_AddressGeocoder());
            ((ICoreAddressGeocoder)handler).setMatcher(new USA_Matcher());
            ((ICoreMatcher)handler).setMatcherHandler(new USA_MatcherHandler());
            handler.setGeographicGeocoder(new USA_GeographicGeocoder());
            handler.setMatchConstraintsConverter(new USA_MatchConstraintsConverter());
            ((ICoreStandardizeGeocoder)handler).setStandardizeHelper(new USA_StandardizeHelper());
            handler.setLocalConstraintsHelper(new USA_LocalConstraintsHelper());
            ((ICoreStreetGeocoder)handler).setScoringHelper(new USA_ScoringHelper());
            handler.setBrowseHelper(null);
            handler.setMatcherConstants(new USA_MatcherConstants());
            handler.setParseHandler(new USA_ParseHandler());
            ((ICorePostalGeocoder)handler).setPostalMatcher(new USA_PostalMatcher());
            ((ICoreAddressGeocoder)handler).setStreetGeocoder(new USA_StreetGeocoder(handler));
            // The rule handler is attached to the handler before addParsingRules is called with
            // that same handler.
            IParseRuleHandler parseRuleHandler = new USA_ParseRuleHandler();
            ((ICoreParser)handler).setRuleHandler(parseRuleHandler);
            parseRuleHandler.addParsingRules(handler);
            ((ICoreParser)handler).setParseHelper(new USA_ParseHelper());
			((ICoreParser)handler).getPreParseHandler().setCheckDataFlag(0);

            // The five rules are handed over as one array, and the filter receives them in this
            // array order.
            ICloseMatchFilterRule rules[] = new ICloseMatchFilterRule[5];
            
            rules[0] = new GeoCentroidPreferBetterCentroid();
            rules[1] = new GeoCentroidDuplicatesFilter();
            rules[2] = new GeoCentroidPreferMatchingStateFilter();
            rules[3] = new GeoCentroidPickBetweenCitiesCloseMatchFilterRule();
            rules[4] = new GeoCentroidPickBetterRankingCityCloseMatchFilterRule();
            
            ((ICoreGeographicCentroidFilter)handler).setGeographicCentroidFilterRules(rules);
        }
        catch (USAParserInitException e)
        {
            // A parser setup failure becomes ERROR_GAC_PARSER_INIT_FAILED, with the original
            // exception kept as the cause.
            throw new GeocodableAddressCreationException(MMExceptionCodes.ERROR_GAC_PARSER_INIT_FAILED, e);
        }
        catch (MMJEDataManagerInitializationException e)
        {
            // A data manager setup failure becomes ERROR_GAC_DATA_MANAGER_INIT_FAILED, again
            // keeping the cause.
            throw new GeocodableAddressCreationException(MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED, e);
        }
        return handler;
    }
}
