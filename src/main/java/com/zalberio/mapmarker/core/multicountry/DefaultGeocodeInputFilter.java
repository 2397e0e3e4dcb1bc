/*
 * Scores how likely an address belongs to one country by parsing it with that country's rules
 * alone and checking which fields the best parsing fills. Either constructor stores constraints, a
 * single-line parser and main and post-address parse rules, then wraps the two rules in a factory
 * that builds a parse-only geocoder. scoreAddressForCountry calls getBestParsing, which runs that
 * geocoder through prepareAndParse and standardize and takes its first candidate. The score then
 * adds fixed weights for a postcode, area names, and a thoroughfare type paired with a main
 * address.
 */
package com.zalberio.mapmarker.core.multicountry;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.GeocodableAddressCreationException;
import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.CoreGeocoder;
import com.zalberio.mapmarker.core.CoreHandler;
import com.zalberio.mapmarker.core.IGeocoder;
import com.zalberio.mapmarker.core.parser.CoreCountryParseRule;
import com.zalberio.mapmarker.core.parser.CoreIntersectionParser;
import com.zalberio.mapmarker.core.parser.CoreParser;
import com.zalberio.mapmarker.core.parser.IParseRule;
import com.zalberio.mapmarker.core.singleline.IGeocoderFactory;
import com.zalberio.mapmarker.core.singleline.ISingleLineParser;
import com.zalberio.mapmarker.core.singleline.SingleLineGeocoder;
import com.zalberio.mapmarker.utils.StringUtilities;

public class DefaultGeocodeInputFilter implements IGeocodeInputFilter {
	
	IConstraints localConstraints;
	ISingleLineParser localSingleLineParser;
	IParseRule localParseMainAddressRule;
	IParseRule localParsePostAddressRule;
	ParseOnlyGeocodingFactory factory;
	
	
	/**
	 * Looks up com.zalberio.mapmarker.<cc>.parser.<cc>_ParsePostAddressRule and the sibling
	 * classes; each may be absent, and construction fails only when neither parse rule loads.
	 */
	public DefaultGeocodeInputFilter(String countryCode) throws InstantiationException {
		StringBuilder base = new StringBuilder("com.zalberio.mapmarker.");
		base.append(countryCode);
		base.append('.');
		// load the parse rules
		StringBuilder sb = new StringBuilder(base);
		sb.append("parser.");
		sb.append(countryCode);
		sb.append("_ParsePostAddressRule");
		Class clazz;
		IParseRule postRule;
		try {
			clazz = Class.forName(sb.toString());
			postRule = (IParseRule) clazz.newInstance();
		} catch (Throwable t) {
			postRule = null;
		}

		// Constraints sit directly under the country package with no subpackage, and a failed load
		// falls back to default Constraints instead of null.
		sb = new StringBuilder(base);
		sb.append(countryCode);
		sb.append("_Constraints");
		// load the constraints, falling back to the defaults
		IConstraints constraints;
		try {
			clazz = Class.forName(sb.toString());
			constraints = (IConstraints) clazz.newInstance();
		} catch (Throwable t) {
			constraints = new Constraints();
		}
		// load the single line parser
		sb = new StringBuilder(base);
		sb.append("singleline.");
		sb.append(countryCode);
		// Unlike the rule class names, this name has no underscore before SingleLineParser.
		sb.append("SingleLineParser");
		ISingleLineParser parser;
		try {
			clazz = Class.forName(sb.toString());
			parser = (ISingleLineParser) clazz.newInstance();
		} catch (Throwable t) {
			parser = null;
		}
		// load the parse rules
		sb = new StringBuilder(base);
		sb.append("parser.");
		sb.append(countryCode);
		sb.append("_ParseMainAddressRule");
		IParseRule mainRule;
		try {
			clazz = Class.forName(sb.toString());
			mainRule = (IParseRule) clazz.newInstance();
		} catch (Throwable t) {
			mainRule = null;
		}
		// Only the loss of both rules is fatal; a null single-line parser or null single rule is
		// kept and passed on.
		if (mainRule == null && postRule == null) {
			throw new InstantiationException();
		}
		
		localConstraints = constraints;
		localSingleLineParser = parser;
		localParseMainAddressRule = mainRule;
		localParsePostAddressRule = postRule;
		factory = new ParseOnlyGeocodingFactory(localParseMainAddressRule,
		   localParsePostAddressRule);
	}


	/**
	 * Takes its parts as given, with no class lookup and no fallback to default constraints.
	 */
	public DefaultGeocodeInputFilter(
		IConstraints constraints,
		ISingleLineParser parser,
		IParseRule mainRule,
		IParseRule postRule) {
		
		localConstraints = constraints;
		localSingleLineParser = parser;
		localParseMainAddressRule = mainRule;
		localParsePostAddressRule = postRule;
		factory = new ParseOnlyGeocodingFactory(localParseMainAddressRule,
		   localParsePostAddressRule);
	}
	

	@Override
	public double scoreAddressForCountry(Address address, String concatenatedFields) {
		double score = 0;
		CandidateAddress cand = getBestParsing(address);
		// A null candidate covers both an empty result and any exception thrown during parsing.
		if (cand == null) return 0d;

		// we would expect either a postcode or an areaname3; without both, the score is minimal
		if (StringUtilities.isEmpty(cand.getPostCode1()) && StringUtilities.isEmpty(cand.getAreaName3()))
			return 0.01d;
		
		// Example: a postcode plus a main address with a thoroughfare type scores 0.30 + 0.4 =
		// 0.70; adding area names 3 and 1 gives 0.95.
		if (!StringUtilities.isEmpty(cand.getPostCode1()))
			score+=0.30;
		if (!StringUtilities.isEmpty(cand.getAreaName3()))
			score+=0.15;
		if (!StringUtilities.isEmpty(cand.getAreaName1()))
			score+=0.1;

		// The pre-thoroughfare type wins; the post type is read only when the pre type is empty.
		String tfareType = cand.getPreThoroughfareType();
		if (StringUtilities.isEmpty(tfareType))
			tfareType = cand.getPostThoroughfareType();
		if (!StringUtilities.isEmpty(tfareType) && !StringUtilities.isEmpty(cand.getMainAddress()))
			score+=0.4;
		return score;
	}

	public CandidateAddress getBestParsing(Address address) {
		try {
			// A new geocoder is built from the factory for each call, so no parse state carries
			// over between addresses.
			IGeocoder geocoder = SingleLineGeocoder.getGeocoder(factory, localSingleLineParser, address,
			   localConstraints);
			geocoder.prepareAndParse(0, localConstraints);
			GeocodeResult gr = geocoder.standardize(localConstraints);
			// Only the candidate at index 0 is used as the best parsing.
			if (gr.getNumberCandidates() <= 0) return null;
			return geocoder.getIndexedCandidate(0, localConstraints);
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Builds a CoreGeocoder whose handler has only parsing and standardization set up, so the
	 * filter can inspect parsed fields.
	 */
	static class ParseOnlyGeocodingFactory implements IGeocoderFactory {

		IParseRule main;
		IParseRule post;

		public ParseOnlyGeocodingFactory(IParseRule mainAddressRule, IParseRule postAddressRule) {
			main = mainAddressRule;
			post = postAddressRule;
		}

		@Override
		public IGeocoder createGeocoder(
		   Address address,
		   IGeocodeConstraints constraints)
			throws GeocodableAddressCreationException {
			CoreHandler coreHandler = new CoreHandler();
			CoreParser coreParser = new CoreParser();
			// set it all up...
			coreParser.addRule(2, new
			   CoreCountryParseRule());
			// The post rule is added unconditionally, while the main rule is added only when
			// non-null; 1, 2 and 4 are the slot values passed to addRule.
			coreParser.addRule(4, post);
			if (main != null) {
				coreParser.addRule(1, main);
			}
			coreHandler.setParser(coreParser);
			coreHandler.setIntersectionParser(new CoreIntersectionParser());
			coreHandler.setInputAddress(address);
			coreHandler.setStandardizeSupported(true);

			return new CoreGeocoder(coreHandler);
		}
	}
}
