package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.CAN.CAN_GeoInfoRecord;
import com.zalberio.mapmarker.CAN.CAN_InternalGeographicCandidate;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoFetcherImpl;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoPreLoadedDataHelper;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.IDataAccessHelper;

import java.util.Properties;

/**
 * Reads the geographic records of a Canadian dictionary as CAN_GeoInfoRecords,
 * whose alternate city names are split into a list, and makes Canadian
 * geographic candidates of them.
 */
public class CAN_GeoInfoFetcherImpl extends GeoInfoFetcherImpl
{
    public CAN_GeoInfoFetcherImpl(String dataPath, Properties localSettings, Properties fmdmProperties)
        throws DataDictionaryIntializationException
    {
        super(dataPath, localSettings, fmdmProperties);
    }

    protected IDataAccessHelper getDataAccessHelperType()
    {
        return new GeoInfoPreLoadedDataHelper()
        {
            protected GeoInfoRecord makeGeoInfoRecord()
            {
                return new CAN_GeoInfoRecord();
            }
        };
    }

    protected InternalGeographicCandidate makeInternalGeographicCandidate()
    {
        return new CAN_InternalGeographicCandidate();
    }
}
