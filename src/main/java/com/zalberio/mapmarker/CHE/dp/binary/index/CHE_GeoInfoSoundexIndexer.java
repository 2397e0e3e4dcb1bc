/*
 * Builds the soundex keys used to index CHE geo-info items, taking place names that may be in
 * German, French or Italian. makeKeys cleans several name fields of an item and turns each one
 * into a soundex key with the inherited sndx encoder, skipping keys it already holds. The encoder
 * is chosen by setLanguageSoundex, which detects the language of a string and looks it up in the
 * map given to the constructor. Here that happens only while sndx is null, so the first non-empty
 * name decides the encoder for the names after it. main builds the three-language map and runs the
 * inherited processGeoInfoFile on a data file.
 */
package com.zalberio.mapmarker.CHE.dp.binary.index;

import com.zalberio.mapmarker.CHE.parser.CHE_AddressTerm;
import com.zalberio.mapmarker.CHE.parser.CHE_PreParseHandler;
import com.zalberio.mapmarker.EMEA.dp.binary.index.EMEA_GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.generic.soundex.ExtendedCharacters;
import com.zalberio.mapmarker.generic.soundex.GenericSoundex;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

public class CHE_GeoInfoSoundexIndexer extends EMEA_GeoInfoSoundexIndexer {

	/**
	 * Maps the language code returned by CHE_PreParseHandler.preParse to its GenericSoundex; main
	 * fills it with DEU, FRA and ITA.
	 */
	private Map m_soundexMap;

	/**
	 * This constructor leaves m_soundexMap unset; main uses the one that takes a map.
	 */
	public CHE_GeoInfoSoundexIndexer() {
		super();
	}

	public CHE_GeoInfoSoundexIndexer(Map soundexTable) {
		m_soundexMap = soundexTable;
	}

	protected ArrayList makeKeys(GeoInfoDataItem item,
			MMJComplexDataFileMetadata metadata) throws DataCreationException {
		return makeKeys(item);
	}

	/**
	 * Keys come in this order: the area name (the short form if present, else the full one) and
	 * its first token, the alternate area name, each '/'-separated alternate-language name, then
	 * area name 4; duplicates are skipped, except for the area name 4 key.
	 */
	protected ArrayList makeKeys(GeoInfoDataItem item) {
		Vector list = new Vector(5);

		if (item != null) {
			// Get appropriate fields from dataItem
			String areaName3 = getShortAreaName3(item);
			String altAreaName4 = CHE_AddressTerm
					.cleanExtendedCharsInString(getAltAreaName4(item));
			if (areaName3 == null)
				areaName3 = getAreaName3(item);
			areaName3 = CHE_AddressTerm.cleanExtendedCharsInString(areaName3);
			String altLanguageNames = CHE_AddressTerm
					.cleanExtendedCharsInString(getAltLanguageNames(item));
			String altAreaName3 = CHE_AddressTerm
					.cleanExtendedCharsInString(getAltAreaName3(item));

			//
			// 1. Get soundex for area name
			//
			if (areaName3 != null && areaName3.length() > 0) {
				if (sndx == null)
					setLanguageSoundex(areaName3);
				ISoundexKey areaName3Key = sndx.getSoundex(areaName3);

				if (!list.contains(areaName3Key)) {
					list.add(areaName3Key);

					// With the punctuation marks as delimiters, and the delimiters themselves
					// returned as tokens, the first token is the name up to its first mark. For
					// example, if '-' is one of them, "Biel-Bienne" adds a key for "Biel" as well
					// as for the whole name.
					StringTokenizer st = new StringTokenizer(areaName3,
							CHE_AddressTerm.getPunctuationsAsString(), true);
					LinkedList l = StringUtilities.tokensToList(st);
					// The first-token key is tried only when the whole-name key was new.
					if (l != null && l.size() > 0) {
						String str = (String) l.get(0);		
						str = CHE_AddressTerm.cleanExtendedCharsInString(str);
						if (str != null) {
							areaName3Key = sndx.getSoundex(str);

							if (!list.contains(areaName3Key))
								list.add(areaName3Key);
						}
					}
				}
			}
			
			if (altAreaName3 != null && altAreaName3.length() > 0) {
				if (sndx == null)
					setLanguageSoundex(altAreaName3);
				ISoundexKey altAreaName3Key = sndx.getSoundex(altAreaName3);
				if (!list.contains(altAreaName3Key))
					list.add(altAreaName3Key);
			}
			//
			// 2. Get soundex for each alternate language name
			//
			if (altLanguageNames != null && altLanguageNames.length() > 0) {
				// For example, "Biel/Bienne" gives two tokens, and each gets its own key once
				// common words have been taken out.
				StringTokenizer st = new StringTokenizer(altLanguageNames, "/",
						false);

				while (st.hasMoreTokens()) {
					String str = st.nextToken();

					//
					// Remove common words and get soundex
					//
					str = CHE_AddressTerm.removeCommonWords(str, false);
					
					if (sndx == null)
						setLanguageSoundex(str);
					ISoundexKey altLang1Key = sndx.getSoundex(str);
					if (!list.contains(altLang1Key))
						list.add(altLang1Key);
				}
			}

			//
			// 3. Get soundex for area name 4
			//

			if (altAreaName4 != null && altAreaName4.length() > 0) {
				if (sndx == null)
					setLanguageSoundex(altAreaName4);
				ISoundexKey alternateKey = sndx.getSoundex(altAreaName4);
				list.add(alternateKey);
			}

			if (list == null || list.size() == 0)
				System.out.println("No Key");
		}

		//
		// Convert vector to ArrayList
		//
		if (list.size() > 0)
			return new ArrayList(list);
		// Returns null rather than an empty list when no key was made, and also when item is null.
		return null;
	}
	
	/**
	 * Returns null when the item is null or has no string 7.
	 */
	protected String getAltAreaName4(GeoInfoDataItem dataItem) {
		String altAreaName4 = null;

		// String field 7 holds area name 4
		if (dataItem != null && dataItem.hasString(7)) {
			try
			{
				altAreaName4 = dataItem.getString(7);
			}
			catch(MMJETypeArraySizeExceededException MMJETASEEx)
			{
				System.err.println("ERROR: unable to get areaName4 from geoInfo item.");
				System.err.println(MMJETASEEx.getMessage());
				MMJETASEEx.printStackTrace(System.err);
				// A failed read ends the whole process instead of returning null.
				System.exit(1);
			}
		}
		

		return altAreaName4;

	}
	
	/**
	 * Command-line entry point. Only the file's extension is cut, so "dict.v2/geo.dat" becomes
	 * "dict.v2/geo", while "./geo" and ".geo" are kept whole.
	 */
	final public static void main(String[] arg)
			throws DataCreationException {
		if (arg == null || arg.length < 1) {
			System.err
					.println("ITA_GeoInfoSoundexIndexer <geoinfo data file>");
			System.exit(1);
		}

		// Run alone, the indexer gets the language soundexes that the CHE data providers use.
		Map soundexMap = new HashMap();
		// These codes must match what preParse returns, because setLanguageSoundex looks the
		// encoder up by that code.
		String[] languages = {"DEU", "FRA", "ITA"};
		for (int i = 0; i < languages.length; i++)
			soundexMap.put(languages[i], new GenericSoundex("com/zalberio/mapmarker/CHE/parser/" + languages[i] + "Soundex.properties",
					new ExtendedCharacters("com/zalberio/mapmarker/CHE/parser/" + languages[i] + "ExtendedCharacters.properties")));
		CHE_GeoInfoSoundexIndexer indexer = new CHE_GeoInfoSoundexIndexer(soundexMap);
		
		String fileName = arg[0];
		int index = fileName.lastIndexOf(".");
		// The dot is cut only when it comes after the first character of the last path segment, as
		// the examples above show.
		if (index > fileName.lastIndexOf(File.separatorChar) + 1) {
			fileName = fileName.substring(0, index);
			System.out.println("GeoInfo base name: " + fileName);
		}
		// The inherited processGeoInfoFile works from the base name with no extension.
		indexer.processGeoInfoFile(fileName);

		System.out.println("Finished processing.");

	}
	
	/**
	 * A fresh pre-parse handler is made each time it is called, and no null encoder is passed to
	 * it.
	 */
	private void setLanguageSoundex(String str){
		String language = new CHE_PreParseHandler().preParse(str, null);
		sndx = (GenericSoundex) m_soundexMap.get(language);
	}
}
