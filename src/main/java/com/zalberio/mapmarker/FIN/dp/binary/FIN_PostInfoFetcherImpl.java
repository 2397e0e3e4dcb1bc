package com.zalberio.mapmarker.FIN.dp.binary;

import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_PostInfoFetcherImpl;
import com.zalberio.mapmarker.FIN.FIN_InternalPostalCandidate;
import com.zalberio.mapmarker.FIN.dp.binary.index.FIN_PostInfoIndex;
import com.zalberio.mapmarker.FIN.dp.binary.index.FIN_PostInfoIndexValue;
import com.zalberio.mapmarker.FIN.parser.FIN_ParsePostAddressRule;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItem;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.StandardPostalBase;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.StandardPostInfoIndexKey;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Finnish post info fetcher, looking up postal candidates in the
 * binary post info index.
 */
public final class FIN_PostInfoFetcherImpl  extends EMEA_PostInfoFetcherImpl
{

    /**
     * Default constructor.
     * @param jdpLocation  The location of the data to be read.
     * @param propMapping  The local settings.
     * @param propMessage  The local messages.
     * @throws DataDictionaryIntializationException If the datadictionary
     *                                              file cannot be found.
     */
    public FIN_PostInfoFetcherImpl(String jdpLocation, Properties propMapping, Properties propMessage)
            throws DataDictionaryIntializationException
    {
        super(jdpLocation, propMapping, propMessage);
    }

    /**
     * Each call returns a new Finnish candidate instance.
     */
    protected ICandidate getPostInfoCandidateType()
    {
        return new FIN_InternalPostalCandidate();
    }
    
    /**
     * Each call returns a new Finnish post info index instance.
     */
    protected IMapMarkerIndex getPostInfoIndexType()
    {
        return new FIN_PostInfoIndex();
    }
    
    /**
     * This method is overridden to look up candidates by the keys built
     * from the FIN_ParsePostAddressRule outward sorting code.
     * @param addr    The address being passed in.
     * @param ctpwild The constraints for searching.
     * @return a List of candidates matching 'addr'.
     * @throws IOException if an error occurs during retrieval
     * @throws MMJEDataCorruptedException if the data is corrupted
     */
    public List getPostInfoCandidates(Address addr, IConstraints ctpwild)
            throws IOException,
                   LocalizationException,
                   MMJEDataCorruptedException
    {
        // Without a postinfo index there is nothing to search.
        if (this.getPostInfoIndex() == null) return null;

        // Stays null unless some record yields a candidate, so callers get null, never an empty
        // list, for no postcode, no key match or no usable record.
        List candidates = null;
        int numCides = 0;

        MapMarkerIndexKey[] myKeys = this.makePostInfoKeys(addr, ctpwild);
        if (myKeys == null) return candidates;

		// Candidates from every key are collected into the one list, in key order.
		for(int j = 0, kLimit = myKeys.length; j < kLimit; j++)
        {
            // Try to find the key with the appropriate postinfo value.
			FIN_PostInfoIndexValue postValue =
				(FIN_PostInfoIndexValue)this.getPostInfoIndex().search(myKeys[j]);

			// A key absent from the index adds nothing.
			if (postValue != null)
            {
                // We retrieve the candidate records pointed to by the index
                // key.
				GenericDataItem postInfoRec = null;
                // If a read fails part way through a key, the candidates already added from that
                // key are kept.
                try
                {
					numCides = postValue.getValueCount();
					for (short iOff = 0; iOff < numCides; iOff++)
					{
						// Each offset locates one record in the post info data file, read in the
						// order the index value holds them.
						postInfoRec = (GenericDataItem)this.getPostInfoDataAccess().getRecord(postValue.getOffsetAt(iOff));
                        ICandidate tmpCand = this.makePostalCandidate(postInfoRec);
                        // Records that makePostalCandidate turns into null are dropped.
                        if (tmpCand != null)
                        {
                            if (candidates == null)
                                candidates = new ArrayList();
                            candidates.add(tmpCand);
                        }
                    }
				}
                catch (DataAccessException DAEx)
                {
                    // The remaining records for this key are skipped.
					continue;
                }
            }
        }
        return candidates;

    }

    /*
     * The outward sorting code of the postal code is used as the key.
     */
    protected MapMarkerIndexKey[] makePostInfoKeys(Address addr, IConstraints c)
    {
        // We make our index key.
        MapMarkerIndexKey postInfoKeys[] = null;

        // Only the first postal code is used; without it no key is made and the lookup returns
        // null.
        if (addr.getPostCode1() != null)
        {
            postInfoKeys = new MapMarkerIndexKey[1];
            // At most one key. Postcodes with the same outward sorting code share one index entry.
            postInfoKeys[0] = new StandardPostInfoIndexKey(new StandardPostalBase(FIN_ParsePostAddressRule.getOutwardSortingCode(addr.getPostCode1())));
        }
        return postInfoKeys;
    }
}
