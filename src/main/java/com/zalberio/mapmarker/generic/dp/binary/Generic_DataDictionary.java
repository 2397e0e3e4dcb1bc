/*
 * Acts as the data dictionary for generic-country binary data: it turns an Address into soundex,
 * postal and browse keys that the AbstractDataDictionary base uses to look up geography, street
 * and postal records, and it supplies the fetchers and index file extensions the base needs.
 * Geography lookups run getGeoBases → getGeoBaseKeyList → getKeyList → getGeoBaseList, and custom
 * strings in IConstraints choose between centroid and street keys and pick which area levels to
 * build. The street, browse and alternate-search key builders first call initializeHandler, which
 * caches the handler and its GenericSoundex from the first constraints seen. Later methods that
 * read m_Soundex or m_Handler rely on that call having run.
 */
package com.zalberio.mapmarker.generic.dp.binary;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.IDictionaryGeographyInfo;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.binary.AbstractDataDictionary;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.IAddressFetcher;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.common.dp.binary.IGeoInfoFetcher;
import com.zalberio.mapmarker.common.dp.binary.IPostInfoFetcher;
import com.zalberio.mapmarker.common.dp.binary.IPostalBase;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.MiSoundexGeoBase;
import com.zalberio.mapmarker.common.dp.binary.StandardPostalBase;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBrowseMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerStreetMultiLevelIndexKey;
import com.zalberio.mapmarker.generic.GenericAddressUtils;
import com.zalberio.mapmarker.generic.GenericDictionaryGeographyInfo;
import com.zalberio.mapmarker.generic.GenericScoringHelper;
import com.zalberio.mapmarker.generic.Generic_Handler;
import com.zalberio.mapmarker.generic.dp.Generic_DataBuildHandler;
import com.zalberio.mapmarker.generic.parser.GenericPostAddressParser;
import com.zalberio.mapmarker.generic.parser.Generic_Parser;
import com.zalberio.mapmarker.generic.soundex.GenericSoundex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class Generic_DataDictionary extends AbstractDataDictionary {

	/**
	 * Assigned only by initializeHandler, never by the constructor; getAreanameSoundexkey,
	 * getSoundex and makeStreetBases read it and so need that call to have happened first.
	 */
	private GenericSoundex m_Soundex;
	/**
	 * Cached from the first IConstraints passed to initializeHandler; createBrowseIndexKey reads
	 * its scoring helper.
	 */
	private Generic_Handler m_Handler;
	private CollationKeyGenerator m_collationKeyGenerator;

	public Generic_DataDictionary(int dictionaryNumber,
			Properties dataManagerSettings, CollationKeyGenerator collationKeyGenerator) throws DataDictionaryIntializationException {
		super(dictionaryNumber, dataManagerSettings);
		m_collationKeyGenerator = collationKeyGenerator;
	}
	
	protected void initStreetDataFileCache() {
		String streetDataCacheCount = getDataManagerSettings().getProperty(
		"setting.street.data.cache.count");
		// A missing value, or one equal to a single space, is replaced by "10" in the shared
		// settings before the superclass builds the cache from them, so later readers of those
		// settings also see the default.
		if (streetDataCacheCount == null || streetDataCacheCount.equalsIgnoreCase(" ")) {
			getDataManagerSettings().setProperty("setting.street.data.cache.count", "10");
		}
		super.initStreetDataFileCache();
	}
	
	protected void initStreetIndexFileCaches() {
		String streetIndexCacheCount = getDataManagerSettings().getProperty(
		"setting.street.index.cache.count");
		// Applies the same "10" default as for the street data cache, written before the
		// superclass reads the setting.
		if (streetIndexCacheCount == null || streetIndexCacheCount.equalsIgnoreCase(" ")) {
			getDataManagerSettings().setProperty("setting.street.index.cache.count", "10");
		}
		super.initStreetIndexFileCaches();
	}	
	
	protected void initAlternateIndexTypes()
			throws DataDictionaryIntializationException {

		// Only user dictionaries get an alternate search type and browse type, both 0, which map
		// to the .pdx and .pbx extensions below; nothing is set here for other dictionaries.
		if (isUserDictionary()) {
			setAlternateSearchTypes(new byte[] { 0 });
			setAlternateBrowseTypes(new byte[] { 0 });
		}

	}

	protected IGeoBase[] getGeoBases(Address addr,
			IConstraints constraints) {
		// The list is never null here, because getGeoBaseList returns an empty list when no key
		// could be built, which gives an empty array.
		List keyList = getGeoBaseKeyList(addr, constraints);
		IGeoBase[] geobaseArray = new IGeoBase[keyList.size()];
		return (IGeoBase[]) keyList.toArray(geobaseArray);
		
	}

	protected List getGeoBaseKeyList(Address addr,
			IConstraints preferences) {
		List geoBaseList = null;
		// Boolean.valueOf yields true only for the text "true" in any case, so an absent custom
		// string counts as false.
		boolean isGeographicCentroid = Boolean.valueOf(preferences.getCustomString("KEY_GEOBASE_FOR_GEOGRAPHIC_CENTROID")).booleanValue();
		boolean bStringKey = Boolean.valueOf(preferences.getCustomString("KEY_GEOBASE_STRING_ONLY")).booleanValue();
		// An optional replacement town; getAreanameSoundexkey uses it instead of area name 3 when
		// string keys are requested.
		String strTownToUse = preferences.getCustomString("key_geobase_use_this_town");
		
		List keyList = getKeyList(addr,strTownToUse,isGeographicCentroid,bStringKey,preferences);
		geoBaseList = getGeoBaseList(addr, preferences, keyList, isGeographicCentroid);
		return geoBaseList;
	}

	protected List getGeoBaseList(Address addr,
			IConstraints preferences, List keyList,
			boolean isGeographicCentroid) {
		List geoBaseList = new ArrayList();
		
		// No soundex key could be built for the address
		if (keyList == null) {
			return geoBaseList;
		}
		
		// Centroid lookups make one MiSoundexGeoBase per key, while street lookups may make
		// several Generic_GeoBase objects per key, one for each enabled area level.
		if (isGeographicCentroid) {
			geoBaseList = makeGeographicGeoBaseList(geoBaseList, keyList, addr);	
		} else {
			geoBaseList = makeStreetGeoBaseList(geoBaseList, keyList, addr, preferences);
		}
		
		return geoBaseList;
	}
	
	protected ISoundexKey getAreanameSoundexkey(String areaname, String extraString, boolean isGeographicCentriod, boolean isStringKey) {
		ISoundexKey soundexKey = null;
		if (areaname != null ) { 
		  // The centroid flag wins over the string-key flag: with both true, the soundex of the
		  // area name is used and extraString is ignored.
		  if ( isGeographicCentriod )   {
			  soundexKey = m_Soundex.getSoundex(areaname);
		  } 
		  else if ( isStringKey ) {
			// Example: area name "x" with extraString "abc" gives the string key of "ABC"; with
			// extraString null or empty it gives the key of "X".
			if (extraString != null && extraString.length() != 0) {
				soundexKey = m_Soundex.getStringKey(extraString.toUpperCase());
			} else {
				soundexKey = m_Soundex.getStringKey(areaname.toUpperCase());
			}
		  } 
		  else {
			soundexKey = m_Soundex.getSoundex(areaname);
		  }
		}
		return soundexKey;
	}

	protected String getProvinceName(Address address) {
		return address.getAreaName2();
	}
	
	protected List makeGeographicGeoBaseList(List geoBaseList, List KeyList, Address address) {
		ISoundexKey soundexKey = null;
		Iterator iterator = KeyList.iterator();
		
		while ( iterator.hasNext() )  {
			soundexKey = (ISoundexKey)iterator.next();
			if (soundexKey != null) {
				// Null keys are skipped, and each non-null key is cast to MiSoundexKey, so the
				// soundex in use must produce that type.
				geoBaseList.add(new MiSoundexGeoBase((MiSoundexKey)soundexKey));
			}
		}
		return geoBaseList;
	}
	
	protected List makeStreetGeoBaseList(List geoBaseList, List KeyList, Address address, IConstraints preferences) {
		
		boolean bAreaName1 = Boolean.valueOf(preferences.getCustomString("KEY_GEOBASE_FOR_AREA1")).booleanValue();
		boolean bAreaName3 = Boolean.valueOf(preferences.getCustomString("KEY_GEOBASE_FOR_AREA3")).booleanValue();
		boolean bAreaName4 = Boolean.valueOf(preferences.getCustomString("KEY_GEOBASE_FOR_AREA4")).booleanValue();
		
		ISoundexKey soundexKey = null;
		Iterator iterator = KeyList.iterator();
		
		while ( iterator.hasNext() )  {
			soundexKey = (ISoundexKey)iterator.next();
			if (soundexKey != null) {
				// Example: with KEY_GEOBASE_FOR_AREA1 and KEY_GEOBASE_FOR_AREA4 true and one key,
				// two geobases are added, at levels 1 and 4; with no flag true the list stays
				// empty.
				if (bAreaName1) {
					geoBaseList.add(new Generic_GeoBase((MiSoundexKey)soundexKey, (short)1));
				}
				if (bAreaName3) {
					geoBaseList.add(new Generic_GeoBase((MiSoundexKey)soundexKey, (short)3));
				}
				if (bAreaName4) {
					geoBaseList.add(new Generic_GeoBase((MiSoundexKey)soundexKey, (short)4));
				}
			}
		}
		return geoBaseList;
	}
	
	protected List getKeyList(Address address, String strTownToUse, boolean isGeographicCentriod, boolean isStringKey,  IConstraints constrainnts) {
		ISoundexKey sndxKey3 = null;
		List list = null;
		
		// Only area name 3 feeds the key, and a null result leaves the list null rather than
		// empty, which getGeoBaseList treats as no key.
		sndxKey3 = getAreanameSoundexkey(address.getAreaName3(),strTownToUse,isGeographicCentriod,isStringKey);
	
		if (sndxKey3 != null) {
			list = new ArrayList();
			list.add(sndxKey3);
		}
		return list;
	}

	public IDictionaryGeographyInfo getDictionaryGeographyInfo() {
		GenericDictionaryGeographyInfo info = new GenericDictionaryGeographyInfo();

		info.setDictionaryPath(getDictionaryPath());
		// The reported number is one above the internal one, so internal dictionary 0 is reported
		// as 1.
		info.setDictionaryNumber(getDictionaryNumber() + 1);
		if (isUserDictionary()) {
			info.setIsUserDictionary(true);
		} else {
			info.setIsUserDictionary(false);
		}
		return info;
	}

	protected CollationKeyGenerator getCollationKeyGenerator() {
		return m_collationKeyGenerator;
	}

	protected IPostalBase makePostalBase(String postcode) {
		IPostalBase postalBase = null;
		// Only a postcode of exactly five characters yields a postal base; null or any other
		// length yields null, and getPostalBases then returns null instead of an empty array.
		if (postcode != null && postcode.length() == 5) {
			postalBase = new StandardPostalBase(postcode);
		}
		return postalBase;
	}

	protected IPostalBase[] getPostalBases(Address addr, IConstraints constraints) {
		String postcode = addr.getPostCode1();
		IPostalBase base = makePostalBase(postcode);
		if (base != null) {
			IPostalBase[] retvals = new IPostalBase[1];
			retvals[0] = base;
			return retvals;
		} else {
			return null;
		}
	}
	
	protected Soundex getSoundex() {
		return m_Soundex;
	}
	
	protected String getAlternateStreetBrowseIndexExtension(byte alternateBrowseType) {
		switch (alternateBrowseType) {
		case 0:
			return ".pbx";
		default:
			return null;
		}
	}

	protected MapMarkerIndexKey[] getAlternateSearchBases(
			byte alternateType, Address addr, IConstraints constraints) {
	// Generic dictionaries do not have alternate indexes, except
		// for user dictionaries.
		MapMarkerIndexKey[] keys = null;
		// Runs before the user-dictionary check, so the soundex is cached even when this
		// dictionary returns null.
		initializeHandler(constraints);

		if (isUserDictionary()) {
			switch (alternateType) {
			case 0:
				String placeName = addr.getPlaceName();
				if (placeName != null && placeName.length() != 0) {
					ISoundexKey origKey = getSoundex().getSoundex(placeName);
					if (origKey != null) {
						// The place name's soundex becomes a multi-level street key with -1 as its
						// first argument, the same first argument the browse key uses.
						MapMarkerIndexKey key = new MapMarkerStreetMultiLevelIndexKey(-1, (MiSoundexKey)origKey);
						keys = new MapMarkerIndexKey[1];
						keys[0] = key;
					}
				}
				break;
			}
		}
		return keys;
	}
	
	protected String getAlternateStreetSearchIndexExtension(byte alternateSearchType) {
		switch (alternateSearchType) {
		case 0:
			return ".pdx";
		default:
			return null;
		}
	}

	public MapMarkerIndexKey[] makeBrowseBases(Address addrress, IConstraints constraints) {
		// Must run before createBrowseIndexKey, which reads the cached handler's scoring helper.
		initializeHandler(constraints);

		String browseStrKey = getBrowsingKeys(addrress, false);

		if (GenericAddressUtils.isEmpty(browseStrKey))
			return null;
		else {
			return new MapMarkerBrowseMultiLevelIndexKey[] { createBrowseIndexKey(browseStrKey) };
		}
	}
	
	/**
	 * Used only for User Dictionary
	 */
	protected MapMarkerIndexKey[] getAlternateBrowseBases(byte alternateType, Address addr, IConstraints constraints) {
		return makeBrowseBases(addr, constraints);
	}

	/**
	 * @param address The address object to create the key from
	 * @return the created browse key for the Standard Address Field
	 */
	protected String getBrowsingKeys(Address address, boolean appendHousenumber) {
		
		return ( address.getMainAddress() != null ) ? address.getMainAddress() : null;
	}

	protected MapMarkerBrowseMultiLevelIndexKey createBrowseIndexKey(String browseStrKey) {
		// The key pairs the first character that the scoring helper considers normal with the
		// collation key of the whole string from the injected generator.
		char c = ((GenericScoringHelper)m_Handler.getScoringHelper()).getFirstNormalCharacter(browseStrKey);
		int[] collationKey = getCollationKeyGenerator().getCollationKey(browseStrKey);
		return new MapMarkerBrowseMultiLevelIndexKey(-1, c, collationKey);
	}
	
	public ISoundexKey[] makeStreetBases(Address addr, IConstraints constraints) {
		initializeHandler(constraints);
		ISoundexKey[] retvals = null;
		String origStr = addr.getMainAddress();
		// A null soundex for the main address ends the search with null rather than an empty
		// array.
		ISoundexKey origKey = m_Soundex.getSoundex(origStr);
		
		if (origKey == null) {
			return null;
		}
		// With error handling on, alternates are computed from the possible-error value, skipping
		// keys already tried for these constraints; the original key goes first, and the whole
		// list, original included, is recorded as checked so later calls do not return it again.
		if ( m_Soundex.checkingErrorHandling(constraints) ) {
			int possibleError = m_Soundex.getPossibleError(constraints);
	
			ArrayList checked = m_Soundex.getAlreadyChecked(constraints);
	
			ArrayList unchecked = (ArrayList)getSoundex().calculateAlternateSoundexKeys(origStr, origKey, possibleError, checked);
			unchecked.add(0, origKey);
	
			m_Soundex.addChecked(constraints, unchecked);
	
			int size = unchecked.size();
			retvals = new ISoundexKey[size];
			for (int i = 0; i < size; i++) {
				retvals[i] = (ISoundexKey)unchecked.get(i);
			}
		} else {
			retvals = new ISoundexKey[1];
			retvals[0] = origKey;
		}
		return retvals;
	}
	
	protected void initializeHandler(IConstraints constraints) {
		// Only the first call stores anything: later calls keep the handler and soundex from the
		// first constraints even if a different handler is passed.
		if (m_Handler == null) {
			m_Handler = (Generic_Handler)constraints.getHandler();
			m_Soundex = (GenericSoundex)((Generic_Handler)constraints.getHandler()).getSoundex();
		}
	}

	protected GenericPostAddressParser getPostAddressParser(IConstraints constraints) {
		
		GenericPostAddressParser postAddressParser = null;
		
		// With constraints, the parser is the address parsing rule stored under key 4 of the
		// handler's parser; without them, it is the "Parser" component of the data build handler
		// instance.
		if (constraints != null) {
			postAddressParser = (GenericPostAddressParser)(((Generic_Parser)((Generic_Handler)constraints.getHandler()).getParser()).getAddressParsingRules()).get( new Integer(4));
		} 
		else {
			postAddressParser = (GenericPostAddressParser)
			Generic_DataBuildHandler.gethandlerInstance().getComponent("Parser");
		}
		return postAddressParser;
	}

	protected MMJGeo2SacRecord getGeo2SacRecordType() {
		// Returns a new record holding 0 and a default Generic_GeoBase each time it is called.
		return new Generic_Geo2SacRecord(0, new Generic_GeoBase());
	}

	protected IGeoInfoFetcher initGeoInfoFetcher() throws DataDictionaryIntializationException {
		return new Generic_GeoInfoFetcherImpl(getDictionaryPath(), getDataManagerSettings(), null, false);
	}

	protected IPostInfoFetcher initPostInfoFetcher() throws DataDictionaryIntializationException {
		Generic_PostInfoFetcherImpl postfetcher = null;
		// User dictionaries get no post info fetcher, so this returns null for them.
		if (!isUserDictionary()) {
			postfetcher = new Generic_PostInfoFetcherImpl(getDictionaryPath(), getDataManagerSettings(), null, false);
		}
		return postfetcher;
	}

	protected IAddressFetcher initAddressFetcher() {
		return	new Generic_AddressFetcher(getDataManagerSettings(), null,	4, 4);
	}
}
