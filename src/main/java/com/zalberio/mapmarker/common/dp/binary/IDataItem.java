package com.zalberio.mapmarker.common.dp.binary;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * An item that writes itself to a data file and reads itself back.
 */
public interface IDataItem
{
    void write(DataOutput out) throws IOException, MMJEDataCorruptedException;

    void read(DataInput in) throws IOException, MMJEDataCorruptedException;
}
