package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.CAN.MunicipalityRecord;
import com.zalberio.mapmarker.common.dp.binary.IDataAccessHelper;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;

import java.io.DataInput;

/**
 * Reads the records of the municipality file (municip.jdr) as MunicipalityRecords.
 */
class MunicipalityDataAccessHelper implements IDataAccessHelper
{
    /**
     * The municipality file has no header (AbstractMunicipalityProcessor writes the records only),
     * so this metadata reads nothing.
     */
    public MMJDataFileMetadata getMetadataType()
    {
        return new MMJDataFileMetadata()
        {
            public void read(DataInput in)
            {
            }
        };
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
