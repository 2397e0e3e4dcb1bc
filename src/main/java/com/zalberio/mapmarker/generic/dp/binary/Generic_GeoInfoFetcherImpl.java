package com.zalberio.mapmarker.generic.dp.binary;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoFetcherImpl;
import com.zalberio.mapmarker.common.dp.binary.IDataAccess;
import com.zalberio.mapmarker.common.dp.binary.IDataAccessHelper;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.OnDemandDataAccess;
import com.zalberio.mapmarker.common.dp.binary.PreLoadedData;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiSoundexIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.generic.Generic_Handler;
import com.zalberio.mapmarker.generic.Generic_InternalGeographicCandidate;
import com.zalberio.mapmarker.generic.dp.Generic_DataBuildHandler;
import com.zalberio.mapmarker.generic.dp.binary.index.Generic_GeoInfoIndexFile;
import com.zalberio.mapmarker.generic.dp.binary.index.Generic_GeoInfoSoundexIndexFile;
import com.zalberio.mapmarker.generic.parser.GenericPostAddressParser;
import com.zalberio.mapmarker.generic.parser.Generic_Parser;
import com.zalberio.mapmarker.generic.soundex.GenericSoundex;
import com.zalberio.mapmarker.utils.MMJLog;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * The module which fetches the geo info data - generic version
 */
public class Generic_GeoInfoFetcherImpl extends GeoInfoFetcherImpl {
	protected Soundex m_soundex = null;
	private boolean m_ondemand = false;
	protected Generic_GeoInfoIndexFile m_geoInfoStringIndex;
	protected HashSet m_usedOffsets;

	//Cache of the most recently fetched alias lists, newest first.
	private static final int MAX_ALIAS_CACHE_SIZE = 15;
	/**
	 * Held by each instance: at most 15 key/list pairs, newest at index 0, filled from the
	 * front. When all slots are full, the oldest entry falls off the end.
	 */
	private final AliasCachedItem[] m_aliasCachedItems =
		new AliasCachedItem[MAX_ALIAS_CACHE_SIZE];
	/**
	 * AliasCachedItem is a non-static inner class. The cache methods create items through this
	 * item, which each constructor replaces.
	 */
	private static AliasCachedItem m_tempAliasCahcedItem;
	/**
	 * Static, so all instances share one lock. It keeps each start/search/end cycle of offset
	 * recording from interleaving with another.
	 */
	private static final Object LOCK = new Object();

	/**
	 * Constructor
	 * @param dataPath the path for the data dictionary
	 * @param localSettings - the localization settings
	 * @param localMessages - the localization messages
	 * @param isOnDemand - whether the data is read on demand instead of preloaded
	 * @throws DataDictionaryIntializationException thrown when there is an exception opening data dictionary
	 */
	public Generic_GeoInfoFetcherImpl(String dataPath, Properties localSettings, Properties localMessages, boolean isOnDemand)
		throws DataDictionaryIntializationException {
		super(dataPath, localSettings, localMessages);
		try {
			m_geoInfoStringIndex = getGeoinfoIndexFile();
			// The alias index is opened under dataPath. A failure here, or in loading the soundex
			// component, becomes DataDictionaryIntializationException.
			m_geoInfoStringIndex.open(StringUtilities.appendToPath(dataPath, "geoinfo.jdx"));
			m_soundex = (GenericSoundex) Generic_DataBuildHandler.gethandlerInstance().getComponent("Soundex");
		} catch (IOException e) {
			throw new DataDictionaryIntializationException("exception.open.data.geoinfo", e);
		}
		// Must be set before any alias list is cached, because addIntoAliasCache creates every
		// item through it.
		m_tempAliasCahcedItem = new AliasCachedItem(null, null);
		m_ondemand = isOnDemand;
	}
	/**
	* Get all alias's from the geo info file
	* @param key a geo info key
	* @return an list of addresses
	 */
	public ArrayList getGeoInfoAlias(String key) {
		// A hit returns the cached list object itself, so changes made by a caller show up in
		// later lookups of the same key.
		AliasCachedItem cachedItem = findKeyItem(key);
		if (cachedItem != null) {
			return cachedItem.getAliasList();
		}
		//Not cached, so read the aliases from the index.
		try {
			ArrayList aliasList = new ArrayList();
			boolean isMultiValue = m_geoInfoStringIndex.isRecordMultiValue();
			//the arraylist is filled in place.
			fillGeoInfoRecordList(aliasList, key, isMultiValue);
			//Add to cache.
			addIntoAliasCache(key, aliasList);
			return aliasList;
		} catch (Exception e) {
			// Any failure gives null and leaves the cache unchanged, so the same key is read again
			// on the next call.
			return null;
		}
	}
	/**
	 * @param aliasList the list the records are added to
	 * @param stringKey the geo info key
	 * @param isMultiValue whether the index holds several values per key
	 * @throws IOException
	 */
	private void fillGeoInfoRecordList(ArrayList aliasList, String stringKey, boolean isMultiValue) throws IOException {
		int nOffsets;
		int nItem = 0;
		MapMarkerIndexKey stringIndexKey = null;
		// A multi-value index holds every alias under the key itself. Otherwise each alias has a
		// numbered key: for "ABC" the lookups are "0ABC", "1ABC", ... until one finds no offsets.
		if (isMultiValue) {
			stringIndexKey = new MiStringIndexKey(stringKey);
			fetchRecord(aliasList, stringIndexKey);
		} else {
			do {
				stringIndexKey = new MiStringIndexKey(nItem + stringKey);
				nOffsets = fetchRecord(aliasList, stringIndexKey);
				nItem++;
			} while (nOffsets > 0);
		}
	}
	/**
	 * @param aliasList the list the records are added to
	 * @param stringIndexKey the index key to look up
	 * @return the number of offsets found for the key
	 * @throws IOException
	 */
	private int fetchRecord(ArrayList aliasList, MapMarkerIndexKey stringIndexKey) throws IOException {
		int nOffsets;
		MapMarkerIndexValue indexValue = m_geoInfoStringIndex.search(stringIndexKey);
		// Calls the base version on purpose. The override in this class filters through
		// m_usedOffsets, which is null outside getGeoInfoCandidates.
		long geoOffsets[] = super.getGeoInfoIndexOffsets(indexValue);
		nOffsets = geoOffsets == null ? 0 : geoOffsets.length;
		for (int i = 0; i < nOffsets; i++) {
			aliasList.add(getGeoInfoRecord(geoOffsets[i]));
		}
		return nOffsets;
	}
	/**
	* Get all alternate language names from the geo info file
	* @param town a geo info key
	* @return an Arraylist of alternate language names is returned.
	 */
	public List getAltLangNameList(String town) {
		MapMarkerIndexKey stringIndexKey = new MiStringIndexKey(town);
		List altLanguageNamesList = new ArrayList();
		MapMarkerIndexMultiValue indexValue = null;
		try {
			// Assumes a multi-value index. A missing key gives an empty list, while an I/O failure
			// gives null.
			indexValue = (MapMarkerIndexMultiValue) m_geoInfoStringIndex.search(stringIndexKey);
		} catch (IOException e) {
			MMJLog.getLog().error(e);
			return null;
		}
		if (indexValue != null) {
			int loopiterator = indexValue.getValueCount();
			for (int i = 0; i < loopiterator; i++) {
				long offset = indexValue.getOffsetAt((short) i);
				Generic_GeoinfoRecord record = (Generic_GeoinfoRecord) getGeoInfoRecord(offset);
				String altLangName = record.getAltLanguageNames();
				// Each distinct alternate-name string is kept once, in first-seen order.
				if (altLangName != null && !altLanguageNamesList.contains(altLangName))
					altLanguageNamesList.add(altLangName);
			}
		}
		return altLanguageNamesList;
	}
	/**
	 * Retrieves the Alternative language Name List.
	 * @param town
	 * @return Returns a list of Alternative Language Names for the name.
	 */
	public List getAltLangNames(String town) {
		return getAltLangNameList(town);
	}
	/**
	 * Linear scan of at most 15 slots. A null key never matches, because equalsKey rejects null.
	 */
	private synchronized AliasCachedItem findKeyItem(String searchkey) {
		for (int i = 0; i < MAX_ALIAS_CACHE_SIZE; i++) {
			AliasCachedItem aliasItem = m_aliasCachedItems[i];
			//slots fill from the front, so an empty slot ends the search.
			if (aliasItem == null) {
				//Not found
				return null;
			}
			if (aliasItem.equalsKey(searchkey)) {
				return aliasItem;
			}
		}
		return null;
	}

	private synchronized void addIntoAliasCache(String key, ArrayList aliasList) {
		AliasCachedItem newAliasItem = m_tempAliasCahcedItem.createNewItem(key, aliasList);
		// Shifts every entry one slot toward the end, dropping the last one, so that slot 0 is
		// free for the newest item.
		for (int i = MAX_ALIAS_CACHE_SIZE - 2; i >= 0; i--) {
			m_aliasCachedItems[i + 1] = m_aliasCachedItems[i];
		}
		m_aliasCachedItems[0] = newAliasItem;
	}

	/**
	* Holds an alias list and its key for the alias cache.
	 */
	class AliasCachedItem {
		private String key;
		private ArrayList aliasList;
		public AliasCachedItem(String key, ArrayList alias) {
			this.key = key;
			this.aliasList = alias;
		}
		public ArrayList getAliasList() {
			return aliasList;
		}
		public boolean equalsKey(String inkey) {
			if (inkey != null)
				return inkey.equals(key);
			else
				return false;

		}
		public AliasCachedItem createNewItem(String key, ArrayList aliasList) {
			return new AliasCachedItem(key, aliasList);
		}

	}

	/**
	 * Remove any duplicated entries from the sound ex key list
	 * @param list the soundex key list
	 */
	protected void removeDupedSoundexKey(List list) {
		//  If we have less than 2 keys then none can be the same
		if (list.size() < 2)
			return;

		// place all the keys in a tree without duplicates
		Set set = new TreeSet();
		// TreeSet needs comparable keys and treats keys that compare as 0 as duplicates. If any
		// duplicates are removed, the list comes back in sorted order.
		set.addAll(list);

		// if the number of items in the tree has changed then we have removed duplicates
		if (list.size() != set.size()) {
			//    wipe the list and re-add keys
			list.clear();
			list.addAll(set);
		}

	}
	protected void startRecordingOffsets() {
		m_usedOffsets = new HashSet();
	}
	/**
	 * Returns true only the first time an offset is seen during the current recording.
	 */
	protected boolean maybeRecordOffset(long offset) {
		return m_usedOffsets.add(new Long(offset));
	}
	protected void endRecordingOffsets() {
		m_usedOffsets = null;
	}

	@Override
	protected long[] getGeoInfoIndexOffsets(MapMarkerIndexValue value) {
		// Needs startRecordingOffsets first. An offset already seen in this search is left as 0,
		// so the array always has getValueCount() entries.
		long[] values = null;
		MapMarkerIndexMultiValue multiValue = (MapMarkerIndexMultiValue) value;
		values = new long[multiValue.getValueCount()];
		for (short i = 0; i < multiValue.getValueCount(); i++) {
			long offset = multiValue.getOffsetAt(i);
			if (maybeRecordOffset(offset)) {
				values[i] = offset;
			}
		}
		return values;
	}
	@Override
	public List getGeoInfoCandidates(Address addr, IConstraints constraints)
		throws IOException, LocalizationException, MMJEDataCorruptedException {

		ArrayList candidates = null;
		// Recording must bracket the base search exactly. m_usedOffsets is null before start and
		// after end.
		synchronized (LOCK) {
			startRecordingOffsets();
			candidates = (ArrayList) super.getGeoInfoCandidates(addr, constraints);
			endRecordingOffsets();
		}

		//remove candidates with a precision of 0
		if (candidates != null) {
			int size = candidates.size();
			// Walks backwards so that removing an entry does not shift the entries not yet
			// checked.
			for (int i = size - 1; i >= 0; i--) {
				Generic_InternalGeographicCandidate candidate = (Generic_InternalGeographicCandidate) candidates.get(i);
				if (candidate.getPrecision() == 0)
					candidates.remove(i);
			}
			candidates.trimToSize();
		}

		return candidates;
	}
	/**
	 * Override base forming keys to incoporate short form of name in key calculation
	 * @param addr the address
	 * @param constraints
	 * @return array of keys formed by the address
	 */
	@Override
	protected MapMarkerIndexKey[] makeGeoInfoIndexKeys(Address addr, IConstraints constraints) {
		//Storage for the keys 
		List list = new ArrayList();
		//Get the area name
		String areaName3 = addr.getAreaName3();
		// see if we have an area name
		if (areaName3 != null) {
			// Soundex is resolved once, from the handler when constraints are given, otherwise
			// from the build handler.
			if (m_soundex == null) {
				if (constraints != null) {
					m_soundex = ((Generic_Handler) constraints.getHandler()).getSoundex();
				} else {
					m_soundex = (GenericSoundex) Generic_DataBuildHandler.gethandlerInstance().getComponent("Soundex");
				}
			}

			//Get the soundex value the area name
			ISoundexKey area3Key = m_soundex.getSoundex(areaName3);
			//Single key form the soundex key
			MiSoundexIndexKey key = new MiSoundexIndexKey((MiSoundexKey) area3Key);
			//add the key
			list.add(key);

			//Also index on first part of name only, e.g. Symington for Symington Courtyard
			String firstAreaName3 = getFirstName(areaName3);

			if (firstAreaName3 != null) {
				//Get the soundex value the area name
				ISoundexKey firstArea3Key = m_soundex.getSoundex(firstAreaName3);
				MiSoundexIndexKey firstKey = new MiSoundexIndexKey((MiSoundexKey) firstArea3Key);
				list.add(firstKey);
			}

			// This step reads the handler from constraints, so it is skipped when constraints is null.
			String area3shortCalc = constraints == null ? null :
				getPostAddressParser(constraints).removeCommonWords(
					areaName3,
					((Generic_Handler) constraints.getHandler()).getAbbreviations(),
					((Generic_Handler) constraints.getHandler()).getAddressTerm());
			// The short form is keyed only when it differs from the full name ignoring case.
			if (area3shortCalc != null && !area3shortCalc.equalsIgnoreCase(areaName3)) {
				ISoundexKey area3shortCalcKey = m_soundex.getSoundex(area3shortCalc);
				MiSoundexIndexKey shortKey = new MiSoundexIndexKey((MiSoundexKey) area3shortCalcKey);
				list.add(shortKey);
			}
		}
		// remove duplicate entries from the sound ex keys
		removeDupedSoundexKey(list);
		// With no area name 3 the result is an empty array.
		MapMarkerIndexKey[] retvals = new MapMarkerIndexKey[list.size()];
		for (int i = 0; i < list.size(); i++)
			retvals[i] = (MapMarkerIndexKey) list.get(i);
		return retvals;
	}

	protected String getFirstName(String name) {
		String result = null;
		// Words split on space, slash or hyphen: "Symington Courtyard" gives "Symington",
		// "St-Ives" gives "St", and a single word gives null.
		StringTokenizer st = new StringTokenizer(name, " /-");
		if (st.countTokens() > 1) { //i.e. more than one word
			result = st.nextToken();
		}
		return result;
	}

	protected Generic_GeoInfoIndexFile getGeoinfoIndexFile() {
		return new Generic_GeoInfoIndexFile(true);
	}
	@Override
	protected String getGeoInfoIndexFileName() {
		return "geoinfo.sdx";
	}
	@Override
	protected IMapMarkerIndex getGeoInfoIndexType() {
		return new Generic_GeoInfoSoundexIndexFile(true);
	}
	@Override
	protected IDataAccess getDataAccessType() {
		// On-demand access reads records when they are needed. Otherwise the data is preloaded.
		// Both use the same helper.
		if (m_ondemand)
			return new OnDemandDataAccess(getDataAccessHelperType());
		else    
		  return new PreLoadedData(getDataAccessHelperType());
	}
	@Override
	protected IDataAccessHelper getDataAccessHelperType() {
		return new Generic_GeoInfoPreLoadedDataHelper();
	}

	protected GenericPostAddressParser getPostAddressParser(IConstraints constraints) {
		GenericPostAddressParser postAddressParser = null;
		if (constraints != null) {
			postAddressParser =
				(GenericPostAddressParser) ((Generic_Parser) ((Generic_Handler) constraints.getHandler()).getParser())
					.getAddressParsingRules()
					.get(new Integer(4));
		} else {
			postAddressParser =
				((GenericPostAddressParser) Generic_DataBuildHandler
					.gethandlerInstance()
					.getComponent("Parser"));
		}
		return postAddressParser;
	}
}
