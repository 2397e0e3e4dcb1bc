package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.PostInfoFetcherImpl;

import java.util.Properties;

/**
 * Reads the postal code centroids of a Canadian dictionary.
 */
public class CAN_PostInfoFetcherImpl extends PostInfoFetcherImpl
{
    public CAN_PostInfoFetcherImpl(String dataPath, Properties localSettings, Properties fmdmProperties)
        throws DataDictionaryIntializationException
    {
        super(dataPath, localSettings, fmdmProperties);
    }
}
