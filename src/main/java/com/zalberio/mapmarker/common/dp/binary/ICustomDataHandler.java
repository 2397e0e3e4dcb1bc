package com.zalberio.mapmarker.common.dp.binary;

/**
 * Makes the instances of the custom data types a data item may hold.
 */
public interface ICustomDataHandler
{
    byte getNumberOfSupportedTypes();

    IDataItem getCustomDataInstance(byte type);
}
