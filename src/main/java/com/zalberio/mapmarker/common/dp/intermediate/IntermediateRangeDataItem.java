package com.zalberio.mapmarker.common.dp.intermediate;

import com.zalberio.mapmarker.common.dp.binary.IDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;

/**
 * An IntermediateRangeDataItem holding a list of IntermediateUnitDataItems.
 * 
 *  See the description of the IntermediateRangeDataItem.write method
 *  for details about how this record is written to persistent storage.
 *  
 * @see #write(DataOutput)
 */
public class IntermediateRangeDataItem extends IntermediateDataItem implements IDataItem {

    /**
     * This list is never null. read appends to it, so reading into a non-empty item keeps the
     * units already there.
     */
    private ArrayList units = new ArrayList();

    /**
     * Add an IntermediateUnitDataItem to this range.
     * 
     * @param unit the unit to add
     */
    public void addUnit (IntermediateUnitDataItem unit) { 
        units.add(unit);
    }

    /**
     * Get the units of this range.
     * 
     * @return the list of IntermediateUnitDataItems
     */
    public ArrayList getUnits () {
        return units;
    }

    /**
     * Writes out the representation of the set of
     * IntermediateUnitDataItems:
     * 
     * short numberOfUnits
     * Unit structures...
     * 
     * @param output the DataOutput
     * @throws IOException if an error occurs during writing process
     * @throws MMJEDataCorruptedException
     */
    protected void writeUnits (DataOutput output) 
        throws IOException, MMJEDataCorruptedException {        
        // write the units
        ArrayList units = getUnits();
        int nbrunits = this.units.size();
        // The count is stored in 16 bits, and writeShort keeps only the low 16 bits. For example,
        // 70000 units would be recorded as 4464 (70000 − 65536).
        output.writeShort(nbrunits);
        for (int i = 0; i < nbrunits; i++) {
            IntermediateUnitDataItem item = (IntermediateUnitDataItem) units.get(i);
            item.write(output);
        }
    }

    /**
     * Writes out the representation of the IntermediateRangeDataItem
     * using the provided data output stream.
     * 
     * This writes out a range record as follows (in order of write):
     *
     * Base representation of the IntermediateDataItem.
     * Short number of Units
     * Units...
     * 
     * @see IntermediateUnitDataItem#write
     *
     * @param output the DataOutput 
     * @throws IOException if thrown during the recording of a range
     * @throws MMJEDataCorruptedException
     */
    public void write (DataOutput output) throws IOException, MMJEDataCorruptedException {
        // The order here (base fields, then units) must match read(), or the unit bytes are parsed
        // as base fields.
        super.write(output);
        // write the units
        writeUnits(output);
    }

    /**
     * Could be overridden by subclasses to return an instance of
     * a related class when reading units.
     * 
     * @return an instance of the IntermediateUnitDataItem class
     */
    protected IntermediateUnitDataItem getIntermediateUnitDataItemType() {
        // readUnits calls this once per unit, so an override decides the concrete unit type that
        // gets read.
        return new IntermediateUnitDataItem();
    }

    /**
     * Reads a representation of the units from the provided data
     * input stream.
     * 
     * @param input the DataInput
     * @throws IOException if thrown during the reading process
     * @throws MMJEDataCorruptedException
     */
    protected void readUnits (DataInput input) 
        throws IOException, MMJEDataCorruptedException { 

        int nbrunits = input.readUnsignedShort();
        for (int i = 0; i < nbrunits; i++) {
            // read each unit
            IntermediateUnitDataItem item = getIntermediateUnitDataItemType ();
            // Each unit must consume exactly the bytes its write produced, or every following unit
            // is misaligned.
            item.read(input);
            addUnit(item);
        }
    }

    /**
     * Read a representation of an IntermediateRangeDataItem from the provided
     * data input stream.
     * 
     * @param input the DataInput
     * @throws IOException if thrown during the reading process
     * @throws MMJEDataCorruptedException
     */
    public void read (DataInput input) throws IOException, MMJEDataCorruptedException {
        // Same order as write(): base fields, then units.
        super.read(input);
        // read the units
        readUnits(input);
    }
}
