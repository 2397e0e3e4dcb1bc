package com.zalberio.mapmarker.SWE.dp.binary;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.SWE.SWELanguageSoundex;
import com.zalberio.mapmarker.SWE.SWE_AddressUtils;
import com.zalberio.mapmarker.SWE.SWE_ScoringHelper;
import com.zalberio.mapmarker.SWE.parser.SWE_AddressTerm;
import com.zalberio.mapmarker.SWE.parser.SWE_ParsePostAddressRule;
import com.zalberio.mapmarker.common.AbstractDictionaryGeographyInfo;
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
import com.zalberio.mapmarker.common.dp.binary.MiSoundexGeo2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.MiSoundexGeoBase;
import com.zalberio.mapmarker.common.dp.binary.StandardPostalBase;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBrowseMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.TreeSet;

/**
 * The SWE implementation of AbstractDataDictionary
 * <p>
 * This is used  by the Binary DataProvider to provide binary geocoding capabilities
 * for SWE (Sweden).
 * Currently the binary dictionary includes the following data:
 * <p><ul><li>street level data</li><li>post code level data</li><li>geography level data that includes:</li><ul><li>counties</li><li>municipalities</li><li>sub municipalities (i.e., subareas in the municipalities)</li><li>post places (which are similar to cities)</li></ul></ul><p>
 *
 * For general information about the use of dictionaries in the MapMarker Java product,
 * see {@link com.zalberio.mapmarker.common.dp.binary.AbstractDataDictionary}.
 */
public class SWE_DataDictionary extends AbstractDataDictionary {
    /**
     * Key under which callers put an Integer among the constraints' custom objects.
     * makeStreetBases passes its value to calculateAlternateSoundexKeys. A missing, zero or
     * negative value means only the original soundex key is used.
     */
    public static final String KEY_SWE_ALTERNATE_SOUNDEX_CODES = "KEY_SWE_ALTERNATE_SOUNDEX_CODES";

    /**
     * One soundex and one collation key generator serve every instance of this class. Both are
     * built once, when the class loads.
     */
    private static final Soundex m_soundex;
	private static final CollationKeyGenerator m_collationKeyGenerator;

    static {
		// initialize our soundex that we use on the address fields
	    m_soundex = new SWELanguageSoundex();

		// iniialize our colllation key generator
		m_collationKeyGenerator = new CollationKeyGenerator(new Locale("se","SWE"),SWE_ScoringHelper.getCollationRules());
    }

    /**
	 * Constructor for the SWE_DataDictionary
	 *
	 * @param dictionaryNumber The number that uniquely identifies this dictionary
	 * @param dataManagerSettings The settings the data manager was initialized with
	 * @exception DataDictionaryIntializationException a error occured during the initialization
	 */
    public SWE_DataDictionary(int dictionaryNumber, Properties dataManagerSettings) throws DataDictionaryIntializationException {
	    super(dictionaryNumber,dataManagerSettings);
    }

    /**
     * Returns a IGeoBase[] which are the geography bases that
     * we select from the input address.
     *
     * @param addr input address
     * @param constraints internal constraints for processing this address
     * @return IGeoBase[] array of geography bases for searching
     */
    public IGeoBase[] getGeoBases(Address addr, IConstraints constraints) {
		String an3 = addr.getAreaName3();
		String an4 = addr.getAreaName4();

		// A blank areaname3 yields no geography bases even when areaname4 is filled. So areaname4
		// only ever adds keys to an areaname3 search.
		if (an3 == null || an3.trim().length() == 0)
		    return null;

		// The strategies below are collected in a set, so the same base reached twice can
		// collapse. The order of the returned array is not the order in which the strategies run.
		HashSet foundBases = new HashSet();

	    // selection strategy for SWE: soundex keys of areaname3 (as is, without
	    // common terms and as a string key) and of areaname4

		// we can have compound names - first look for an exact match of the
		//  original areaname3
	    ISoundexKey sxkey = m_soundex.getSoundex(an3);
	    // Any strategy may produce no key. A null key is skipped, and the remaining strategies
	    // still run.
	    if (sxkey != null) {
		    foundBases.add(new MiSoundexGeoBase((MiSoundexKey) sxkey));
		}

	    String an3clean = SWE_AddressTerm.removeCommonTerms(an3);
	    if (an3clean != null) {
	        // handle strategy of ISO etc. common terms elements
		    sxkey = m_soundex.getSoundex(an3clean);
		    if (sxkey != null) {
			    foundBases.add(new MiSoundexGeoBase((MiSoundexKey) sxkey));
			}
		}

		// now, handle salious terms (see SWELanguageSoundex for the details behind reverse salious)
		SWELanguageSoundex lsx = (SWELanguageSoundex) m_soundex;
		sxkey = SWELanguageSoundex.getStringKey(an3);
	    if (sxkey != null) {
		    foundBases.add(new MiSoundexGeoBase((MiSoundexKey) sxkey));
		}

        // Unlike areaname3, areaname4 is not trimmed here, so a value of only spaces still goes to
        // the soundex.
        if (an4 != null && an4.length()!=0){
           sxkey = m_soundex.getSoundex(an4);
   		   if (sxkey != null){
   			   foundBases.add(new MiSoundexGeoBase((MiSoundexKey) sxkey));
   		   }
        }

		// Returns null rather than an empty array when no strategy gave a key.
		if (foundBases.size()>0) {
			return (IGeoBase[]) foundBases.toArray(new IGeoBase[foundBases.size()]);
		}
		return null;
	}

    /**
     * Builds a postal base from the outward sorting code of the post code. Returns null when the
     * input is blank or no outward code comes out of it.
     */
    protected IPostalBase makePostalBase(String c) {
        if (c == null || c.trim().length() == 0)
	        return null;

		// The base holds the outward code, not the full post code, so post codes sharing that code
		// map to the same base.
		c = SWE_ParsePostAddressRule.getOutwardSortingCode(c);
		if (c == null || c.trim().length() == 0)
		    return null;

        return new StandardPostalBase(c);
	}

    /**
     * Returns a IPostalBase[] or null, which are the postal bases that we select from the input address.
     *
	 * @param addr input address
     * @param constraints internal constraints for processing this address
	 * @return IPostalBase array of postal bases for searching
	 */
	protected IPostalBase[] getPostalBases(Address addr, IConstraints constraints) {
	    // Only postcode1 is used. The result is either null or a one-element array.
	    String cc = addr.getPostCode1();
		IPostalBase pbase = makePostalBase(cc);

		if (pbase != null) {
		    IPostalBase[] retvals = new IPostalBase[1];
		    retvals[0] = pbase;
			return retvals;
		}

		return null;
	}

    /**
	 * Returns a newly instantiated implementation of
	 * {@link com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord}
	 * used by this dictionary.
	 * This method never returns null.
	 *
	 * @return MMJGeo2SacRecord
	 */
	protected MMJGeo2SacRecord getGeo2SacRecordType() {
		return new MiSoundexGeo2SacRecord();
	}

    /**
	 * Returns a newly instantiated implementation of
	 * {@link com.zalberio.mapmarker.common.dp.binary.IAddressFetcher}
	 * used by this dictionary.
	 * This method never returns null.
	 *
	 * @return IAddressFetcher
	 */
    protected IAddressFetcher initAddressFetcher() {
        return new SWE_AddressFetcher(getDataManagerSettings(),null);
	}

	/**
	 * Returns a IGeoBase[] which are the geography bases that
	 * that have the particular soundex match.
	 *
	 * @param pa input address
	 * @param constraints A Constraint De Jour
	 * @param alternateType the alternate of interest
	 * @return IGeoBase[] array of geography bases for searching
	 */
	public IGeoBase[] getAlternateGeoBases(Address pa, IConstraints constraints, int alternateType) {
		String an3 = pa.getAreaName3();
		// Unlike getGeoBases, areaname3 is neither trimmed nor stripped of common terms here. Only
		// its plain soundex key and the alternates of that key are searched.
		if(an3 == null || an3.length()==0)
		    return(null);

		MiSoundexKey key = (MiSoundexKey) m_soundex.getSoundex(an3);
        if (key == null)
            return null;

        // The original key is put in the list before the alternates are computed. The list that
        // comes back is what gets turned into bases.
        ArrayList alternatesList = new ArrayList();
        alternatesList.add(key);
        // Each alternateType from 0 to 5 maps to one fixed value for
        // calculateAlternateSoundexKeys. Any other type returns null without computing alternates.
        switch (alternateType) {
		    case 0: {
				alternatesList =
					(ArrayList) m_soundex.calculateAlternateSoundexKeys(
					    an3,key,32,alternatesList);
				break;
			}
		    case 1: {
				alternatesList =
					(ArrayList) m_soundex.calculateAlternateSoundexKeys(
					    an3,key,1,alternatesList);
				break;
			}
		    case 2: {
				alternatesList =
					(ArrayList) m_soundex.calculateAlternateSoundexKeys(
					    an3,key,16,alternatesList);
				break;
			}
		    case 3: {
				alternatesList =
					(ArrayList) m_soundex.calculateAlternateSoundexKeys(
					    an3,key,2,alternatesList);
				break;
			}
		    case 4: {
				alternatesList =
					(ArrayList) m_soundex.calculateAlternateSoundexKeys(
					    an3,key,8,alternatesList);
				break;
			}
		    case 5: {
				alternatesList =
					(ArrayList) m_soundex.calculateAlternateSoundexKeys(
							an3,key,4,alternatesList);
				break;
			}
			default: {
				return null;
			}
		}

		if (alternatesList == null)
            return null;

		int size = alternatesList.size();
		Object[] objs = alternatesList.toArray();
		MiSoundexGeoBase[] retvals = new MiSoundexGeoBase[size];
		// Each key becomes its own base, in list order.
		for(int j=0;j<size;j++)
            retvals[j] = new MiSoundexGeoBase((MiSoundexKey) objs[j]);
		return (IGeoBase[]) retvals;
	}

    /**
	 * Returns the CollationKeyGenerator for this dictionary.
	 * @return CollationKeyGenerator
	 */
	protected CollationKeyGenerator getCollationKeyGenerator() {
		return m_collationKeyGenerator;
	}

    /**
     * Returns the implementation of {@link com.zalberio.mapmarker.common.dp.binary.IGeoInfoFetcher}
     *  associated with this DataDictionary.
     *
     * @return {@link com.zalberio.mapmarker.common.dp.binary.IGeoInfoFetcher}
     * @exception DataDictionaryIntializationException if the main index file fails to load
     */
    protected IGeoInfoFetcher initGeoInfoFetcher() throws DataDictionaryIntializationException {
		return new SWE_GeoInfoFetcherImpl(getDictionaryPath(),getDataManagerSettings(),null);
	}

	protected IPostInfoFetcher initPostInfoFetcher() throws DataDictionaryIntializationException {
		SWE_PostInfoFetcherImpl impl = null;

		// NOTE: this is a special case for user dictionaries that do not contain postal data file
		if(isUserDictionary()){
			return null;
		}

		impl = new SWE_PostInfoFetcherImpl(getDictionaryPath(),getDataManagerSettings(),null);
		return impl;
	}

	// ===============================
	// Template method implementations
	// ===============================
	protected Soundex getSoundex() {
		return m_soundex;
	}

    /**
     * Builds browse keys from the formatted street address, once with the flag true and once with
     * it false. Returns null for an empty main address.
     */
    public MapMarkerIndexKey[] makeBrowseBases(Address addr, IConstraints constraints) {
        String placeName = addr.getMainAddress();
		if(StringUtilities.isEmpty(placeName)){
		    return null;
		}

		String browseStrKey = SWE_AddressUtils.getFormattedStreetAddressWithoutSpaces(addr,true);
		String secondaryKey = SWE_AddressUtils.getFormattedStreetAddressWithoutSpaces(addr,false);
        // When both formats give the same string, only one key is built. So the same collation key
        // is not browsed twice.
        int count = browseStrKey.equals(secondaryKey) ? 1 : 2;

		// The first normalized character comes from the primary string and is reused for the
		// secondary key. Both keys therefore share the same leading character.
		char c = SWE_ScoringHelper.getFirstNormChar(browseStrKey);
		int[] collationKey = getCollationKeyGenerator().getCollationKey(browseStrKey);
		MapMarkerBrowseMultiLevelIndexKey key = new MapMarkerBrowseMultiLevelIndexKey(-1,c,collationKey);
		MapMarkerBrowseMultiLevelIndexKey[] keys = new MapMarkerBrowseMultiLevelIndexKey[count];
		keys[0] = key;

		if(count > 1){
		    collationKey = getCollationKeyGenerator().getCollationKey(secondaryKey);
            key = new MapMarkerBrowseMultiLevelIndexKey(-1,c,collationKey);
			keys[1] = key;
		}

		return keys;
	}

    /**
     * Browses on the place name instead of the main address. alternateType is not read, so every
     * alternate type gets the same single key.
     */
    protected MapMarkerIndexKey[] getAlternateBrowseBases(byte alternateType, Address addr, IConstraints constraints){
        if(StringUtilities.isEmpty(addr.getPlaceName())){
            return null;
		}

		String browseStrKey = addr.getPlaceName().trim();
		// Checked again after trimming, so a place name of only spaces returns null.
		if(StringUtilities.isEmpty(browseStrKey)){
		    return null;
		}
		return new MapMarkerBrowseMultiLevelIndexKey[]{createBrowseIndexKey(browseStrKey)};
	}

	private MapMarkerBrowseMultiLevelIndexKey createBrowseIndexKey(String browseStrKey){
		// The leading character is taken from the trimmed string. The collation key is built from
		// the string as passed in.
		char c = SWE_ScoringHelper.getFirstNormChar(browseStrKey.trim());
		int[] collationKey1 = getCollationKeyGenerator().getCollationKey(browseStrKey);
		return new MapMarkerBrowseMultiLevelIndexKey(-1,c,collationKey1);
	}

	/**
	 * Returns the soundex keys to search streets with. This is the main address key alone, or that
	 * key plus its alternates when the constraints hold a positive value under
	 * KEY_SWE_ALTERNATE_SOUNDEX_CODES. Returns null when the main address yields no key.
	 */
	public ISoundexKey[] makeStreetBases(Address addr, IConstraints constraints) {
		// check here first and if no soundex key can be created, just skip the code below
		String origStr = addr.getMainAddress();

	    ISoundexKey origKey = m_soundex.getSoundex(origStr);
	    if (origKey == null) {
			return null;
		}

		// The custom object must be an Integer, or this cast throws ClassCastException.
		Integer tmp = (Integer) constraints.getCustomObject(KEY_SWE_ALTERNATE_SOUNDEX_CODES);
        int altTypes = 0;

        // if we do not find a constraint, we simply default to the original soundex key
	    if (tmp == null) {
        	ISoundexKey[] retvals = new ISoundexKey[1];
	        retvals[0] = origKey;
	    	return retvals;
	    }
	    else {

		    // we have a constraint on the alternates in place
		    altTypes = tmp.intValue();
	    }

	    // Zero or a negative value is handled the same as no constraint.
	    if (altTypes <= 0) {
        	ISoundexKey[] retvals = new ISoundexKey[1];
	        retvals[0] = origKey;
	    	return retvals;
		}

        ArrayList alternates = new ArrayList();
        alternates.add(origKey);

    	alternates = (ArrayList) m_soundex.calculateAlternateSoundexKeys(origStr,origKey,altTypes,alternates);

	    // we have a list with 1 or more keys to produce
        int size = alternates.size();
        Object[] objs = alternates.toArray();
        ISoundexKey[] retvals = new ISoundexKey[size];
        for (int i=0; i<size; i++) {
            retvals[i] = (ISoundexKey) objs[i];
		}

        return retvals;
	}

	/**
	 * Holds the street and centroid entries of this dictionary. getInfos lists the streets sorted,
	 * followed by the centroids in TreeSet order.
	 */
	class SWE_DictionaryGeographyInfo extends AbstractDictionaryGeographyInfo {
		private List m_streets = new ArrayList();
		private Collection m_centroids = new TreeSet();

		public SWE_DictionaryGeographyInfo() {
		}


		public List getInfos(){
			ArrayList infos = new ArrayList();
			// Sorts m_streets in place, so the stored list stays sorted after the call. Its
			// elements must be mutually Comparable.
			Collections.sort(m_streets);
			infos.addAll(m_streets);
			infos.addAll(m_centroids);
			return infos;
		}

		/**
		 * Both flags are always true, whatever the collections hold.
		 */
		public boolean hasStreets(){
			return true;
		}

		public boolean hasCentroids(){
			return true;
		}
	}

	/**
	 * Return the dictionary geography info.
	 * This method is intended for internal dictionary use only.
	 * @return the dictionary geography info
	 */
	public IDictionaryGeographyInfo getDictionaryGeographyInfo(){
		// The number set on the info is one more than this dictionary's number. For example,
		// dictionary 0 reports 1.
		SWE_DictionaryGeographyInfo info = new SWE_DictionaryGeographyInfo();
		info.setDictionaryPath(getDictionaryPath());
		info.setDictionaryNumber(getDictionaryNumber()+1);

		if(isUserDictionary()){
			info.setIsUserDictionary(true);
		}
		else{
			info.setIsUserDictionary(false);
		}

		return info;
	}
}
