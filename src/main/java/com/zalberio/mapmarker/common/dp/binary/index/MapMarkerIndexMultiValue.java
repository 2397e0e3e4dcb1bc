package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.DataInputUtilities;
import com.zalberio.mapmarker.utils.LongArray;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Index value which holds a list of offsets.
 */
public class MapMarkerIndexMultiValue implements MapMarkerIndexValue{

    // max number of values per data id
    private final static int MAX_VALUES_PER_DATA_ID = Short.MAX_VALUE;

    /** Count of offsets in this multi value. */
    private short count = 0;

    /** Offsets associated with this multi value. */
    private LongArray offsets = new LongArray();



    /**
     * Creates and sets empty MapMarkerIndexMultiValue.
     */
    public MapMarkerIndexMultiValue(){}


    /**
     * Creates and sets MapMarkerIndexMultiValue value using other.
     * @param other MapMarkerIndexMultiValue
     */
    public MapMarkerIndexMultiValue(MapMarkerIndexMultiValue other){
        this();
        combine(other);
    }


    /**
     * Appends the offsets from another mulit value to this one.
     */
    public void combine(MapMarkerIndexMultiValue other) {
        // Each offset goes through addOffset, so the combined total is held to the same 32767
        // limit.
        for (int i = 0; i < other.count; i++){
            addOffset( other.getOffsetAt(( short ) i));
        }
    }


    /**
     * Returns count of values.
     *
     * @return short
     */
    public short getValueCount(){
        return count;
    }


    /**
     * Gets the offset at the specified index. The index is considered as a value counter.
     * @param index short number of value for which an offset is retrived. Note that valid index should
     * be in the range 0 - (getValueCount()-1).
     * @return long offset. If index is negative, method returns -1.
     */
    public long getOffsetAt(short index){
        // Negative indexes return -1 rather than reaching the list.
        if(index < 0)
            return -1;
        else
            return offsets.get(index);
    }


    /**
     * Adds offset to this value at the end of string of values.
     * @param offset long number of bytes from the beginning of the data file to the location
     * where the value is saved.
     */
    public void addOffset(long offset){
        offsets.add(offset);
        // When count already equals Short.MAX_VALUE (32767) the call throws IllegalStateException,
        // so count stays within the short range.
        if ( count == MAX_VALUES_PER_DATA_ID )
            throw new IllegalStateException("ERROR: " +
                        "Too many offsets for value to hold.");
        count++;
    }


    /**
     * Reads offsets for a value from specified DataInput.
     * @param in DataInput form which string of values is read.
     * @throws IOException.
     */
    public void read(DataInput in) throws IOException{
        // Format: a two-byte count followed by count eight-byte longs. For example, 3 offsets take
        // 2 + 24 = 26 bytes.
        count = in.readShort();
        if (count > 0){
            offsets = new LongArray(count);

            // All offsets are read in one block of count*8 bytes and decoded from it. For example,
            // count 3 reads 24 bytes.
            byte [] b = DataInputUtilities.readByteArray(in, count*8); // 8 bytes for a long
            for ( int i = 0; i < count; i++ )
                offsets.add(DataInputUtilities.getLongFromByteArray(i*8,b));
        }
    }


    /**
     * Serializes this value (string of values) and writes it to DataOutput.
     * @param out DataOutput to which the string of values is written.
     * @throws IOException
     */
    public void write(DataOutput out) throws IOException{
        // This must stay in step with read(): the short count first, then each offset as a long.
        out.writeShort(count);
        if(count > 0){
            for (int i = 0; i < count; i++)
                out.writeLong(offsets.get(i));
        }
    }
}
