package com.zalberio.mapmarker.common.dp.binary;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A range record that carries its own list of GenericUnit records, written right after the range's
 * own fields.
 */
public class GenericRange extends GenericDataItem implements IDataFileDataItem {

    /**
     * Created on the first add. While it is null, getRangeUnitCount() returns 0 and
     * getRangeUnits() returns null.
     */
    private List rangeUnits;

    public GenericRange() {
        this(null);
    }

    /**
     * Create a new unpopulated instance of a GenericRange.
     * @param customHandler Handler used to handle custom data.
     */
    public GenericRange(ICustomDataHandler customHandler) {
        super(customHandler);
    }

    // range unit items nested in here
    /**
     * Retrieves a GenericUnit from the GenericRange object at the specified
     * index.
     * 
     * @param index numerical position of the unit being specified.
     * @return the unit in the given index position for the GenericRange object.
     */
    public GenericUnit getRangeUnit(int index) {
        if (rangeUnits == null) {
            return null;
        }
        // Positions past the end throw IndexOutOfBoundsException from the list.
        return (GenericUnit) rangeUnits.get(index);

    }

    public List getRangeUnits() {
        // Returns the live list, so changes made through it change this range.
        return this.rangeUnits;
    }

    /**
     * Adds the specified GenericUnit to the GenericRange object.
     * 
     * @param addItem GenericUnit being added to the GenericRange object
     */
    public void addRangeUnit(GenericUnit addItem) {
        if (rangeUnits == null) {
            rangeUnits = new ArrayList();
        }
        rangeUnits.add(addItem);
    }

    /**
     * Adds the specified GenericUnit to the GenericRange object at the
     * specified index.
     * 
     * @param index
     *            numerical position at which the GenericUnit is being placed
     *            within the list.
     * @param addItem
     *            GenericUnit being added at the specified position in the
     *            RangeUnit list for the GenericRange object.
     */
    public void addRangeUnit(int index, GenericUnit addItem) {
        if (rangeUnits == null) {
            rangeUnits = new ArrayList();
        }
        rangeUnits.add(index, addItem);
    }

    protected GenericUnit removeRangeUnit(int index) {
        if (rangeUnits == null) {
            return null;
        }
        return (GenericUnit) rangeUnits.remove(index);
    }

    /**
     * Gets the numerical count of GenericUnit objects for the GenericRange
     * object.
     * 
     * @return count of the RangeUnit(s) for the GenericRange object.
     */
    public int getRangeUnitCount() {
        if (rangeUnits == null) {
            return 0;
        }

        return rangeUnits.size();
    }

    /**
     * Writes the GenericRange data values and mask reference to a DataOutput
     * stream for use with the binary data file.
     * 
     * @param out
     *                DataOutput to write GenericRange to.
     * @param metadata
     *				  MMJDataFileMetadata Container for the data file masks to place in the file.
     * @throws IOException
     *                 thrown if problem writing GenericRange entry.
     * @throws MMJEDataCorruptedException
     *                 if the unit count cannot be stored.
     */
    public void write(DataOutput out, MMJDataFileMetadata metadata) throws IOException, MMJEDataCorruptedException {
        int unitCount = getRangeUnitCount();

        GenericUnit tmpRangeUnitItem;

        // The count goes into slot 0 of this item's own data so that super.write serializes it.
        // A count left there by an earlier read or write is cleared first. With zero units nothing
        // is stored, and read then finds no count and uses 0.
        try {
            if (hasUnsignedByte(0))
                removeUnsignedByte(0);
            if (hasUnsignedShort(0))
                removeUnsignedShort(0);
        } catch (MMJETypeArraySizeExceededException e) {
            throw new MMJEDataCorruptedException(e);
        }
        if (unitCount >= 1) {

            // The smallest type that holds the count is used: an unsigned byte up to 255, or an
            // unsigned short up to 65535.
            if (unitCount <= 255) {
                try {
					putUnsignedByte(0, (short) unitCount);
				} catch (MMJETypeArraySizeExceededException e) {
					throw new MMJEDataCorruptedException(e);
				}
            }
            else if (unitCount <= 65535) {
				try {
					putUnsignedShort(0, unitCount);
				} catch (MMJETypeArraySizeExceededException e) {
					throw new MMJEDataCorruptedException(e);
				}
            }
            else {
                // we've exceeded what can be stored with a short.
                throw new MMJEDataCorruptedException("Too many units on GenericRange.");
            }

        }

        DataFileMasks masks = metadata.getDataFileMasks();

        TypeMask rangeMask = getMask();
        short maskIndex = DataFileMasks.CUSTOM_RECORD;

        if (masks != null) {
            maskIndex = masks.getTypeMaskIndex(DataFileMasks.MASK_TYPE_RANGE, rangeMask);
        }

        // Written as one byte and read back unsigned, so numbers 1 to 255 round-trip. Number 0
        // means the mask has no table entry.
        out.writeByte(maskIndex);

        StreetDataFileStatistics.getStreetFileStatisticsObject().logRangeMask(rangeMask, maskIndex);

        // Passes true only when the mask has no table number.
        super.write(out, rangeMask, maskIndex == DataFileMasks.CUSTOM_RECORD);

        // Units follow the range's own data, and read depends on this order.
        for (int i = 0; i < unitCount; i++) {
            tmpRangeUnitItem = getRangeUnit(i);
            tmpRangeUnitItem.write(out, metadata);
        }
    }

    /**
     * Reads the GenericRange from a DataInput stream when loading a binary data
     * file.
     * 
     * @param in DataInput to read GenericRange from.
     * @param metadata
     *                  MMJDataFileMetadata Container for the data file masks to place in the file.
     * @throws IOException
     *                 thrown if problem reading GenericRange entry.
     * @throws MMJEDataCorruptedException
     *                 if data corruption in general during load operations.
     */
    public void read(DataInput in, MMJDataFileMetadata metadata) throws IOException, MMJEDataCorruptedException {

        DataFileMasks masks = metadata.getDataFileMasks();

        short maskIndex = (short) in.readUnsignedByte();
        TypeMask rangeMask = null;

        // if there is an index, find the correct item being indexed.

        if (masks != null && maskIndex != DataFileMasks.CUSTOM_RECORD) {
            // With no mask table or number 0, rangeMask stays null and super.read receives null.
            rangeMask = masks.getIndexedTypeMask(DataFileMasks.MASK_TYPE_RANGE, maskIndex);
        }

        super.read(in, rangeMask);

        int unitCount = 0;

        // The count is only known after super.read has filled slot 0, so units must be read last.
        // The byte form is checked first, matching the choice made on the write side.
        if (this.hasUnsignedByte(0)) {
            try {
				unitCount = getUnsignedByte(0);
			} catch (MMJETypeArraySizeExceededException e) {
				throw new MMJEDataCorruptedException(e);
			}
        }
        else if (this.hasUnsignedShort(0)) {
            try {
				unitCount = getUnsignedShort(0);
			} catch (MMJETypeArraySizeExceededException e) {
				throw new MMJEDataCorruptedException(e);
			}
        }

        GenericUnit tmpItem;

        for (int i = 0; i < unitCount; i++) {
            // Goes through createUnit so that subclasses can supply their own unit type.
            tmpItem = createUnit();
            tmpItem.read(in, metadata);
            addRangeUnit(tmpItem);
        }

    }

    /**
     * Retrieves a String representing the content of the GenericRange as well
     * as its contained elements.
     * 
     * @return description of the GenericRange.
     */
    public String toString() {
        StringBuffer ret = new StringBuffer(512);

        ret.append(super.toString());

        int unitCount = getRangeUnitCount();

        for (int i = 0; i < unitCount; i++) {
            ret.append(" Unit");
            ret.append(i);
            ret.append(": ");
            ret.append(this.getRangeUnit(i).toString());
        }

        return ret.toString();
    }

    /**
     * Provides class creation control in case of derived class needing to
     * provice their own item post read.
     * @return The Unit to be used.
     */
    protected GenericUnit createUnit() {
        // Hook for subclasses. read calls it once per stored unit.
        return new GenericUnit();
    }
    
}
