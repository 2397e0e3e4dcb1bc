package com.zalberio.mapmarker.common.dp.intermediate;

import com.zalberio.mapmarker.common.dp.binary.IDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * An IntermediateDataItem implementation that can be written to an intermediate file.
 *
 */
public class IntermediateUnitDataItem extends IntermediateDataItem implements IDataItem {
    /**
     * Write the unit data to the given DataOutput stream.
     *
     * @param output the DataOutput stream.
     * @exception IOException if an error occurs.
     */
    public void write(DataOutput output) throws IOException, MMJEDataCorruptedException {
        // Adds nothing to the base format, so a unit item is written exactly as an
        // IntermediateDataItem and read must stay the mirror of write.
        super.write(output);
    }

    /**
     * Read the unit data from the given DataInput stream.
     *
     * @param input the DataInput stream.
     * @exception IOException if an error occurs.
     */
    public void read(DataInput input) throws IOException, MMJEDataCorruptedException {
        // Must consume the same fields, in the same order, that write produces.
        super.read(input);
    }
}
