package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.IDataAccess;
import com.zalberio.mapmarker.common.dp.binary.PreLoadedData;

/**
 * Municipality fetcher of the threadsafe engine model. The records are loaded
 * once and only read afterwards, so the threads share them.
 */
class ThreadsafeMunicipalityFetcher extends AbstractMunicipalityFetcher
{
    ThreadsafeMunicipalityFetcher(String dataPath) throws DataDictionaryIntializationException
    {
        super(dataPath);
    }

    protected IDataAccess getDataAccessType()
    {
        return new PreLoadedData(getDataAccessHelperType());
    }
}
