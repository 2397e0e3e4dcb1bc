package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.CAN.MunicipalityRecord;
import com.zalberio.mapmarker.common.dp.binary.IDataAccessHelper;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;

/**
 * Reads the records of the municipality file (municip.jdr) as MunicipalityRecords.
 */
class MunicipalityDataAccessHelper implements IDataAccessHelper
{
    public MMJDataFileMetadata getMetadataType()
    {
        return new MMJDataFileMetadata();
    }

    public IDataFileDataItem getDataItemType()
    {
        return new MunicipalityRecord();
    }

    public Object makeDataRecord(IDataFileDataItem dataItem, MMJDataFileMetadata metadata)
    {
        return dataItem;
    }
}
