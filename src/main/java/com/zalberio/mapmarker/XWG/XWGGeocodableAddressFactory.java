/*
 * Creates the world geographic geocoder for an address by passing SingleLineGeocoder.getGeocoder a
 * new nested geocoding factory and a single-line parser. The nested factory builds one CoreHandler
 * per call and gives it a fresh XWG_DataManager, the core parse and match helpers, a parser with
 * the XWG post-address rule, the XWG geographic matcher and a fixed list of centroid filter rules.
 * It then wraps the handler in a CoreGeocoder. Resetting goes through a throwaway data manager,
 * and an initialization failure there becomes a fatal data access error.
 */
package com.zalberio.mapmarker.XWG;

import com.zalberio.mapmarker.GeocodableAddressCreationException;
import com.zalberio.mapmarker.GeocodableAddressFactory;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.XWG.dp.binary.XWG_DataManager;
import com.zalberio.mapmarker.XWG.filters.GeographicPrecisionFilterRule;
import com.zalberio.mapmarker.XWG.filters.KeepHigherScoringDuplicateFilterRule;
import com.zalberio.mapmarker.XWG.filters.LowerPrecisionBetterMatchFilterRule;
import com.zalberio.mapmarker.XWG.filters.PreferBetterInputBasedPrecisionTypeFilterRule;
import com.zalberio.mapmarker.XWG.filters.SingleLineIncludesArea4FilterRule;
import com.zalberio.mapmarker.XWG.filters.SingleLineInputFilterRule;
import com.zalberio.mapmarker.XWG.filters.SingleLineInputTokenMatchFilterRule;
import com.zalberio.mapmarker.XWG.filters.SingleLineMoreSpecificMatchFilterRule;
import com.zalberio.mapmarker.XWG.geographic.XWG_GeographicMatcher;
import com.zalberio.mapmarker.XWG.parser.XWG_ParsePostAddressRule;
import com.zalberio.mapmarker.XWG.singleline.XWG_SingleLineParser;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.FatalDataAccessException;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataManagerInitializationException;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.core.CoreGeocoder;
import com.zalberio.mapmarker.core.CoreHandler;
import com.zalberio.mapmarker.core.CoreLocalConstraintsHelper;
import com.zalberio.mapmarker.core.CoreParseHandler;
import com.zalberio.mapmarker.core.IGeocoder;
import com.zalberio.mapmarker.core.geographic.CoreGeographicCentroidFilter;
import com.zalberio.mapmarker.core.matcher.CoreMatcherConstants;
import com.zalberio.mapmarker.core.matcher.MatchConstraintsConverter;
import com.zalberio.mapmarker.core.parser.CoreIntersectionParser;
import com.zalberio.mapmarker.core.parser.CoreParser;
import com.zalberio.mapmarker.core.parser.CorePreParseHandler;
import com.zalberio.mapmarker.core.singleline.IGeocoderFactory;
import com.zalberio.mapmarker.core.singleline.SingleLineGeocoder;

/**
 * The world geographic geocoder, which the engine loads for country code XWG and falls back to:
 * it finds cities and regions by name in the XWG dictionaries.
 */
public class XWGGeocodableAddressFactory extends GeocodableAddressFactory
{
	public IGeocoder createSpecificGeocodableAddress(Address inAddress, IGeocodeConstraints constraints)
		throws GeocodableAddressCreationException
	{
		// Each call makes its own factory and parser instance, so nothing from one address is
		// reused for the next at this level.
		return SingleLineGeocoder.getGeocoder(new XWGGeocodingFactory(), new XWG_SingleLineParser(), inAddress, constraints);
	}

	protected void resetSpecificDataManager() throws MMInternalFatalException
	{
		try
		{
			// The manager exists only to call reset. Its constructor and reset both sit inside the
			// try, so a failure in either one is caught.
			new XWG_DataManager().reset();
		}
		catch (MMJEDataManagerInitializationException dataManagerException)
		{
			// Rethrown with the data-manager init error code, keeping the original exception as
			// the cause.
			throw new FatalDataAccessException(MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED, dataManagerException);
		}
	}

	/**
	 * Builds a geographic-only handler over the XWG data manager for an address.
	 */
	private static class XWGGeocodingFactory implements IGeocoderFactory
	{
		public IGeocoder createGeocoder(Address address, IGeocodeConstraints constraints)
			throws GeocodableAddressCreationException
		{
			// A new handler and data manager are made for every address, so handler settings never
			// carry over between calls.
			CoreHandler handler = new CoreHandler();
			try
			{
				handler.setDataManager(new XWG_DataManager());
			}
			catch (MMJEDataManagerInitializationException e)
			{
				// Here the same init failure fails only this geocoder's creation: it carries the
				// same error code but uses a non-fatal exception type.
				throw new GeocodableAddressCreationException(MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED, e);
			}
			handler.setInputAddress(address);
			handler.setMatcherConstants(new CoreMatcherConstants());
			handler.setParseHandler(new CoreParseHandler());
			CoreParser parser = new CoreParser();
			// The XWG post-address rule is the only rule this method adds to the parser.
			parser.addRule(4, new XWG_ParsePostAddressRule());
			handler.setParser(parser);
			handler.setIntersectionParser(new CoreIntersectionParser());
			handler.setPreParseHandler(new CorePreParseHandler());
			handler.setLocalConstraintsHelper(new CoreLocalConstraintsHelper());
			handler.setMatchConstraintsConverter(new MatchConstraintsConverter());
			handler.setGeographicMatcher(new XWG_GeographicMatcher());
			handler.setGeographicCentroidFilter(new CoreGeographicCentroidFilter());
			// The eight filter rules reach the handler as one array, in the order listed.
			handler.setGeographicCentroidFilterRules(new ICloseMatchFilterRule[] {
					new KeepHigherScoringDuplicateFilterRule(),
					new GeographicPrecisionFilterRule(),
					new LowerPrecisionBetterMatchFilterRule(),
					new PreferBetterInputBasedPrecisionTypeFilterRule(),
					new SingleLineInputFilterRule(),
					new SingleLineInputTokenMatchFilterRule(),
					new SingleLineMoreSpecificMatchFilterRule(),
					new SingleLineIncludesArea4FilterRule() });
			// Built last and handed the handler, by which time the handler's data manager, matcher
			// and filters are all set.
			handler.setGeographicGeocoder(new XWG_GeographicGeocoder(handler));
			handler.setGeocodeGeographicSupported(true);
			return new CoreGeocoder(handler);
		}
	}
}
