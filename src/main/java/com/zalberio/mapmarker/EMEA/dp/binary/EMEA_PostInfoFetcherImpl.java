/*
 * Looks up postal candidates for an address in the region's post info index. Each key built from
 * the address and constraints is searched, and the postal offset of each hit is read as a record
 * from the post info data. Each record is then turned into a candidate. The index, the data access
 * and the candidate factory all come from the base class.
 */
package com.zalberio.mapmarker.EMEA.dp.binary;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItem;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.PostInfoFetcherImpl;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.PostInfoIndexValue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class EMEA_PostInfoFetcherImpl extends PostInfoFetcherImpl {
    /**
     * Passes all three arguments unchanged to the base class; its constructor declares the data
     * dictionary setup exception.
     */
    public EMEA_PostInfoFetcherImpl(String dataPath, Properties localSettings, Properties localMessages)
        throws DataDictionaryIntializationException {
        super(dataPath, localSettings, localMessages);
    }

    @Override
    public List getPostInfoCandidates(Address addr, IConstraints constraints)
        throws IOException, LocalizationException, MMJEDataCorruptedException {
        // Without a loaded index the method returns null rather than an empty list, the same as
        // when no key yields a candidate.
        if (getPostInfoIndex() == null)
            return null;

        // The list is created only on the first candidate, so callers get null and never an empty
        // list.
        List candidates = null;
        MapMarkerIndexKey[] keys = makePostInfoKeys(addr, constraints);
        if (keys != null) {
            int keyCount = keys.length;
            for (int i = 0; i < keyCount; ++i) {
                // Keys are searched in array order, so candidates keep the order of their keys,
                // and each key adds at most one candidate.
                PostInfoIndexValue value = (PostInfoIndexValue) getPostInfoIndex().search(keys[i]);
                if (value != null) {
                    GenericDataItem item = null;
                    // A failed read is reported as an IOException; only a non-null candidate
                    // is kept.
                    try {
                        item = (GenericDataItem) getPostInfoDataAccess().getRecord(value.getPostalOffset());
                    } catch (DataAccessException e) {
                        throw (IOException) new IOException(e.getMessage()).initCause(e);
                    }
                    ICandidate candidate = makePostalCandidate(item);
                    if (candidate != null) {
                        if (candidates == null)
                            candidates = new ArrayList();
                        candidates.add(candidate);
                    }
                }
            }
        }
        return candidates;
    }
}
