package com.zalberio.mapmarker.CHE.dp.binary;

import com.zalberio.mapmarker.CHE.CHESwissSoundex;
import com.zalberio.mapmarker.CHE.CHE_Handler;
import com.zalberio.mapmarker.CHE.CHE_InternalGeographicCandidate;
import com.zalberio.mapmarker.CHE.dp.binary.index.CHE_GeoInfoIndexFile;
import com.zalberio.mapmarker.CHE.parser.CHE_AddressTerm;
import com.zalberio.mapmarker.EMEA.EMEA_InternalGeographicCandidate;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoInfoRecord;
import com.zalberio.mapmarker.EMEA.dp.binary.index.EMEA_GeoInfoSoundexIndexFile;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.MiSoundexKey;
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
import com.zalberio.mapmarker.generic.soundex.GenericSoundex;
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
 * The implementation of <code>IGeoInfoFetcher</code> for CHE.
 * 
 */
public class CHE_GeoInfoFetcherImpl extends GeoInfoFetcherImpl {
    
    /**
     * Used for GeoInfo string searches.
     */
    protected CHE_GeoInfoIndexFile m_geoInfoStringIndex;
    
    /**
     * The alias cache keeps the 10 most recently fetched keys. Each fetcher has its own.
     */
    private static final int MAX_ALIAS_CACHE_SIZE = 10;

    /**
     * Slots fill from index 0, newest first. The first null slot marks the end of the used part.
     */
    private CHE_AliasCachedItem[] m_aliasCachedItems = new CHE_AliasCachedItem[MAX_ALIAS_CACHE_SIZE];

    /**
     * A template instance, needed only because CHE_AliasCachedItem is an inner class and needs an
     * enclosing object. Each new fetcher replaces it.
     */
    private static CHE_AliasCachedItem m_tempAliasCahcedItem;
    
    /**
     * Passed to every candidate this fetcher creates.
     */
    private boolean m_isAPCandiate = false;
    
    /**
     * Guards every read and write of the alias cache arrays.
     */
    private static final Object LOCK = new Object();
    // Languages tried in turn as fallback
    private static final String[] m_countryCodesArray = {"DEU", "FRA", "ITA"};
    
    /**
     * The constructor.
     * 
     * @param dataPath The filename of the dictionary containing the GeoInfo data.
     * @param localSettings The localization settings to be used.
     * @param localMessages The messages associated with the localSettings.
     * @param isAPCandidate true if the candidate is an AP candidate
     * @exception    DataDictionaryIntializationException
     *        if an error occurs
     */
    public CHE_GeoInfoFetcherImpl(final String dataPath, final Properties localSettings,
            final Properties localMessages, final boolean isAPCandidate)
        throws DataDictionaryIntializationException {
        super(dataPath, localSettings, localMessages);
        try {
            //This is for retrieving GeoInfo records by string index
            m_geoInfoStringIndex  = new CHE_GeoInfoIndexFile();
            // The string index (geoinfo.jdx) is separate from the soundex index (geoinfo.sdx).
            // Failing to open it fails construction of the fetcher.
            m_geoInfoStringIndex.open(StringUtilities.appendToPath(dataPath, "geoinfo.jdx"));
        } catch (IOException e) {
            throw new DataDictionaryIntializationException("exception.open.data.geoinfo", e);
        }
        m_isAPCandiate = isAPCandidate;
        // Gives the cache code an enclosing instance to create new items through.
        m_tempAliasCahcedItem = new CHE_AliasCachedItem(null, null);
    }
    
    /**
     * Returns the DataAccessHelper object for GeoInfo segments - this 
     * implementation returns a CHE_GeoInfoPreLoadedDataHelper object.
     * 
     * @return the DataAccessHelper object for GeoInfo segments.
     */
    protected IDataAccessHelper getDataAccessHelperType() {
        return new CHE_GeoInfoPreLoadedDataHelper();
    }

    /**
     * Returns the IMapMarkerIndexFile object appropriate for GeoInfo 
     * Soundex string searches.
     * 
     * @return IMapMarkerIndexFile
     */
    protected IMapMarkerIndex getGeoInfoIndexType() {
        return new EMEA_GeoInfoSoundexIndexFile();
    }
    
    /**
     * The filename of the index file appropriate to this
     * class type.
     * 
     * @return The filename of the index file appropriate to this
     * class type.
     */
    protected String getGeoInfoIndexFileName() {
        // Soundex index only. String lookups use geoinfo.jdx, opened in the constructor.
        return "geoinfo.sdx"; 
    }
    
    /**
     * Creates a list of keys in preference order, highest preference
     * first, of the GeoInfo segments that may be reference by the
     * provided Address object. 
     * 
     * @param addr The address containing the query into GeoInfo.
     * @param constraints the IConstraints object, whose handler supplies the language
     * used for the soundex keys.
     * @return an array of MapMarkerIndexKey objects that can be used directly 
     * for looking up into the GeoInfo index. Returns an empty array if there is
     * no area name 3 in the Address.
     */
    protected MapMarkerIndexKey[] makeGeoInfoIndexKeys(final Address addr, final IConstraints constraints) {
        // Create keys for retrieval
        ArrayList list = new ArrayList();
        // Extended characters are cleaned and punctuation becomes spaces before the soundex keys
        // are built.
        String areaName3 = CHE_AddressTerm.replacePunctuationWithSpace
        (CHE_AddressTerm.cleanExtendedCharsInString(addr.getAreaName3()));
        if (areaName3 != null && areaName3.trim().length() > 0) {
            // Requires a CHE_Handler whose pre-parsed address has additional fields. The language
            // comes from "highest_scoring_language", which getGeoInfoCandidates overwrites on
            // retries.
            String language = (String)((CHE_Handler)constraints.getHandler()).getPreParsedAddress().getAdditionalFields().
                get("highest_scoring_language");
            // The soundex is chosen by language, so the same name can give different keys under
            // DEU, FRA or ITA.
            GenericSoundex soundex = CHESwissSoundex.getSoundexInstance().getLanguageSoundex(language);
            ISoundexKey area3Key = soundex.getSoundex(areaName3);
            MiSoundexIndexKey key = new MiSoundexIndexKey((MiSoundexKey) area3Key);
            list.add(key);
            // Adds a key for the first token, e.g. "Saint-Imier" gives "Saint". A one-word name
            // repeats the full key, which the dedup below removes.
            String firstAreaName3 = getFirstName(areaName3);
            if (firstAreaName3 != null) {
                ISoundexKey firstArea3Key = soundex.getSoundex(firstAreaName3);
                MiSoundexIndexKey firstKey = new MiSoundexIndexKey((MiSoundexKey) firstArea3Key);
                list.add(firstKey);
            }
            // The shortened key is added only when removing common words actually changed the
            // name, ignoring case.
            String area3shortCalc = CHE_AddressTerm.removeCommonWords(areaName3, false);
            if (area3shortCalc != null && !area3shortCalc.equalsIgnoreCase(areaName3)) {
                ISoundexKey area3shortCalcKey = soundex.getSoundex(area3shortCalc);
                MiSoundexIndexKey shortKey = new MiSoundexIndexKey((MiSoundexKey) area3shortCalcKey);
                list.add(shortKey);
            }
        }
        // When duplicates exist, the later copies are removed and the keys stay in preference
        // order.
        removeDupedSoundexKey(list);
        // This is an empty array when area name 3 is null or blank.
        MapMarkerIndexKey[] retvals = new MapMarkerIndexKey[list.size()];
        for (int i=0;i<list.size();i++) {
            retvals[i]=(MapMarkerIndexKey) list.get(i);
        }
        return retvals;
    }

    /**
     * Gets the alternative language names for a field.
     * 
     * @param town The string containing the town or section/district to alias.
     * @return A list of the alternative names, empty if there are none, or null if
     *         the index could not be read.
    */
    public List getAltLangNames(final String town) {
        return getAltLangNameList(town);
    }

    /**
     * Returns the first token of the name, split on space, slash or hyphen.
     * 
     * @param name the name to get the first name.
     */
    private String getFirstName(final String name) {
        String result = null;
        StringTokenizer st = new StringTokenizer(name, " /-");
        // A name made only of delimiters has no tokens, so the result is null.
        if (st.countTokens() != 0) {
            result = st.nextToken();
        }
        return result;
    }
    
    /**
     * Returns an empty concrete sub-class of
     * InternalGeographicCandidate, relevant to this GeoInfoFetcher.
     * 
     * @return Returns an empty concrete sub-class of
     * InternalGeographicCandidate, relevant to this GeoInfoFetcher.
     */
    protected InternalGeographicCandidate makeInternalGeographicCandidate() {
        return new CHE_InternalGeographicCandidate(m_isAPCandiate); 
    }
    
    /**
     * Remove the duplicate soundex index.
     * 
     * @param list the list to hold the indexes.
     */
    protected void removeDupedSoundexKey(final ArrayList list) {
        // With fewer than two keys there can be no duplicates.
        if (list.size() < 2) {
            return;
        }
        
        // A TreeSet requires the keys to be Comparable. Keys that compare as 0 count as
        // duplicates.
        Set set = new TreeSet();
        set.addAll(list);
        // Same size means nothing was dropped, so the original order is kept.
        if (list.size() == set.size()) {
            return;
        } else {
            Set seen = new TreeSet();
            ArrayList ordered = new ArrayList();
            for (Object item : list) {
                if (seen.add(item)) {
                    ordered.add(item);
                }
            }
            list.clear();
            list.addAll(ordered);
        }
    }
    
    /**
     * A refactor of getGeoInfoCandidates for CHE purposes.
     * @param constraints an IConstraints object.
     * @return A list of GeoInfo candidates.
     * @exception IOException
     *            If an I/O error occurred when reading a segment.
     * @exception LocalizationException
     *            If there is an error in the localization data.
     * <p>
     * If no candidates are found, the search is repeated with DEU, FRA and ITA
     * as the language until candidates are found.
     * </p>
     */
    @Override
    public List getGeoInfoCandidates(final Address addr, final IConstraints constraints)
        throws IOException, LocalizationException, MMJEDataCorruptedException {
        
        // The first attempt uses whatever language the handler already holds.
        List candidates = getLocalGeoInfoCandidates(addr, constraints);
        if (candidates != null) {
            if (candidates.size() > 0) {
                return candidates;
            }
        }
        // Retry with each fallback language
        for (String lang : m_countryCodesArray) {
            ((CHE_Handler)constraints.getHandler()).getPreParsedAddress().getAdditionalFields().
                put("highest_scoring_language", lang);
            ((CHE_Handler) constraints.getHandler()).setCountryCode(lang);
            // Each retry overwrites the language and the handler's country code. These changes
            // stay in place after this method returns.
            candidates = getLocalGeoInfoCandidates(addr, constraints);
            if (candidates != null) {
                if (candidates.size() > 0) {
                    break;
                }
            }
        }
        // If all three languages fail, this is the last attempt's result, which may be empty or
        // null.
        return candidates;
    }

    /**
     * Gets the alternative language names for a field.
     * 
     * @param town The string containing the town or section/district to alias.
     * @return A list of the alternative names, empty if there are none, or null if
     *         the index could not be read.
    */
    public List getAltLangNameList(final String town) {
        //search the geoinfo string index for the associated offset
        MapMarkerIndexKey stringIndexKey = new MiStringIndexKey(town);
        List altLanguageNamesList = new ArrayList();
        MapMarkerIndexMultiValue indexValue = null;
        try {
            // The cast assumes the string index always returns a multi-value, or null when the key
            // is absent.
            indexValue = (MapMarkerIndexMultiValue) m_geoInfoStringIndex.search(stringIndexKey);
        } catch (IOException e) {
            MMJLog.getLog().error(e.getMessage(), e);
            // Null signals a read failure, while an empty list means no alternative names were
            // found.
            return null;
        }
        if (indexValue != null) {
            int loopiterator = indexValue.getValueCount();
            for (int i = 0; i < loopiterator; i++) {
                long offset = indexValue.getOffsetAt((short) i);
                EMEA_GeoInfoRecord record = (EMEA_GeoInfoRecord) getGeoInfoRecord(offset);
                String altLangName = record.getAltLanguageNames();
                if (altLangName != null) {
                    // Names are deduplicated by equals, keeping the order in which they were first
                    // seen.
                    if (!altLanguageNamesList.contains(altLangName)) {
                        altLanguageNamesList.add(altLangName);
                    }
                }
            }
        }
        return altLanguageNamesList;
    }
    

    /**
     * Searches the alias cache for the key, from the most recent entry on.
     * 
     * @param searchkey the key to search for.
     * @return the cached item for the key, or null if it is not cached.
    */
    private CHE_AliasCachedItem findKeyItem(final String searchkey) {
        
        // Scans from the newest entry and stops at the first empty slot.
        synchronized (LOCK) {
            for (int i = 0; i < MAX_ALIAS_CACHE_SIZE; i++) {
                CHE_AliasCachedItem aliasItem = m_aliasCachedItems[i];
                if (aliasItem == null) {
                    return null;
                } else if (aliasItem.equalsKey(searchkey)) {
                    return aliasItem;
                }
            }
            return null;
        }
    }

    /**
     * Inner Class holding the cached alias list for a key. 
     */
    class CHE_AliasCachedItem {
        
        private String key;

        private ArrayList aliasList;

        /**
         * Constructor for new CHE_AliasCachedItem instance.
         */
        public CHE_AliasCachedItem(final String key, final ArrayList alias) {
            this.key = key;
            this.aliasList = alias;
        }

        /**
         * Get the aliaslist.
         * @return return the alias list.
        */
        public ArrayList getAliasList() {
            return aliasList;
        }

        /**
         * checks the item key against the given key.
         * 
         * @param inkey the key to test.
         * @return boolean returns true if they are the same otherwise false.
         * 
        */
        public boolean equalsKey(final String inkey) {
            // A null key never matches, even against an item whose key is null, so the template
            // item is never found.
            if (inkey != null) {
                return inkey.equals(key);
            }
            return false;
        }

        /**
         * Creates a new cache item.
         * 
         * @param key -
         *            the key for the item.
         * @param aliasList -
         *            Aliases for the item.
        */
        public CHE_AliasCachedItem createNewItem(final String key, final ArrayList aliasList) {
            return new CHE_AliasCachedItem(key, aliasList);
        }
    }    
    
    /**
     * Gets the Geographic Alias for a given Key.
     * 
     * @param key the string holding the key of the index.
     * @return ArrayList of GeoInfo records, or null if an error occurs.
    */
    public ArrayList getGeoInfoAlias(final String key) {
        // The cached list itself is returned, so any change a caller makes shows up on later hits
        // for the same key.
        CHE_AliasCachedItem cachedItem = findKeyItem(key);
        if (cachedItem != null) {
            return cachedItem.getAliasList();
        }

        int nOffsets = 0;
        try {
            ArrayList aliasList = new ArrayList();
            MapMarkerIndexKey stringIndexKey = new MiStringIndexKey(key);
            MapMarkerIndexValue indexValue = m_geoInfoStringIndex.search(stringIndexKey);
            // This calls the base class version of the offset extraction, not the override in this
            // class.
            long[] geoOffsets = super.getGeoInfoIndexOffsets(indexValue);
            nOffsets = geoOffsets == null ? 0 : geoOffsets.length;
            for (int i = 0; i < nOffsets; i++) {
                aliasList.add(getGeoInfoRecord(geoOffsets[i]));
            }
            // Only successful lookups are cached, including those with no aliases. A lookup that
            // fails is retried on the next call.
            addIntoAliasCache(key, aliasList);
            return aliasList;
        } catch (Exception ex) {
            MMJLog.getLog().error(ex.getMessage(), ex);
            // any exception results in null
            return null;
        }
    }  
    
    /**
     * Adds an entry at the front of the cache, shifting older entries down
     * and dropping the oldest one.
     * 
     * @param key the key to set the cache area.
     * @param aliasList the list of aliases for the key.
     */
    private void addIntoAliasCache(final String key, final ArrayList aliasList) {
        synchronized (LOCK) {        
            CHE_AliasCachedItem newAliasItem = m_tempAliasCahcedItem.createNewItem(key, aliasList);

            // Shifts slots 8..0 into 9..1, so the entry in slot 9 is dropped. Example with size
            // 10: the old slot 0 becomes slot 1.
            for (int i = MAX_ALIAS_CACHE_SIZE - 2; i >= 0; i--) {
                m_aliasCachedItems[i + 1] = m_aliasCachedItems[i];
            }
            m_aliasCachedItems[0] = newAliasItem;
        }
    }  
    
    /**
     * This method will get the GeoInfo Index Offsets associated with a MapMarkerIndexValue object.
     * 
     * @param value The MapMarkerIndexValue object to extract the offsets from.
     * @return an array of long values values representing the offset locations in the data file.
     */
    @Override
    protected long[] getGeoInfoIndexOffsets(final MapMarkerIndexValue value) {
        long[] values = null;
        // The value must be a multi-value index entry. A null value throws here.
        MapMarkerIndexMultiValue multiValue = (MapMarkerIndexMultiValue)value;
        // Create an array of long type
        values = new long[multiValue.getValueCount()];
        // The loop counter is a short because getOffsetAt takes a short index.
        for (short i = 0; i < multiValue.getValueCount(); i++) {
            values[i] = multiValue.getOffsetAt(i);
        }
        return values;
    }    
     
    /**
     * The method that will do the matching of candidates.
     * Candidates with a precision of 0 are removed. 
     * 
     * @param addr The address containing the query into GeoInfo.
     * @param constraints an IConstraints object.
     * @exception IOException
     *            If an I/O error occurred when reading a segment.
     * @exception LocalizationException
     *            If there is an error in the localization data.
     * @return returns a List of Geographical Candidates.
     */
    public List getLocalGeoInfoCandidates(final Address addr, final IConstraints constraints)
        throws IOException, LocalizationException, MMJEDataCorruptedException {
        
        // The cast assumes the base class returns an ArrayList, or null.
        ArrayList candidates = (ArrayList) super.getGeoInfoCandidates(addr, constraints);
        if (candidates != null) {
            int size = candidates.size();
            // we need to iterate through backwards as we are removing items
            // which will change the array size
            for (int i = size - 1; i >= 0 ; i--) {
                EMEA_InternalGeographicCandidate candidate = (EMEA_InternalGeographicCandidate)candidates.get(i); 
                // Candidates with precision 0 are never returned.
                if (candidate.getPrecision() == 0) {
                    candidates.remove(i);
                }
            }
            candidates.trimToSize();
        }
        return candidates;
    }
    
    /**
     * This method will close the IMapMarkerDataFiles that are used by this GeoInfoFetcherImpl
     * object.
     */
    @Override
    public void close() throws DataAccessException {
        super.close();
        // The null check makes a second close() a no-op.
        if(m_geoInfoStringIndex != null) {
            try {
                m_geoInfoStringIndex.close();
                // The field is cleared only after a successful close. If close fails, the index
                // reference stays set.
                m_geoInfoStringIndex = null;
            } catch(IOException IOEx) {
                // An index close failure is reported as data access error 2102.
                throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO,IOEx);
            }
        }
    }
    
    /**
     * Returns the GeoInfo string index file used by this fetcher.
     * @return the index file used by this fetcher. 
     */
    public CHE_GeoInfoIndexFile getgeoinfoIndexFileHandle() {
        return m_geoInfoStringIndex;
    }
}
