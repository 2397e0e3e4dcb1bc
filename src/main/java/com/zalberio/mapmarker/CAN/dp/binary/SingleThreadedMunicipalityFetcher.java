package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.IDataAccess;
import com.zalberio.mapmarker.common.dp.binary.OnDemandDataAccess;

/**
 * Municipality fetcher of the single-threaded engine model, which reads records
 * from the file when asked.
 */
class SingleThreadedMunicipalityFetcher extends AbstractMunicipalityFetcher
{
    SingleThreadedMunicipalityFetcher(String dataPath) throws DataDictionaryIntializationException
    {
        super(dataPath);
    }

    protected IDataAccess getDataAccessType()
    {
        return new OnDemandDataAccess(getDataAccessHelperType());
    }
}
