package com.zalberio.mapmarker.FRA.dp.binary;

import com.zalberio.mapmarker.FRA.FRA_InternalPostalCandidate;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.PostInfoFetcherImpl;

import java.util.Properties;

/**
 * The French post info fetcher, which produces French postal candidates.
 */
public final class FRA_PostInfoFetcherImpl extends PostInfoFetcherImpl
{

    /**
     * Construct an instance of the post info fetcher.
     * 
     * @param dataPath
     *            the path of the binary data set to use.
     * @param localSettings
     *            declares the localised settings for the application
     * @param localMessages
     *            declares the localised messages for the application
     * @throws DataDictionaryIntializationException
     *             if set up fails.
     */
    public FRA_PostInfoFetcherImpl(final String dataPath, Properties localSettings,
                    Properties localMessages) throws DataDictionaryIntializationException
    {
        // All set up is done by PostInfoFetcherImpl, and its exception passes through unchanged.
        super(dataPath, localSettings, localMessages);
    }

    /**
     * Returns an <code>ICandidate</code> of the type to be used for the post
     * info.
     * 
     * @return the required <code>ICandidate</code>
     */

    protected ICandidate getPostInfoCandidateType()
    {
        // A new candidate is returned on each call, so filling one in cannot affect a result
        // returned earlier.
        return new FRA_InternalPostalCandidate();
    }

}
