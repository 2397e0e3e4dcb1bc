/*
 * Finds geography candidates for Swedish addresses through a soundex-keyed index file named
 * geoinfo.sdx, then drops any candidate whose precision is 0 from the inherited search result. The
 * protected overrides supply the Swedish pieces to the inherited fetcher: the data helper, the
 * index type, the record type and the index keys built from the address area names.
 * makeGeoInfoIndexKeys relies on addKey and addFirstAndLast, which share the soundex held in
 * m_soundex.
 */
package com.zalberio.mapmarker.SWE.dp.binary;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.SWE.SWELanguageSoundex;
import com.zalberio.mapmarker.SWE.SWE_InternalGeographicCandidate;
import com.zalberio.mapmarker.SWE.parser.SWE_AddressTerm;
import com.zalberio.mapmarker.common.Address;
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
import com.zalberio.mapmarker.common.dp.binary.index.SimpleLoadableMapMarkerIndex;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

public class SWE_GeoInfoFetcherImpl extends GeoInfoFetcherImpl {

    /**
     * Each fetcher has its own Swedish soundex, which addKey uses to turn every area name or token
     * into an index key.
     */
    protected Soundex m_soundex = new SWELanguageSoundex();

	public SWE_GeoInfoFetcherImpl(String dataPath, Properties localSettings,
			Properties localMessages) throws DataDictionaryIntializationException {
		super(dataPath,localSettings,localMessages);
	}

	SWE_GeoInfoFetcherImpl(String dataPath, Properties localSettings,
			Properties localMessages, boolean bInitNow)
	throws DataDictionaryIntializationException {
		super(dataPath,localSettings,localMessages, bInitNow);
	}

	public List getGeoInfoCandidates(Address addr, IConstraints constraints)
			throws IOException, LocalizationException, MMJEDataCorruptedException {
		
		List results = super.getGeoInfoCandidates(addr, constraints);
		// A null or empty base result is returned as is; otherwise the same list is filtered in
		// place and returned.
		if(results != null && ! results.isEmpty()){
			Iterator it = results.iterator();
			// Removal goes through the iterator so entries can be dropped during the walk without
			// a concurrent-modification failure.
			while(it.hasNext()){
				InternalGeographicCandidate candidate = (InternalGeographicCandidate)it.next();
				if(candidate.getPrecision()==0){
					it.remove();
				}
			}
		}
		return results;
	}

	protected IDataAccessHelper getDataAccessHelperType(){
		return new SWE_GeoInfoPreLoadedDataHelper();
	}


	protected IMapMarkerIndex getGeoInfoIndexType(){
	    return new SWE_GeoInfoSoundexIndexFile();
	}

	protected String getGeoInfoIndexFileName(){
		return "geoinfo.sdx";
	}

	protected MapMarkerIndexKey[] makeGeoInfoIndexKeys(Address address, IConstraints constraints){
		String areaName;

		// A set is used so that equal keys, such as a name and its unchanged cleaned form, are
		// kept only once; the array order follows set iteration, not insertion.
		HashSet list = new HashSet();

		// try area 3 field first
		areaName = address.getAreaName3();
		// For "Upplands Väsby" this adds keys for the whole name, "Upplands", "Väsby" and the name
		// without common terms; areaName2 and areaName1 follow only as whole names.
		if(areaName != null){
		    addKey(list,areaName);
		    addFirstAndLast(list,areaName);
			addKey(list,SWE_AddressTerm.removeCommonTerms(areaName));
		}

		addKey(list,address.getAreaName2());
		addKey(list,address.getAreaName1());

		MapMarkerIndexKey[] retvals = new MapMarkerIndexKey[list.size()];
		retvals=(MapMarkerIndexKey[])list.toArray(retvals);
		return retvals;
	}

	protected void addKey(HashSet keySet, String value){
		// Null values, including a null result from removeCommonTerms, add no key.
		if(value != null){
			keySet.add(new MiSoundexIndexKey((MiSoundexKey)m_soundex.getSoundex(value)));
		}
    }

	/**
	 * add the first and last token as the index but avoid the middle ones
	 * @param keySet the set
	 * @param value the value to add
	 */
    protected void addFirstAndLast(HashSet keySet, String value){
	    // Splits on space, slash and hyphen; a one-token name adds nothing here because the whole
	    // name already has a key, and for "A B C" only A and C are added.
	    StringTokenizer st = new StringTokenizer(value," /-");
		if(st.countTokens() > 1){
            addKey(keySet,st.nextToken());
			String result=null;
		    while(st.hasMoreTokens()){
			    result = st.nextToken();
		    }
			addKey(keySet,result);
		}
    }

	protected InternalGeographicCandidate makeInternalGeographicCandidate(){
		return new SWE_InternalGeographicCandidate();
	}

    /**
     * Index entries pair a soundex key with a multi-value, so one key can lead to several
     * geography records.
     */
    class SWE_GeoInfoSoundexIndexFile extends SimpleLoadableMapMarkerIndex {
	    protected MapMarkerIndexKey getIndexKeyType() {
		    return new MiSoundexIndexKey();
		}

	    protected MapMarkerIndexValue getIndexValueType() {
		    return new MapMarkerIndexMultiValue();
		}
	}
}
