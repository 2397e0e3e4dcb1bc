package com.zalberio.mapmarker.FIN.dp.binary;

import com.zalberio.mapmarker.EMEA.EMEA_InternalGeographicCandidate;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoInfoRecord;
import com.zalberio.mapmarker.EMEA.dp.binary.index.EMEA_GeoInfoSoundexIndexFile;
import com.zalberio.mapmarker.FIN.FIN_Handler;
import com.zalberio.mapmarker.FIN.FIN_InternalGeographicCandidate;
import com.zalberio.mapmarker.FIN.dp.binary.index.FIN_GeoInfoIndexFile;
import com.zalberio.mapmarker.FIN.parser.FIN_AddressTerm;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.Soundex;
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
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * Geoinfo fetcher that matches area name 3 by soundex over geoinfo.sdx and by exact string over
 * geoinfo.jdx. It drops zero-precision candidates from the parent's results.
 */
public class FIN_GeoInfoFetcherImpl extends GeoInfoFetcherImpl {

    /**
     * Set only while null, so the first soundex obtained is kept for the life of this fetcher.
     */
    protected Soundex m_soundex;

    /** String index over the geoinfo records, used to look up
     *  the alternative language names.
     */
    protected FIN_GeoInfoIndexFile m_geoInfoStringIndex;

    /** maximum cached records */
    private static final int MAX_ALIAS_CACHE_SIZE = 10;

    /** cached alias records, most recent first */
    private FIN_AliasCachedItem[] m_aliasCachedItems = new FIN_AliasCachedItem[MAX_ALIAS_CACHE_SIZE];

    /** unique instance that is used to create new items for the cache */
    private static FIN_AliasCachedItem m_tempAliasCahcedItem;

	// Used for recording the processed offsets:
    protected HashSet m_usedOffsets;

    public FIN_GeoInfoFetcherImpl(String dataPath, Properties localSettings,
                              Properties localMessages)
            throws DataDictionaryIntializationException {

        super(dataPath, localSettings, localMessages);
        try {
            m_geoInfoStringIndex = new FIN_GeoInfoIndexFile();
            // Failing to open the string index aborts construction with a
            // DataDictionaryIntializationException.
            m_geoInfoStringIndex.open(StringUtilities.appendToPath(dataPath, "geoinfo.jdx"));
        } catch (IOException e) {
            throw new DataDictionaryIntializationException("exception.open.data.geoinfo", e);
        }

        // The cache template is static; each fetcher instance has its own alias cache.
        m_tempAliasCahcedItem = new FIN_AliasCachedItem(null,null);
}

    protected IDataAccessHelper getDataAccessHelperType() {
        return new FIN_GeoInfoPreLoadedDataHelper();
    }

    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.common.dp.binary.GeoInfoFetcherImpl#getGeoInfoIndexType()
     */
    protected IMapMarkerIndex getGeoInfoIndexType() {
        // Use the Emea version of the soundex index.
        return new EMEA_GeoInfoSoundexIndexFile();
    }

    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.common.dp.binary.GeoInfoFetcherImpl#getGeoInfoIndexFileName()
     */
    protected String getGeoInfoIndexFileName() {
        return "geoinfo.sdx";
    }

    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.common.dp.binary.GeoInfoFetcherImpl#makeGeoInfoIndexKeys(com.zalberio.mapmarker.common.Address, com.zalberio.mapmarker.IConstraints)
     */
    protected MapMarkerIndexKey[] makeGeoInfoIndexKeys(Address addr, IConstraints constraints) {
        // Get the soundex object from the handler, or create a generic one if there are no constraints.
        if(constraints != null) {
        	 // With constraints the soundex comes from the handler; without them a generic soundex
        	 // is loaded from the FIN properties resource.
        	 if (m_soundex == null)
        	 {m_soundex = ((FIN_Handler)constraints.getHandler()).getSoundex();
        	 }
        }
        else {
        	if(m_soundex==null)
        	{m_soundex = new GenericSoundex("com/zalberio/mapmarker/generic/soundex/FINSoundex.properties");
        	}
        }
               
        // Builds up to three keys: the full name, its first part, and the name without common
        // terms. With no area name 3 the result is an empty array.
        ArrayList list = new ArrayList();
        // Soundex the components of the address.

        String areaName3 = addr.getAreaName3();
        if (areaName3 != null) {
            ISoundexKey area3Key = m_soundex.getSoundex(areaName3);
            MiSoundexIndexKey key = new MiSoundexIndexKey((MiSoundexKey)area3Key);
            list.add(key);
            
            // Also soundex for just the first part of the area name, it could be
            // written as the "short format".
            String firstAreaName3 = getFirstName(areaName3);
            // getFirstName gives null for a one-part name, so no second key is built for it.
            if (firstAreaName3 != null) {
                ISoundexKey firstArea3Key = m_soundex.getSoundex(firstAreaName3);
                MiSoundexIndexKey firstKey = new MiSoundexIndexKey((MiSoundexKey)firstArea3Key);
                list.add(firstKey);
            }
            
            // Also try removing the common terms from the area name
            // and doing a soundex on this..
            String area3shortCalc = FIN_AddressTerm.removeCommonTerms(areaName3);
            // Skipped when removing common terms leaves the name unchanged, ignoring case.
            if (area3shortCalc != null && !area3shortCalc.equalsIgnoreCase(areaName3)) {
                ISoundexKey area3shortCalcKey = m_soundex.getSoundex(area3shortCalc);
                MiSoundexIndexKey shortKey = new MiSoundexIndexKey((MiSoundexKey)area3shortCalcKey);
                list.add(shortKey);
            }
        }
		// Remove any duplicate soundex codes in the ArrayList
        // that may have been created from both parts of the area and from the 
        // short calculated version.
        removeDupedSoundexKey(list);

        // Copy into the array.
        MapMarkerIndexKey[] retvals = new MapMarkerIndexKey[list.size()];
        for (int i = 0; i < list.size(); i++) {
            retvals[i] = (MapMarkerIndexKey)list.get(i);
        }

        return retvals;
    }

    /** core method to read the main record and get the altLangName */
    
	protected List getAltLangNameList(String town) {
		// Looks up the exact town string in geoinfo.jdx and collects each distinct, non-null
		// alternative language name. Returns null on an IO error, and an empty list when the town
		// is not indexed.
		MapMarkerIndexKey stringIndexKey = new MiStringIndexKey(town);
		List altLanguageNamesList = new ArrayList();
		MapMarkerIndexMultiValue indexValue = null;
		EMEA_GeoInfoRecord record;
		
		try {
			indexValue = (MapMarkerIndexMultiValue)m_geoInfoStringIndex.search(stringIndexKey);
		}
		catch (IOException e) {
			MMJLog.getLog().error(e.getMessage(), e);
			return null;
		}

		if (indexValue != null) {
			int loopiterator = indexValue.getValueCount();
			for (int i = 0; i < loopiterator; i++) {
				long offset = indexValue.getOffsetAt((short)i);
				record = (EMEA_GeoInfoRecord)getGeoInfoRecord(offset);
				String altLangName = record.getAltLanguageNames();
				if ((altLangName != null) &&
					(!altLanguageNamesList.contains(altLangName))) {
					altLanguageNamesList.add(altLangName);
				}
			}
		}
		return altLanguageNamesList;
	}
    
    /**
     * Returns the alternative language names for the given town.
     */
    public List getAltLangNames(String town) {
    	return getAltLangNameList(town);
    }

    /**
     * If a 2 part name present in string get the first part.
     */
	private String getFirstName(String name) {
		// Splits on space, slash or hyphen and returns the first token only when there are two or
		// more. For example, "Vanha Rauma" gives "Vanha" and "Pori" gives null.
		String result = null;
		// Get the first part.
		StringTokenizer st = new StringTokenizer(name, " /-");
		if (st.countTokens() > 1) {
			result = st.nextToken();
		}
		return result;
	}

    /**
     * @see com.zalberio.mapmarker.common.dp.binary.GeoInfoFetcherImpl#makeInternalGeographicCandidate()
     */
    protected InternalGeographicCandidate makeInternalGeographicCandidate() {
        return new FIN_InternalGeographicCandidate();
    }
    
	/**
	 * this method can be use to get all the Geoinfo records for a given area name
	 * @param key : name that is to be checked for GeoInfo records
	 * @return list of GeoInfoRecords, or null on failure
	 */
	
	public ArrayList getGeoInfoAlias(String key) {
		
		
		// A cache hit returns the same list instance that was cached, so every caller of that key
		// shares it.
		FIN_AliasCachedItem cachedItem = findKeyItem(key);
		if(cachedItem != null) {
			return cachedItem.getAliasList();
		}
		
		int nOffsets = 0;
		try {
			ArrayList aliasList = new ArrayList();

			MapMarkerIndexKey stringIndexKey = new MiStringIndexKey(key);
			MapMarkerIndexValue indexValue = m_geoInfoStringIndex.search(stringIndexKey);
			// Calls the parent version on purpose. The override below records offsets in
			// m_usedOffsets, which is only set during getGeoInfoCandidates.
			long[] geoOffsets = super.getGeoInfoIndexOffsets(indexValue);
			nOffsets = (geoOffsets == null) ? 0 : geoOffsets.length;
			
				for (int i=0; i<nOffsets; i++){
					aliasList.add(getGeoInfoRecord(geoOffsets[i]));
				}
			
			// Successful lookups are cached, empty ones included. On any exception null is
			// returned and nothing is cached.
			addIntoAliasCache(key, aliasList);
				
			return aliasList;
			
			} catch (Exception e) {
				MMJLog.getLog().error(e.getMessage(), e);
				return null;
			}
		}
	
	/**
	 * this method generates a new AliasItem and places it into the
	 * cache
	 */
	private synchronized void addIntoAliasCache(String key,ArrayList aliasList){
		// Shifts every entry down one slot and puts the new one at slot 0. The entry in the last
		// slot is dropped.
		FIN_AliasCachedItem newAliasItem = m_tempAliasCahcedItem.createNewItem(key,aliasList);
		// update the array
		for (int i = MAX_ALIAS_CACHE_SIZE - 2; i >= 0; --i) {
			m_aliasCachedItems[i + 1] =  m_aliasCachedItems[i];
		}
		m_aliasCachedItems[0] = newAliasItem;
	}
	
	private synchronized FIN_AliasCachedItem findKeyItem(String searchkey){
	    
	    // Slots fill from 0 with no gaps, so the first null marks the end of the filled part.
	    for (int i = 0; i < MAX_ALIAS_CACHE_SIZE ; ++i) {
			  // It is possible the cache has less then the maximum number of objects held.
			  // So check for null elements, and exit the for loop if found...
			  FIN_AliasCachedItem aliasItem = m_aliasCachedItems[i];
			  if (aliasItem == null) return null;

			  // A null search key never matches.
			  if (aliasItem.equalsKey(searchkey)) {
					  // This is the one we want.
					  return aliasItem;
			  }
		}
        return null;
	}

	/**
	 * remove duplicates from collection based on soundex key
	 */
	protected void removeDupedSoundexKey(ArrayList list) {
		// Nothing to do for empty lists or lists of only one item.
		if (list.size() < 2) return;

		// Copy into a sorted set; the list is only rebuilt when duplicates were found.
		Set set = new TreeSet();
		set.addAll(list);
		if (list.size() != set.size()) {
		    list.clear();
		    list.addAll(set);
		}
	}

	/**
	 * This is a non-static inner class, so each item holds a reference to the fetcher that created
	 * it.
	 */
	class FIN_AliasCachedItem{

		private String key;

		private ArrayList aliasList;
		
		public FIN_AliasCachedItem(String key,ArrayList alias){
			this.key = key;
			this.aliasList = alias;
		}

		public ArrayList getAliasList() {
			return this.aliasList;
		}
		
		public boolean equalsKey (String inkey){
			if(inkey != null) {
				return inkey.equals(key);	
			}
			return false;			
		}
		
		/**
		 * method for creating a default item from the 
		 * tempItem
		 * @return new instance of the cachedItem
		 */
		public FIN_AliasCachedItem createNewItem(String key,ArrayList aliasList) {
			return new FIN_AliasCachedItem(key,aliasList);
		}
		
	} //end of inner class 
	
	// Offset recording, so each geoinfo record is only used once per search.
    protected boolean maybeRecordOffset(long offset) {
        // True only the first time an offset is seen since startRecordingOffsets. Needs
        // m_usedOffsets to be non-null.
        return m_usedOffsets.add(new Long(offset));
    }

	protected void endRecordingOffsets() {
		m_usedOffsets = null;
	}
	
	/**
	 * this method simply returns a long[] of record offsets but 
	 * checks if the key has already been used and as such
	 * does not return the offset for this record only a 0 is put 
	 * into the place holder instead 
	 * @param value (the index value in question)
	 * @return the offsets held in the index, or 0 if previously used
	 */
	@Override
	protected long[] getGeoInfoIndexOffsets(MapMarkerIndexValue value) {

		// Assumes a multi-value index value. A repeated offset leaves 0 in its slot, so the array
		// length always equals the value count.
		MapMarkerIndexMultiValue multiValue = (MapMarkerIndexMultiValue)value;
		long[] values = new long[multiValue.getValueCount()];
		for (short i = 0; i < multiValue.getValueCount(); i++) {
			
			long offset = multiValue.getOffsetAt(i);
			if (maybeRecordOffset(offset))
			values[i] = offset;
		}

		return values;
	}
	
	/**
	 * this method is overridden to remove the 0 precision candidates returned by 
	 * the parent fetcher
	 */
	@Override
	public List getGeoInfoCandidates(Address addr, IConstraints constraints)
	throws IOException, LocalizationException, MMJEDataCorruptedException {

	// Recording wraps the parent call so that each geoinfo offset is returned at most once across
	// all keys of this search.
	startRecordingOffsets();
	// The cast assumes the parent returns an ArrayList of EMEA candidates.
	ArrayList candidates = (ArrayList)super.getGeoInfoCandidates(addr, constraints);
	endRecordingOffsets();

	if (candidates != null) {
		int size = candidates.size();
		// Walks backwards so removing by index does not shift elements that have not been visited
		// yet.
		for (int i = size-1; i >= 0; i--) {
			EMEA_InternalGeographicCandidate candidate = (EMEA_InternalGeographicCandidate)candidates.get(i);
			if(candidate.getPrecision() == 0){
				candidates.remove(i);				
			}
		}
	candidates.trimToSize();
	}
	
	return candidates;
}
	
	protected void startRecordingOffsets() {
		m_usedOffsets = new HashSet();
	}
}
