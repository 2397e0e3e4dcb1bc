package com.zalberio.mapmarker.DEU.dp.binary;

import com.zalberio.mapmarker.DEU.DEUGermanSoundex;
import com.zalberio.mapmarker.DEU.DEU_InternalGeographicCandidate;
import com.zalberio.mapmarker.DEU.dp.binary.index.DEU_GeoInfoIndexFile;
import com.zalberio.mapmarker.DEU.parser.DEU_ParsePostAddressRule;
import com.zalberio.mapmarker.EMEA.EMEA_InternalGeographicCandidate;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoInfoRecord;
import com.zalberio.mapmarker.EMEA.dp.binary.index.EMEA_GeoInfoSoundexIndexFile;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoFetcherImpl;
import com.zalberio.mapmarker.common.dp.binary.IDataAccessHelper;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiSoundexIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.utils.MMJLog;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * This reads in records from the geoinfo.jdx file that contain the different areas in Germany.
 */
public class DEU_GeoInfoFetcherImpl extends GeoInfoFetcherImpl {
	/** Index file for the geoinfo translation table */
	private DEU_GeoInfoIndexFile m_geoInfoStringIndex;
	/** Soundex calculator used to build the geoinfo query keys. */
	private Soundex m_soundex = new DEUGermanSoundex();

	// Cache of the most recent alias lookups, so the search is skipped
	// when the same key shows up again
	
	private static final int MAX_ALIAS_CACHE_SIZE = 10;
	/**
	 * Most recently added entry sits at index 0. Slots fill contiguously from 0, so the first null
	 * slot marks the end of the used entries.
	 */
	private DEU_AliasCachedItem m_aliasCachedItems[] = new DEU_AliasCachedItem[MAX_ALIAS_CACHE_SIZE];  
	private static DEU_AliasCachedItem  m_tempAliasCahcedItem;
	
	/**
	 * Passed to every candidate that makeInternalGeographicCandidate creates.
	 */
	private boolean m_isAPCandiate = false;

	/**
	 * Constructor.
	 * 
	 * @param dataPath The path to the data files being used.
	 * @param localSettings The Properties object that contains the algorithmic settings.
	 * @param localMessages The Properties object that contains the error \ warning messages.
	 * @param isAPCandidate Whether the created candidates are AP candidates.
	 * @throws DataDictionaryIntializationException Exception is thrown if the data dictionary cannot
	 *             be initialized.
	 */
	public DEU_GeoInfoFetcherImpl(String dataPath, Properties localSettings, Properties localMessages, boolean isAPCandidate)
			throws DataDictionaryIntializationException {
		super(dataPath, localSettings, localMessages);

		// Open the geoinfo table index
		try {
			m_geoInfoStringIndex = new DEU_GeoInfoIndexFile();
			m_geoInfoStringIndex.open(StringUtilities.appendToPath(dataPath, "geoinfo.jdx"));
		} catch (IOException e) {
			throw new DataDictionaryIntializationException("exception.open.data.geoinfo", e);
		}
		// Overwrites the shared prototype each time a fetcher is built; the prototype's own key
		// and list stay null.
		m_isAPCandiate = isAPCandidate;
		// Prototype item used to create new alias cache entries
		m_tempAliasCahcedItem = new DEU_AliasCachedItem(null, null);
	}

	/**
	 * Return the DataAccessHelperType.
	 * 
	 * @return The DataAccessHelperType.
	 */
	protected IDataAccessHelper getDataAccessHelperType() {
		return new DEU_GeoInfoPreLoadedDataHelper();
	}

	/**
	 * Return the geoinfo index type.
	 * 
	 * @return The geoinfo index type.
	 */
	protected IMapMarkerIndex getGeoInfoIndexType() {
		return new EMEA_GeoInfoSoundexIndexFile();
	}

	/**
	 * The geoinfo index file name.
	 * 
	 * @return The geoinfo index file name.
	 */
	protected String getGeoInfoIndexFileName() {
		return "geoinfo.sdx";
	}

	/**
	 * This method builds up an array of keys that contain the geographic information found in the
	 * address object. This will be used to get data out of the geoinfo table.
	 * 
	 * @param addr The Address object passed in to MapMarker.
	 * @param constraints The Constraints.
	 * @return An array of query keys.
	 */
	protected MapMarkerIndexKey[] makeGeoInfoIndexKeys(Address addr, IConstraints constraints) {

		// Yields up to three soundex keys for area name 3: the whole name, its first token, and
		// the name with common words removed. With no area name 3 the result is an empty array.
		ArrayList list = new ArrayList();
		String areaName3 = addr.getAreaName3();
		if (areaName3 != null) {
			ISoundexKey area3Key = m_soundex.getSoundex(areaName3.trim());
			if (area3Key != null) {
				MiSoundexIndexKey key = new MiSoundexIndexKey((MiSoundexKey) area3Key);
				list.add(key);
			}

			// Null for a one-token name such as "Berlin", so no first-token key is added. For
			// "Frankfurt am Main" it gives "Frankfurt".
			String firstAreaName3 = getFirstName(areaName3);
			if (firstAreaName3 != null) {
				ISoundexKey firstArea3Key = m_soundex.getSoundex(firstAreaName3);
				if (firstArea3Key != null) {
					MiSoundexIndexKey firstKey = new MiSoundexIndexKey((MiSoundexKey) firstArea3Key);
					list.add(firstKey);
				}
			}

			String area3shortCalc = DEU_ParsePostAddressRule.removeCommonWords(areaName3);
			// Only adds a key when removing common words actually changed the name. This avoids a
			// second copy of the full-name key.
			if (!area3shortCalc.equalsIgnoreCase(areaName3)) {
				ISoundexKey area3shortCalcKey = m_soundex.getSoundex(area3shortCalc);
				if (area3shortCalcKey != null) {
					MiSoundexIndexKey shortKey = new MiSoundexIndexKey((MiSoundexKey) area3shortCalcKey);
					list.add(shortKey);
				}
			}
		}

		// Removing duplicates keeps the same area from being searched twice through equal soundex
		// codes.
		removeDupedSoundexKey(list);

		MapMarkerIndexKey[] retvals = new MapMarkerIndexKey[list.size()];
		for (int i = 0; i < list.size(); i++) {
			retvals[i] = (MapMarkerIndexKey) list.get(i);
		}

		return retvals;
	}

	/**
	 * Public method to query the geoinfo table given a key and return the list of alternative language
	 * names corresponding to this.
	 * 
	 * @param town Key to lookup in the geoinfo table.
	 * @return List of all language names corresponding to this key.
	 */
	public List getAltLangNameList(String town) {
		// Returns null when the index search fails and an empty list when the town has no entry.
		// Equal alternative names from several records appear only once.
		List altLanguageNamesList = new ArrayList();
		MapMarkerIndexKey stringIndexKey = new MiStringIndexKey(town);

		MapMarkerIndexMultiValue indexValue = null;
		try {
			indexValue = (MapMarkerIndexMultiValue) m_geoInfoStringIndex.search(stringIndexKey);
		} catch (IOException e) {
			MMJLog.getLog().error(e.getMessage(), e);
			return null;
		}

		if (indexValue != null) {
			int loopiterator = indexValue.getValueCount();
			for (int i = 0; i < loopiterator; i++) {

				// Each offset in the multi-value points to one geoinfo record sharing this exact
				// string key.
				long offset = indexValue.getOffsetAt((short) i);
				EMEA_GeoInfoRecord record = (EMEA_GeoInfoRecord) getGeoInfoRecord(offset);
				String altLangName = record.getAltLanguageNames();
				if (altLangName != null && !altLanguageNamesList.contains(altLangName)) {
					altLanguageNamesList.add(altLangName);
				}
			}
		}
		return altLanguageNamesList;
	}

	public List getAltLangNames(String town) {
		return getAltLangNameList(town);
	}

	/**
	 * Splits on space, slash and hyphen. Returns the first token only when there are at least two
	 * tokens, otherwise null.
	 */
	private String getFirstName(String name) {
		String result = null;

		StringTokenizer st = new StringTokenizer(name, " /-");
		if (st.countTokens() > 1) {
			result = st.nextToken();
		}
		return result;
	}

	protected InternalGeographicCandidate makeInternalGeographicCandidate() {
		return new DEU_InternalGeographicCandidate(m_isAPCandiate);
	}

	/**
	 * TreeSet needs the keys to be mutually comparable. When a duplicate is found, the list is
	 * rebuilt in the set's sorted order rather than the original key order.
	 */
	protected void removeDupedSoundexKey(ArrayList list) {
		// no need to do it for the entries less than 2
		if (list.size() < 2) {
			return;
		}

		Set set = new TreeSet();
		set.addAll(list);

		if (list.size() != set.size()) {
			list.clear();
			list.addAll(set);
		}
	}

	/**
	 * Matches keys by exact, case-sensitive equality. A null key never matches.
	 */
	private synchronized DEU_AliasCachedItem findKeyItem(String searchkey) {
		for (int i = 0; i < MAX_ALIAS_CACHE_SIZE; i++) {
			DEU_AliasCachedItem aliasItem = m_aliasCachedItems[i];
			if (aliasItem == null) {
				return null;
			}

			if (aliasItem.equalsKey(searchkey)) { return aliasItem; }
		}

		return null;
	}
	
	/**
	 * Returns the geoinfo alias records for the given key, using the alias cache when possible.
	 * 
	 * @param key Key to lookup in the geoinfo table.
	 * @return List of geoinfo records, or null if the lookup failed.
	 */
	public ArrayList getGeoInfoAlias(String key) {
		// A hit returns the same list instance that was cached, so callers share it.
		DEU_AliasCachedItem cachedItem = findKeyItem(key);
		if (cachedItem != null) {
			return cachedItem.getAliasList();
		}

		int nOffsets = 0;
		try {
			ArrayList aliasList = new ArrayList();
			MapMarkerIndexKey stringIndexKey = new MiStringIndexKey(key);
			MapMarkerIndexValue indexValue = m_geoInfoStringIndex.search(stringIndexKey);

			long[] geoOffsets = super.getGeoInfoIndexOffsets(indexValue);
			nOffsets = geoOffsets == null ? 0 : geoOffsets.length;

			for (int i = 0; i < nOffsets; i++) {
				aliasList.add(getGeoInfoRecord(geoOffsets[i]));
			}
			
			// Empty results are cached too. A lookup that throws returns null and leaves the cache
			// unchanged.
			addIntoAliasCache(key, aliasList);

			return aliasList;
		} 
		catch (Exception e) {
			MMJLog.getLog().error(e.getMessage(), e);
			return null;
		}
	}
	
	private synchronized void addIntoAliasCache(String key, ArrayList aliasList) {
		DEU_AliasCachedItem newAliasItem = m_tempAliasCahcedItem.createNewItem(key, aliasList);
		// Shifts every entry one slot down, dropping the one at the last index. The new entry goes
		// in front, so with 10 slots the eleventh distinct key evicts the first.
		for (int i = MAX_ALIAS_CACHE_SIZE - 2; i >= 0; i--) {
			m_aliasCachedItems[i + 1] = m_aliasCachedItems[i];
		}

		m_aliasCachedItems[0] = newAliasItem;
	}
	
	class DEU_AliasCachedItem {
		private String key;

		private ArrayList aliasList;

		public DEU_AliasCachedItem(String key, ArrayList alias) {
			super();
			this.key = key;
			this.aliasList = alias;
		}

		public ArrayList getAliasList() {
			return aliasList;
		}

		public boolean equalsKey(String inkey) {
			if (inkey != null) {
				return inkey.equals(key);
			}

			return false;
		}

		public DEU_AliasCachedItem createNewItem(String key, ArrayList aliasList) {
			return new DEU_AliasCachedItem(key, aliasList);
		}
	}
	
	@Override
	public List getGeoInfoCandidates(Address addr, IConstraints constraints)
			throws IOException, LocalizationException, MMJEDataCorruptedException {
		// Obtain the candidates from Super
		ArrayList candidates = (ArrayList) super.getGeoInfoCandidates(addr, constraints);
		if (candidates != null) {
			// Remove any candidate Entry whose precision is 0
			int size = candidates.size();
			// Walks backwards so that removing index i does not shift entries not yet visited.
			for (int i = size - 1; i >= 0; i--) {
				EMEA_InternalGeographicCandidate candidate = (EMEA_InternalGeographicCandidate) candidates.get(i);
				if (candidate.getPrecision() == 0) {
					candidates.remove(i);
				}
			}
			candidates.trimToSize();
		}
		return (List) candidates;
	}

	/**
	 * Closes the fetcher and the geoinfo string index.
	 */
	@Override
	public void close() throws DataAccessException {
		super.close();

		if (m_geoInfoStringIndex != null) {
			try {
				m_geoInfoStringIndex.close();
				// Cleared only after a successful close, so a second close() skips the index.
				m_geoInfoStringIndex = null;
			} catch (IOException IOEx) {
				throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, IOEx);
			}
		}
	}
	
	public DEU_GeoInfoIndexFile getgeoinfoIndexFileHandle () {
		return m_geoInfoStringIndex;
	}
}
