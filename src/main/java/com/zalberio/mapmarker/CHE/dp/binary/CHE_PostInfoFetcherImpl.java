package com.zalberio.mapmarker.CHE.dp.binary;

import com.zalberio.mapmarker.CHE.CHE_InternalPostalCandidate;
import com.zalberio.mapmarker.CHE.dp.binary.index.CHE_PostInfoIndex;
import com.zalberio.mapmarker.CHE.dp.binary.index.CHE_PostInfoIndexValue;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_PostInfoFetcherImpl;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItem;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * CHE specific implementation of the <code>PostInfo</code>
 * fetcher.  This class extends the EMEA implementation, in
 * order to re-implement the methods to fetch the 
 * Postal Information, since CHE has two types of postal
 * candidates, "normal" and "area points".
 */
public class CHE_PostInfoFetcherImpl extends EMEA_PostInfoFetcherImpl {

    /** Indicates if the candidate returned should be an area point candidate. */
    private boolean m_isAPCandidate;

    /**
     * Creates the CHE postal information fetcher.
     *
     * @param dataPath the path of the data files.
     * @param localSettings the locale settings to be used when parsing the locale
     * 				specific fields from the data files (e.g. dates).
     * @param localMessages the localized messages.
     * @param isAPCandiate whether the candidates created are area point candidates.
     */
    public CHE_PostInfoFetcherImpl ( String dataPath, Properties localSettings, Properties localMessages, boolean isAPCandiate ) throws DataDictionaryIntializationException {
        // The area point flag is stored only after the base class is built. Anything the base
        // constructor does cannot see it yet.
        super ( dataPath, localSettings, localMessages );
        m_isAPCandidate = isAPCandiate;
    }
    
    /**
     * Returns an instance of <code>CHE_InternalPostalCandidate</code>
     * 
     * @see com.zalberio.mapmarker.EMEA.dp.binary.EMEA_PostInfoFetcherImpl#getPostInfoCandidateType()
     */
    protected ICandidate getPostInfoCandidateType() {
        // Each call creates a new candidate that carries this fetcher's area point flag.
        return new CHE_InternalPostalCandidate(m_isAPCandidate);
    }
    
    /**
     * Returns an instance of <code>CHE_PostInfoIndex</code>
     * 
     * @see com.zalberio.mapmarker.EMEA.dp.binary.EMEA_PostInfoFetcherImpl#getPostInfoIndexType()
     */
    protected IMapMarkerIndex getPostInfoIndexType() {
        // The index must be a CHE_PostInfoIndex, because getPostInfoCandidates casts its search
        // results to CHE_PostInfoIndexValue.
        return new CHE_PostInfoIndex();
    }
    
    /**
     * Overrides the method in base class to fetch the 
     * postal information with <code>CHE_PostInfoIndexValue</code>.
     *
     * @see com.zalberio.mapmarker.EMEA.dp.binary.EMEA_PostInfoFetcherImpl#getPostInfoCandidates(com.zalberio.mapmarker.common.Address, com.zalberio.mapmarker.IConstraints)
     */
    public List getPostInfoCandidates ( 
        Address addr, 
        IConstraints constraints ) throws IOException, LocalizationException, MMJEDataCorruptedException {

        // With no index loaded, the result is null rather than an empty list.
        if ( getPostInfoIndex() == null )
            return null;
        
        // The list stays null unless at least one candidate is made, so callers must handle null.
        List candidates = null;

        MapMarkerIndexKey[] indexKeys = makePostInfoKeys( addr, constraints );
        
        if ( indexKeys != null ) {
            
            int i;
            int keyCount = indexKeys.length;
        
            // Candidates from all keys are collected in key order. Duplicates found under several
            // keys are not removed.
            for ( i=0; i<keyCount; i++ ) {
            
                CHE_PostInfoIndexValue indexValue = (CHE_PostInfoIndexValue)getPostInfoIndex().search(indexKeys[i]);
                                
                if ( indexValue != null ) {

                    GenericDataItem di = null;

                    // The try block wraps the whole offset loop. A DataAccessException drops the
                    // failing record and the remaining offsets of this index value. Candidates
                    // already added are kept, and the next key is still searched.
                    try {                    
                        short j;
                        short valueCount = indexValue.getValueCount();                    
                        for ( j=0; j<valueCount; j++ ) {                        
                            di = (GenericDataItem)getPostInfoDataAccess().getRecord( indexValue.getOffsetAt(j) );                        
                            // A record that yields no candidate is skipped.
                            ICandidate candidate = makePostalCandidate(di);
                            if ( candidate != null ) {
                                if ( candidates == null )
                                    candidates = new ArrayList();
                                candidates.add(candidate);
                            }
                        }
                    }
                    catch(DataAccessException dae) {
                    }
                }
            }
        }
        return candidates;        
    }    
}
