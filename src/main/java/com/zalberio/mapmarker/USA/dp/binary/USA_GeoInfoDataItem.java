package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.GenericDataItem;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 *  Lowest level data object that contains binary data stored in the data file
 *  as well as methods to read and write the data from and to the file.
 *
 */
public class USA_GeoInfoDataItem extends GenericDataItem implements IDataFileDataItem  {

    /**
     * Write the data item elements to the output at its current position.
     * This implementation writes nothing.
     *
     * @param out the output positioned where the data should be written.
     * @param metadata information about the current data item.
     * @throws IOException when an I/O exception occurs
     * @throws MMJEDataCorruptedException when the data is suspect and might not be recovered
     */
    public void write(DataOutput out, MMJDataFileMetadata metadata) throws IOException, MMJEDataCorruptedException {
    }

    /**
     * Read a data item from the input starting at its current position.
     * This implementation reads nothing.
     *
     * @param in the input positioned where the data should be read from.
     * @param metadata information about the data to read.
     * @throws IOException when an I/O exception occurs
     * @throws MMJEDataCorruptedException when the data is suspect and might not be recovered
     */
    @Override
    public void read(DataInput in, MMJDataFileMetadata metadata) throws IOException, MMJEDataCorruptedException {
    }
}
