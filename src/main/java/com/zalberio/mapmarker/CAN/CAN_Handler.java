/*
 * Builds a geocoding handler for one Canadian input address. buildHandler turns on street, postal
 * and geographic geocoding, attaches the Canadian data manager and each Canadian helper to the
 * core handler, and installs the parse rules last. The only checked failure is the data manager
 * failing to open, which becomes an address creation error.
 */
package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.CAN.dp.binary.CAN_DataManager;
import com.zalberio.mapmarker.CAN.parser.CAN_ParseHelper;
import com.zalberio.mapmarker.CAN.parser.CAN_ParseRuleHandler;
import com.zalberio.mapmarker.GeocodableAddressCreationException;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataManagerInitializationException;
import com.zalberio.mapmarker.core.CoreHandler;
import com.zalberio.mapmarker.core.parser.IParseRuleHandler;

/**
 * The handler of Canadian addresses: the core geocoders run with the Canadian
 * data manager, parse rules, scoring, matcher and constraints.
 */
public class CAN_Handler extends CoreHandler
{
	/**
	 * Package-private, so code elsewhere gets a handler only through buildHandler, which sets
	 * every part.
	 */
	CAN_Handler()
	{
	}

	public static IHandler buildHandler(Address inputAddress) throws GeocodableAddressCreationException
	{
		try
		{
			CAN_Handler handler = new CAN_Handler();
			handler.setGeocodeSupported(true);
			handler.setGeocodePostalSupported(true);
			handler.setGeocodeGeographicSupported(true);
			handler.setInputAddress(inputAddress);
			handler.setDataManager(new CAN_DataManager());   // may throw MMJEDataManagerInitializationException
			handler.setMatcher(new CAN_Matcher());
			handler.setMatcherHandler(new CAN_MatcherHandler());
			handler.setMatchConstraintsConverter(new CAN_MatchConstraintsConverter());
			handler.setLocalConstraintsHelper(new CAN_LocalConstraintsHelper());
			handler.setScoringHelper(new CAN_ScoringHelper());
			handler.setStreetSingleAddressGeocoder(new CAN_StreetSingleAddressGeocoder());
			handler.setParseHelper(new CAN_ParseHelper());
			// The rule handler is registered first and its rules are added last, with the handler
			// passed in once every helper is in place.
			IParseRuleHandler parseRuleHandler = new CAN_ParseRuleHandler();
			handler.setRuleHandler(parseRuleHandler);
			parseRuleHandler.addParsingRules(handler);
			return handler;
		}
		catch (MMJEDataManagerInitializationException e)
		{
			// The data manager exception is kept as the cause so the caller can see why creation
			// failed.
			throw new GeocodableAddressCreationException(MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED, e);
		}
	}
}
