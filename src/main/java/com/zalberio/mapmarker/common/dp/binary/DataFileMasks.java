package com.zalberio.mapmarker.common.dp.binary;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;

/**
 * A DataFileMasks is a stucture which contains the actual TypeMasks used by the
 * GenericStreet, GenericSegment, GenericRange, GenericUnit, GenericGeoInfo and
 * GenericPostInfo data types as well as the writing, loading and retrieval of
 * the TypeMasks from the data file itself.
 */
public class DataFileMasks {

    /**
     * Type codes are also indexes into masksByType and maskIndexes.
     */
    public static final byte MASK_TYPE_STREET = 0;

    public static final byte MASK_TYPE_SEGMENT = 1;

    public static final byte MASK_TYPE_RANGE = 2;

    public static final byte MASK_TYPE_RANGE_UNIT = 3;

    public static final byte MASK_TYPE_GEOINFO = 4;

    public static final byte MASK_TYPE_POSTINFO = 5;

    /**
     * Mask number 0 is reserved to mean the mask has no entry in this table. Real entries are
     * numbered 1 to MAX_MASKS_PER_TYPE.
     */
    public static final short CUSTOM_RECORD = 0;

    /**
     * Type codes index the arrays directly, so valid codes are 0 to 126.
     */
    public static final int MAX_TYPES = 127;

    public static final int MAX_MASKS_PER_TYPE = 255;

    /**
     * Per type, slot i holds the mask numbered i + 1. A null row means the type has no masks.
     */
    private TypeMask[][] masksByType = new TypeMask[MAX_TYPES][];

    /**
     * Reverse lookup from TypeMask to its 1-based number, built per type on the first
     * getTypeMaskIndex call.
     */
    private HashMap[] maskIndexes = new HashMap[MAX_TYPES];

    // Using the default constructor is the same as using the copy constructor
    // with the only difference being that the latter will take a shallow copy
    // of the TypeMasks from the source Object.

    /**
     * Default Constructor.
     */
    public DataFileMasks() {
        // no parms
    }

    /**
     * Create a shallow Copy of an existing DataFileMasks object.
     * 
     * @param source
     *                original DataFileMasks object to create a copy from.
     */
    public DataFileMasks(DataFileMasks source) {
        this();

        if (source == null || source.masksByType == null) {
            return;
        }

        for (byte i = 0; i < source.masksByType.length - 1; i++) {
            if (source.masksByType[i] == null) {
                continue;
            }

            // Rows are always allocated at MAX_MASKS_PER_TYPE, whatever the source row length.
            masksByType[i] = new TypeMask[MAX_MASKS_PER_TYPE];

            for (short j = 0; j < source.masksByType[i].length; j++) {
                if (source.masksByType[i][j] == null) {
                    continue;
                }

                // Shallow: both objects share the same TypeMask instances. The reverse index is
                // not copied and is rebuilt on first lookup.
                masksByType[i][j] = source.masksByType[i][j];
            }
        }
    }

    // Get the TypeMask for type of the given index value, null if there is none

    /**
     * Retrieves the TypeMask for a given type and index location within the
     * DataFileMasks structure.
     * 
     * @param type
     *                type of TypeMask being requested.
     * @param index
     *                numerical position of the TypeMask.
     * @return TypeMask in the position of DataFileMasks that corresponds to the
     *         index and type submitted.
     */
    public TypeMask getIndexedTypeMask(byte type, short index) {
        TypeMask[] masksForType = masksByType[type];

        if (masksForType != null) {

            // Numbers are 1-based, so index 1 reads slot 0. Index 0 (CUSTOM_RECORD) or above 255
            // throws ArrayIndexOutOfBoundsException, so callers test for CUSTOM_RECORD first.
            return masksForType[index - 1];
        }

        return null;
    }

    /**
     * Keys are TypeMask objects, so lookups depend on TypeMask equality and hashing. If the same
     * mask appears twice, the higher number wins because put overwrites.
     */
    private HashMap buildMaskIndex(TypeMask[] types) {

        HashMap indexMap = new HashMap();

        for (short i = 0; i < types.length; i++) {
            if (types[i] == null) {
                continue;
            }

            // This is a zero based array, where masks are traditionally
            // numbered
            // 1 based, so make adjustment here.
            indexMap.put(types[i], new Short((short) (i + 1)));
        }

        return indexMap;
    }

    /**
     * Get the numerical index value in a DataFileMasks's TypeMask array for the
     * given TypeMask type and TypeMask of an element.
     * 
     * @param type
     *                of TypeMask array being searched.
     * @param theTypeMask
     *                TypeMask to find within the appropriate masksByType.
     * @return short position of the TypeMask in the DataFileMasks subarray.
     */
    public short getTypeMaskIndex(byte type, TypeMask theTypeMask) {
        // see if the specified type mask exists within the data file mask
        // object
        TypeMask[] masks = masksByType[type];

        if (masks != null) {

            if (maskIndexes[type] == null) {
                maskIndexes[type] = buildMaskIndex(masks);
            }

            // A mask not in the table maps to CUSTOM_RECORD rather than failing, so callers always
            // get a number they can write.
            Short index = (Short) maskIndexes[type].get(theTypeMask);

            if (index == null) {
                return CUSTOM_RECORD;
            } else {
                return index.shortValue();
            }

        }

        // not found
        return CUSTOM_RECORD;

    }

    /**
     * Set the TypeMask for a given type as well as the index location within
     * DataFileMasks.
     * 
     * @param type
     *                of TypeMask array to populate.
     * @param maskIndex
     *                mask position in the TypeMask subarray.
     * @param typeMask
     *                item being placed within the DataFileMasks data
     *                structure.
     */
    public void setIndexedTypeMask(byte type, short maskIndex, TypeMask typeMask) {
        // if index out of range, or zero, ignore
        // this allows previous code that explicitly initialised the
        // masks collection to still run unmodified.
        if (maskIndex > MAX_MASKS_PER_TYPE || maskIndex == CUSTOM_RECORD) {
            // Number 0 and numbers above 255 are dropped without error.
            return;
        }

        // Ensure there is an array large enough to hold the masks for this
        // type, if it already exists, its returned
        if (masksByType[type] == null) {
            // The row is always full size, so any number from 1 to 255 fits without regrowing.
            masksByType[type] = new TypeMask[MAX_MASKS_PER_TYPE];
        }

        // since we've now checked the range already, just use the prechecked
        // and
        // stored array

        masksByType[type][maskIndex - 1] = typeMask;

    }

    /**
     * Writes the DataFileMasks structure to a DataOutput stream for use with
     * the binary data file.
     * 
     * @param out
     *                DataOutput to write DataFileMasks to.
     * @throws IOException
     *                 thrown if problem writing DataFileMasks entry.
     */
    public void write(DataOutput out) throws IOException {

        byte maskTypeCount = 0;

        // count how many non empty mask types there are.
        for (byte i = 0; i < masksByType.length - 1; i++) {
            if (masksByType[i] == null) {
                continue;
            }

            maskTypeCount++;

        } // for i

        // Stream layout is the type count, then per type its code byte and mask count byte, then
        // for each mask its 1-based number byte followed by the mask data.
        out.writeByte(maskTypeCount);

        // write each non null type and its mask count. Masks with index zero
        // are not written, as they are just used as a placeholder within the
        // array. By definition masks should always be used from the last to
        // first non-null mask (eg. if at index 12, index 11->1 should also be
        // set).

        for (byte i = 0; i < masksByType.length; i++) {
            if (masksByType[i] == null) {
                continue;
            }

            out.writeByte(i); // write maskType code
            short maskCountPerType = 0;

            for (short j = 0; j < masksByType[i].length; j++) {
                if (masksByType[i][j] == null) {
                    continue;
                }

                maskCountPerType++;
            } // for max masks per type

            // A count of 255 is written as the byte 0xFF and read back unsigned as 255.
            out.writeByte(maskCountPerType); // write count.

            for (short j = 1; j < masksByType[i].length + 1; j++) {
                if (masksByType[i][j - 1] == null) {
                    continue;
                }

                // Writing j rather than j - 1 keeps 0 free for CUSTOM_RECORD.
                out.writeByte(j); // index + 1 (non zero)
                masksByType[i][j - 1].write(out);
            } // for max masks per type
        } // for each possible type

    }

    /**
     * Reads the DataFileMasks structure from a DataInput when loading a binary
     * data file.
     * 
     * @param in
     *                DataInput to read DataFileMasks from.
     * @throws IOException
     *                 thrown if problem reading DataFileMasks entry.
     */
    public void read(DataInput in) throws IOException {

        // This mirrors write field for field, so a change to one must be made to the other.
        byte numTypes = in.readByte();

        for (byte i = 0; i < numTypes; i++) {
            byte type = in.readByte();

            // this will always create it. Implies a DataFileMask
            // without masks is the same as null. 0 or more non-null
            // masks will always cause a mask to exist for the given
            // type, so this works
            masksByType[type] = new TypeMask[MAX_MASKS_PER_TYPE];

            // Counts and numbers are read unsigned so that values 128 to 255 survive the one-byte
            // encoding.
            short numMasksForType = (short) (in.readUnsignedByte());

            for (short j = 0; j < numMasksForType; j++) {

                // this causes j to map to 1 to MAX_MASKS_PER_TYPE.
                short dataFileIndex = (short) (in.readUnsignedByte());

                TypeMask mask = new TypeMask();
                mask.read(in);

                // A stored number of 0 would address slot -1 and throw, so the stream must only
                // hold 1 to 255. Types absent from the stream keep whatever row they already had.
                masksByType[type][dataFileIndex - 1] = mask;
            } // for i
        } // for each mask types in data file.

    }

}
