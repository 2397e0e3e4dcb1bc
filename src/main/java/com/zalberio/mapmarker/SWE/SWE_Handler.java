/*
 * Assembles a fresh handler for each input address in one static call. It sets the data manager,
 * the matcher with its close match filters, the geographic and postal filter rules, the helpers
 * and the parse rules, then turns on the supported operations. A data manager that fails to start
 * surfaces as a GeocodableAddressCreationException.
 */
package com.zalberio.mapmarker.SWE;

import com.zalberio.mapmarker.GeocodableAddressCreationException;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.SWE.dp.binary.SWE_DataManager;
import com.zalberio.mapmarker.SWE.filters.BetterAreaName3ScoreFilter;
import com.zalberio.mapmarker.SWE.filters.BetterAreaName4ScoreFilter;
import com.zalberio.mapmarker.SWE.filters.BetterPreDirectionalScoreFilter;
import com.zalberio.mapmarker.SWE.filters.GeographicAN3inAN4FilterRule;
import com.zalberio.mapmarker.SWE.filters.GeographicAreaNameFilterRule;
import com.zalberio.mapmarker.SWE.filters.GeographicCentroidFilterRule;
import com.zalberio.mapmarker.SWE.filters.LocalityStreetFilter;
import com.zalberio.mapmarker.SWE.filters.PickByHouseNumberRule;
import com.zalberio.mapmarker.SWE.filters.PostcodeMatchFilterRule;
import com.zalberio.mapmarker.SWE.filters.UnusualStreetNameFilterRule;
import com.zalberio.mapmarker.SWE.parser.SWE_ParseRuleHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataManagerInitializationException;
import com.zalberio.mapmarker.common.filters.DictionaryUserPriorityCloseMatchFilter;
import com.zalberio.mapmarker.common.filters.GeoDictionaryUserPriorityRule;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.common.filters.PostalDictionaryUserPriorityRule;
import com.zalberio.mapmarker.core.CoreHandler;
import com.zalberio.mapmarker.core.matcher.CoreMatcher;
import com.zalberio.mapmarker.core.parser.IParseRuleHandler;

/**
 * Builds the handlers of Swedish addresses: the core geocoders with the Swedish parse rules,
 * scoring, matcher handler, close match filters and dictionaries.
 */
public class SWE_Handler extends CoreHandler {

    /**
     * Private, so a handler can only be obtained fully configured through buildHandler.
     */
    private SWE_Handler() {
    }

    public static IHandler buildHandler(Address address) throws GeocodableAddressCreationException {
        try {
            SWE_Handler handler = new SWE_Handler();
            // Each call configures a new handler around its own input address, so no handler state
            // is shared between addresses.
            handler.setInputAddress(address);
            handler.setDataManager(new SWE_DataManager());

            // The close match filters go in as one ordered array, ending with the dictionary user
            // priority filter. The matcher's second argument is null.
            handler.setMatcher(new CoreMatcher(new ICloseMatchFilterRule[] {
                    new PostcodeMatchFilterRule(),
                    new BetterAreaName3ScoreFilter(),
                    new BetterAreaName4ScoreFilter(),
                    new LocalityStreetFilter(),
                    new BetterPreDirectionalScoreFilter(),
                    new UnusualStreetNameFilterRule(),
                    new PickByHouseNumberRule(),
                    new DictionaryUserPriorityCloseMatchFilter() }, null));
            // Geographic centroid candidates get their own rule list, which also ends with a
            // dictionary user priority rule.
            handler.setGeographicCentroidFilterRules(new ICloseMatchFilterRule[] {
                    new GeographicCentroidFilterRule(),
                    new GeographicAreaNameFilterRule(),
                    new GeographicAN3inAN4FilterRule(),
                    new GeoDictionaryUserPriorityRule() });
            // Postal candidates are filtered only by dictionary user priority.
            handler.setPostalFilterRules(new ICloseMatchFilterRule[] { new PostalDictionaryUserPriorityRule() });

            handler.setMatcherHandler(new SWE_MatcherHandler());
            handler.setScoringHelper(new SWE_ScoringHelper());
            handler.setParsedInputAddressHelper(new SWE_ParsedInputAddressHelper());

            IParseRuleHandler parse = new SWE_ParseRuleHandler();
            // The rule handler is stored on the handler first and then asked to add its parsing
            // rules to that same handler.
            handler.setRuleHandler(parse);
            parse.addParsingRules(handler);

            // All five operation flags are enabled: postal, geographic, street geocoding, browse
            // and standardize.
            handler.setGeocodePostalSupported(true);
            handler.setGeocodeGeographicSupported(true);
            handler.setGeocodeSupported(true);
            handler.setBrowseSupported(true);
            handler.setStandardizeSupported(true);
            return handler;
        } catch (MMJEDataManagerInitializationException e) {
            // The data manager failure is reported with ERROR_GAC_DATA_MANAGER_INIT_FAILED, the
            // same code SWEGeocodableAddressFactory uses when resetting the data manager fails.
            throw new GeocodableAddressCreationException(MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED, e);
        }
    }
}
