package com.zalberio.mapmarker.XWG.dp.binary;

import com.zalberio.mapmarker.XWG.XWG_InternalPostalCandidate;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.PostInfoFetcherImpl;

import java.util.Properties;

/**
 * Post info fetcher of the world dictionary: the standard post info lookup, giving world postal
 * candidates.
 */
public class XWG_PostInfoFetcherImpl extends PostInfoFetcherImpl
{
	public XWG_PostInfoFetcherImpl(String dataPath, Properties localSettings, Properties localMessages)
			throws DataDictionaryIntializationException
	{
		super(dataPath, localSettings, localMessages);
	}

	protected ICandidate getPostInfoCandidateType()
	{
		return new XWG_InternalPostalCandidate();
	}
}
