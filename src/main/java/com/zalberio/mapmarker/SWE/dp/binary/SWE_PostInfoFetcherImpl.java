package com.zalberio.mapmarker.SWE.dp.binary;

import com.zalberio.mapmarker.SWE.SWE_InternalPostalCandidate;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.PostInfoFetcherImpl;

import java.util.Properties;

/**
 * Looks the Swedish postcodes up in the postinfo file of a dictionary; the candidates are Swedish
 * postal candidates.
 */
public class SWE_PostInfoFetcherImpl extends PostInfoFetcherImpl
{
    public SWE_PostInfoFetcherImpl(String dataPath, Properties localSettings, Properties localMessages)
        throws DataDictionaryIntializationException
    {
        super(dataPath, localSettings, localMessages);
    }

    protected ICandidate getPostInfoCandidateType()
    {
        return new SWE_InternalPostalCandidate();
    }
}
