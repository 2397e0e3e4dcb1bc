/*
 * Builds the binary geo base keys for Swiss town records. Each record with an area name 3 yields
 * soundex keys in the French, Italian and German variants of the shared CHESwissSoundex instance,
 * plus a string key. It may also add a key for the first word and keys for each alternate-language
 * name found through the geo info fetcher. The constructors read the fetcher location from the
 * geo2sac_geoinfoLoc property. makeSoundexKey picks the language for each name through the
 * pre-parse handler, and every key built in makeGeoBases carries the input record's flag.
 */
package com.zalberio.mapmarker.CHE.dp;

import com.zalberio.mapmarker.CHE.CHESwissSoundex;
import com.zalberio.mapmarker.CHE.dp.binary.CHE_GeoInfoFetcherImpl;
import com.zalberio.mapmarker.CHE.parser.CHE_AddressTerm;
import com.zalberio.mapmarker.CHE.parser.CHE_ParsePostAddressRule;
import com.zalberio.mapmarker.CHE.parser.CHE_PreParseHandler;
import com.zalberio.mapmarker.EMEA.dp.EMEA_Geo2SacDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.EMEA.dp.IEMEA_FlagDataSourceRecord;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoBase;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IGeo2SacDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.utils.MMJLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

public class CHE_Geo2SacDataSourceRecordConvertorImpl extends EMEA_Geo2SacDataSourceRecordConvertorImpl {

	protected CHE_GeoInfoFetcherImpl m_infoFetcher = null;

	/**
	 * If the geo info fetcher cannot be built, the error is logged and construction still
	 * completes with m_infoFetcher null. makeGeoBases then makes no alternate-name bases.
	 */
	public CHE_Geo2SacDataSourceRecordConvertorImpl(Properties dataProperties, Soundex soundex, boolean isAPDictioanry) {
		super(dataProperties, soundex);

		String geoInfoLoc = dataProperties.getProperty("geo2sac_geoinfoLoc");
		try {
			m_infoFetcher = new CHE_GeoInfoFetcherImpl(geoInfoLoc, null, null, isAPDictioanry);
		} catch (DataDictionaryIntializationException e) {
			MMJLog.getLog().error(e.getMessage(), e);
		}
	}

	public CHE_Geo2SacDataSourceRecordConvertorImpl(Properties dataProperties, Map soundex, boolean isAPDictioanry) {
		// The soundex map argument is not passed on, so the superclass receives null as its
		// soundex.
		super(dataProperties, null);

		String geoInfoLoc = dataProperties.getProperty("geo2sac_geoinfoLoc");
		try {
			m_infoFetcher = new CHE_GeoInfoFetcherImpl(geoInfoLoc, null, null, isAPDictioanry);
		} catch (DataDictionaryIntializationException e) {
			MMJLog.getLog().error(e.getMessage(), e);
		}
	}
	/**
	 * Defines how the basic binary info will be created.
	 */
	protected IGeoBase[] makeGeoBases(IGeo2SacDataSourceRecord input) throws DataSourceException {

		if (input.hasAreaName3() && stringExists(input.getAreaName3())) {
			String town = CHE_AddressTerm.cleanExtendedCharsInString(input.getAreaName3());
			// Keys are built from the shortened town name, but the alternate-name lookup below
			// uses the unshortened cleaned name.
			String shortTown = CHE_AddressTerm.removeCommonWords(town, false);
			if (shortTown == null)
				shortTown = town;

			// A capacity of 4 covers the three language soundex keys and the string key; the
			// first-word key and the alternate-name keys grow the list beyond it.
			ArrayList baseHolder = new ArrayList(4);

			CHESwissSoundex swissSoundex = CHESwissSoundex.getSoundexInstance();
			baseHolder.add(new EMEA_GeoBase((MiSoundexKey) swissSoundex.getLanguageSoundex("FRA").getSoundex(shortTown)));
			baseHolder.add(new EMEA_GeoBase((MiSoundexKey) swissSoundex.getLanguageSoundex("ITA").getSoundex(shortTown)));
			baseHolder.add(new EMEA_GeoBase((MiSoundexKey) swissSoundex.getLanguageSoundex("DEU").getSoundex(shortTown)));
			baseHolder.add(new EMEA_GeoBase(getStringKey(shortTown))); 
			String firstName = getFirstName(shortTown);
			// Only a multi-word name whose first word differs from the whole name adds this key.
			// It is made in the one language chosen by makeSoundexKey rather than in all three.
			if (((firstName != null) && (!firstName.equalsIgnoreCase(shortTown)))) {
				baseHolder.add(new EMEA_GeoBase((MiSoundexKey) makeSoundexKey(firstName)));
			}

			ArrayList altLangNames = null;
			altLangNames = (m_infoFetcher == null) ? new ArrayList()
					: (ArrayList) m_infoFetcher.getAltLangNames(town);
			int size = altLangNames.size();

			for (int i = 0; i < size; i++) {
				// Make soundex keys in each language for every alternate language name.

				String altLangName = CHE_AddressTerm.cleanExtendedCharsInString((String) altLangNames.get(i));
				// An alternate entry may hold several names separated by slashes, and every token
				// adds three keys, so an entry "A/B" adds six bases.
				StringTokenizer tokens = new StringTokenizer(altLangName, "/", false);
				while (tokens.hasMoreTokens()) {
					String s = tokens.nextToken();
					String shortAlt = CHE_ParsePostAddressRule.removeCommonWords(s);
					s = CHE_AddressTerm.cleanExtendedCharsInString(shortAlt == null ? s : shortAlt);
					baseHolder.add(new EMEA_GeoBase((MiSoundexKey) swissSoundex.getLanguageSoundex("FRA").getSoundex(s)));
					baseHolder.add(new EMEA_GeoBase((MiSoundexKey) swissSoundex.getLanguageSoundex("ITA").getSoundex(s)));
					baseHolder.add(new EMEA_GeoBase((MiSoundexKey) swissSoundex.getLanguageSoundex("DEU").getSoundex(s)));
				}
			}

			// The input must also implement IEMEA_FlagDataSourceRecord, or this cast throws
			// ClassCastException. Its flag is narrowed to short and set on every base built above.
			short flag = (short) ((IEMEA_FlagDataSourceRecord)input).getFlag();
			int length = baseHolder.size();
			for (int i = 0; i < length; i++) {
				((EMEA_GeoBase)baseHolder.get(i)).setFlag(flag);
			}
			return (EMEA_GeoBase[]) baseHolder.toArray(new EMEA_GeoBase[0]);

		} else {
			// Return null if the input record has no area name 3
			return null;
		}
	}

	/**
	 * The key keeps the upper-cased first character and builds a bit mask that starts at 1. Each
	 * later character at position i ORs in i shifted left by its char code, and Java uses only the
	 * low five bits of an int shift count. For "BE", 'E' is 69, 69 mod 32 is 5, so the key is 1 |
	 * (1 << 5) = 33. Null or blank input gives null.
	 */
	private MiSoundexKey getStringKey(String value)
	{
		if ((value==null) || (value.trim().length()==0))
		{
			return null;
		}

		value = value.toUpperCase();
		char ch = value.charAt(0);
		int key = 1;

		for (int i=1 ; i < value.length() ; i++)
		{
			key|=(i << (int)value.charAt(i));
		}

		MiSoundexKey mikey = new MiSoundexKey();
		mikey.setFirstChar(ch);
		mikey.setNumericValue(key);

		return mikey;
	}

	/**
	 * Splits on space, "/" and "-". "Bern" has one token and gives null, while "La Chaux-de-Fonds"
	 * gives "La". A name with no token gives null too.
	 */
	private String getFirstName(String name)
	{
		String result = null;
		StringTokenizer st = new StringTokenizer(name," /-");
		if (st.countTokens() > 1)
		{
			result = st.nextToken();
		}
		return(result);
	}


	@Override
	protected ISoundexKey makeSoundexKey(String soundexSource){

		// The pre-parse handler, called without a handler, returns the language code that chooses
		// which soundex variant keys this name.
		CHE_PreParseHandler PPH = new CHE_PreParseHandler();
		String language = PPH.preParse(soundexSource, null);
		CHESwissSoundex swissSoundex = CHESwissSoundex.getSoundexInstance();
		return swissSoundex.getLanguageSoundex(language).getSoundex(soundexSource);
	}

	/**
	 * Generate the soundex keys for the source name.
	 * @param value The source name.
	 * @param baseHolder The base holder
	 * @return The base holder with the added soundex bases.
	 */
	protected List getSoundexKeyArray(String value, List baseHolder) {
		// Appends to and returns the same list it was given, adding one base per language in
		// French, Italian, German order.
		baseHolder.add(new EMEA_GeoBase((MiSoundexKey) (CHESwissSoundex.getSoundexInstance()).getLanguageSoundex("FRA").getSoundex(value)));
		baseHolder.add(new EMEA_GeoBase((MiSoundexKey) (CHESwissSoundex.getSoundexInstance()).getLanguageSoundex("ITA").getSoundex(value)));
		baseHolder.add(new EMEA_GeoBase((MiSoundexKey) (CHESwissSoundex.getSoundexInstance()).getLanguageSoundex("DEU").getSoundex(value)));
		return baseHolder;
	}

}
