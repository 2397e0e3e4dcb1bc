package com.zalberio.mapmarker.common.dp.binary;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A data item of a data file, written and read with the file's metadata (its masks and frequent strings).
 */
public interface IDataFileDataItem
{
    void write(DataOutput out, MMJDataFileMetadata metadata) throws IOException, MMJEDataCorruptedException;

    void read(DataInput in, MMJDataFileMetadata metadata) throws IOException, MMJEDataCorruptedException;
}
