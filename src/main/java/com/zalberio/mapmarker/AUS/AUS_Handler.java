/*
 * Wires the Australian handler in its constructor: the AUS data manager, core matcher constants,
 * and one AUS_ScoringHelper used as both scoring and parse helper. It also sets a rule handler
 * with country, main address and post address rules, the Australian constraints, matcher and
 * geocoder helpers, and the shared soundex. isDualAddress then checks the parsed address for both
 * a street part and a PO box.
 */
package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.AUS.dp.binary.AUS_DataManager;
import com.zalberio.mapmarker.AUS.parser.AUS_ParseMainAddressRule;
import com.zalberio.mapmarker.AUS.parser.AUS_ParsePostAddressRule;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataManagerInitializationException;
import com.zalberio.mapmarker.core.matcher.CoreMatcherConstants;
import com.zalberio.mapmarker.core.parser.CoreCountryParseRule;
import com.zalberio.mapmarker.core.parser.IParseRuleHandler;
import com.zalberio.mapmarker.generic.Generic_Handler;
import com.zalberio.mapmarker.generic.parser.Generic_ParseRuleHandler;
import com.zalberio.mapmarker.generic.soundex.ExtendedCharacters;
import com.zalberio.mapmarker.generic.soundex.GenericSoundex;
import com.zalberio.mapmarker.generic.util.Generic_DataBuildHandlerConstants;
import com.zalberio.mapmarker.core.IPOBoxHandler;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * The Australian handler: the Australian parse rules, address geocoder (streets and PO boxes),
 * street geocoder, matching and constraints over the Australian dictionaries.
 */
public class AUS_Handler extends Generic_Handler implements IPOBoxHandler
{
	/** The soundex of the street keys, the one the data build uses. */
	private static final GenericSoundex SOUNDEX = new GenericSoundex(Generic_DataBuildHandlerConstants.SOUNDEX_PROPERTIES,
		new ExtendedCharacters(Generic_DataBuildHandlerConstants.EXTENDEDCHARACTERS_PROPERTIES));

	/**
	 * Throws when AUS_DataManager cannot initialize; AUSGeocodableAddressFactory turns that into a
	 * GeocodableAddressCreationException.
	 */
	public AUS_Handler() throws MMJEDataManagerInitializationException
	{
		setDataManager(new AUS_DataManager());
		setMatcherConstants(new CoreMatcherConstants());
		AUS_ScoringHelper scoringHelper = new AUS_ScoringHelper();
		setScoringHelper(scoringHelper);
		// The same object also makes the parsed addresses, so they are AUS_ParsedAddress instances
		// that can carry the level and the PO box number.
		setParseHelper(scoringHelper);
		IParseRuleHandler rules = new Generic_ParseRuleHandler(new CoreCountryParseRule(), new AUS_ParseMainAddressRule(), new AUS_ParsePostAddressRule());
		setRuleHandler(rules);
		rules.addParsingRules(this);
		setLocalConstraintsHelper(new AUS_LocalConstraintsHelper());
		setMatchConstraintsConverter(new AUS_MatchConstraintsConverter());
		setMatcherHandler(new AUS_MatcherHandler());
		setAddressGeocoder(new AUS_AddressGeocoder());
		// Unlike the address geocoder, which is built without it, the street geocoder is given
		// this handler.
		setStreetSingleAddressGeocoder(new AUS_StreetSingleAddressGeocoder(this));
		setSoundex(SOUNDEX);
		setGeocodeSupported(true);
		setGeocodeGeographicSupported(true);
	}

	/**
	 * @return true when the input holds both a street address and a PO box
	 */
	public boolean isDualAddress()
	{
		// Needs a non-empty main address and a PO box number under KEY_POBOX_NUMBER, the key
		// AUS_ParsedAddress.setPOBoxInfo writes; with only one of them, or with no parsed address,
		// the result is false.
		return getParsedAddress() != null && !StringUtilities.isEmpty(getParsedAddress().getMainAddress())
			&& getParsedAddress().getAdditionalFields().get(AddressImpl.KEY_POBOX_NUMBER) != null;
	}
}
