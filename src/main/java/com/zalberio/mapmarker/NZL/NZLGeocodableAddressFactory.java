/*
 * Builds the New Zealand geocoder for each address. createSpecificGeocodableAddress hands
 * SingleLineGeocoder a factory and the NZL single-line parser. The factory's createGeocoder
 * assembles a Generic_Handler over the "NZL" Generic_DataManager, adds the generic parsing rules
 * and the New Zealand helpers for parsed input, matching and scoring, and wraps the handler in a
 * CoreGeocoder. The matcher constants and the soundex are static, so every handler built shares
 * one instance of each. resetSpecificDataManager resets the NZL data manager and reports a failed
 * initialization as a fatal data access error.
 */
package com.zalberio.mapmarker.NZL;

import com.zalberio.mapmarker.GeocodableAddressCreationException;
import com.zalberio.mapmarker.GeocodableAddressFactory;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.NZL.singleline.NZL_SingleLineParser;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.mapmarker.common.dp.FatalDataAccessException;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataManagerInitializationException;
import com.zalberio.mapmarker.core.CoreGeocoder;
import com.zalberio.mapmarker.core.IGeocoder;
import com.zalberio.mapmarker.core.matcher.CoreMatcherConstants;
import com.zalberio.mapmarker.core.parser.CoreCountryParseRule;
import com.zalberio.mapmarker.core.parser.IParseRuleHandler;
import com.zalberio.mapmarker.core.singleline.IGeocoderFactory;
import com.zalberio.mapmarker.core.singleline.SingleLineGeocoder;
import com.zalberio.mapmarker.generic.Generic_Handler;
import com.zalberio.mapmarker.generic.dp.binary.Generic_DataManager;
import com.zalberio.mapmarker.generic.parser.GenericInitializer;
import com.zalberio.mapmarker.generic.parser.GenericMainAddressParser;
import com.zalberio.mapmarker.generic.parser.GenericPostAddressParser;
import com.zalberio.mapmarker.generic.parser.Generic_ParseRuleHandler;
import com.zalberio.mapmarker.generic.parser.Generic_Parser;
import com.zalberio.mapmarker.generic.soundex.ExtendedCharacters;
import com.zalberio.mapmarker.generic.soundex.GenericSoundex;
import com.zalberio.mapmarker.generic.util.Generic_DataBuildHandlerConstants;

/**
 * The New Zealand geocoder, which the engine loads for country code NZL: the generic engine over
 * the NZL dictionaries (NZL_DataDictionary, built by NZL_TabDataProvider), with New Zealand's
 * single-line parser, parsed address helper and matching.
 */
public class NZLGeocodableAddressFactory extends GeocodableAddressFactory
{
	/** The street constants, with the New Zealand cut-offs left at the additional fields cut-off. */
	private static final CoreMatcherConstants MATCHER_CONSTANTS = new CoreMatcherConstants()
	{
		// Built once, when the shared constants are created. It calls
		// super.getStreetMatcherConstants() rather than the override, because the override would
		// return this field while it is still null.
		private final InternalMatcherConstants m_street = new NZL_InternalMatcherConstants(super.getStreetMatcherConstants());

		public InternalMatcherConstants getStreetMatcherConstants()
		{
			return m_street;
		}
	};

	/** The soundex of the street keys, the one the data build uses. */
	private static final GenericSoundex SOUNDEX = new GenericSoundex(Generic_DataBuildHandlerConstants.SOUNDEX_PROPERTIES,
		new ExtendedCharacters(Generic_DataBuildHandlerConstants.EXTENDEDCHARACTERS_PROPERTIES));

	/**
	 * Each call makes a new factory and a new single-line parser, so every address gets its own
	 * instances.
	 */
	public IGeocoder createSpecificGeocodableAddress(Address inAddress, IGeocodeConstraints constraints)
		throws GeocodableAddressCreationException
	{
		return SingleLineGeocoder.getGeocoder(new NZLGeocodingFactory(), new NZL_SingleLineParser(), inAddress, constraints);
	}

	protected void resetSpecificDataManager() throws MMInternalFatalException
	{
		try
		{
			new Generic_DataManager("NZL").reset("NZL");
		}
		catch (MMJEDataManagerInitializationException dataManagerException)
		{
			// Here an initialization failure is fatal. The same failure while building a geocoder
			// is instead reported as a creation error for that one address.
			throw new FatalDataAccessException(MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED, dataManagerException);
		}
	}

	/**
	 * Builds a street handler over the NZL dictionaries for an address.
	 */
	private static class NZLGeocodingFactory implements IGeocoderFactory
	{
		public IGeocoder createGeocoder(Address address, IGeocodeConstraints constraints)
			throws GeocodableAddressCreationException
		{
			Generic_Handler handler = new Generic_Handler();
			try
			{
				// Each geocoder gets its own data manager for "NZL". If that manager cannot be
				// initialized, the address fails with a creation exception before any other setup
				// is done.
				handler.setDataManager(new Generic_DataManager("NZL"));
			}
			catch (MMJEDataManagerInitializationException e)
			{
				throw new GeocodableAddressCreationException(MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED, e);
			}
			handler.setInputAddress(address);
			handler.setMatcherConstants(MATCHER_CONSTANTS);
			handler.setParser(new Generic_Parser());
			// The main address parser and the post address parser share one settings instance.
			GenericInitializer parserSettings = new GenericInitializer();
			IParseRuleHandler rules = new Generic_ParseRuleHandler(new CoreCountryParseRule(),
				new GenericMainAddressParser(parserSettings), new GenericPostAddressParser(parserSettings));
			handler.setRuleHandler(rules);
			// Adds the rules to the handler once its parser and rule handler are set.
			rules.addParsingRules(handler);
			handler.setParsedInputAddressHelper(new NZL_ParsedInputAddressHelper());
			handler.setMatcherHandler(new NZL_MatcherHandler());
			handler.setScoringHelper(new NZL_ScoringHelper());
			handler.setSoundex(SOUNDEX);
			// Turns on both street and postal geocoding for New Zealand.
			handler.setGeocodeSupported(true);
			handler.setGeocodePostalSupported(true);
			return new CoreGeocoder(handler);
		}
	}
}
