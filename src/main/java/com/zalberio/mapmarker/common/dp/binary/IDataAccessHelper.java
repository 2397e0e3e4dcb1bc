package com.zalberio.mapmarker.common.dp.binary;

/**
 * Tells a data access how to read the metadata and items of its file and how to turn an item into a record.
 */
public interface IDataAccessHelper
{
    MMJDataFileMetadata getMetadataType();

    IDataFileDataItem getDataItemType();

    Object makeDataRecord(IDataFileDataItem dataItem, MMJDataFileMetadata metadata) throws LocalizationException;
}
