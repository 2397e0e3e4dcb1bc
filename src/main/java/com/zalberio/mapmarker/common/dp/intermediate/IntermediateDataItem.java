/*
 * Holds a record's typed values in numbered slots, with one sorted map per value type, and writes
 * or reads them as one binary block. Values go in through the put methods, which reject a slot of
 * 63 or more. They come out through the get methods, which fail on an empty slot for the primitive
 * types, so callers test with the has methods first. write emits all eight types in code order,
 * each as a short count followed by slot and value pairs in ascending slot order, and read must
 * consume them in that same order.
 */
package com.zalberio.mapmarker.common.dp.intermediate;

import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * The values of a record between the steps of a build, kept by type and numbered slot. Written
 * type by type (boolean, byte, short, int, double, string): the number of filled slots (short),
 * then for each slot its number (short) and its value. Slots run from 0 to 62, as in a
 * GenericDataItem. The alternate data items stay in memory and are not written.
 */
public abstract class IntermediateDataItem
{
    /**
     * These codes are also the indexes into m_values and set the order of the blocks in write and
     * read, so long and blob come after string; changing a code makes read misplace data written
     * with the old codes.
     */
    private static final int BOOLEAN = 0;
    private static final int BYTE = 1;
    private static final int SHORT = 2;
    private static final int INT = 3;
    private static final int DOUBLE = 4;
    private static final int STRING = 5;
    private static final int LONG = 6;
    private static final int BLOB = 7;
    private static final int TYPE_COUNT = 8;
    /**
     * Exclusive bound: slots 0 to 62 are accepted.
     */
    private static final int MAX_INDEX = 63;

    /** For each type, slot number (Integer) to value. */
    private final Map[] m_values = new Map[TYPE_COUNT];

    /**
     * Null until setAlternateDataItems is called; the list is kept as passed and neither write nor
     * read touches it.
     */
    private ArrayList m_alternateDataItems = null;

    private static void check(int slot) throws MMJETypeArraySizeExceededException
    {
        // A slot of 63 throws here, so a slot value of that size met by read ends in
        // MMJEDataCorruptedException.
        if (slot >= MAX_INDEX) {
            throw new MMJETypeArraySizeExceededException("Invalid mask index: " + slot);
        }
    }

    private void put(int type, int slot, Object value) throws MMJETypeArraySizeExceededException
    {
        check(slot);
        // Maps are made on first put, so a type with no values stays null and write emits a zero
        // count for it. A TreeMap keeps the slots sorted for write.
        if (m_values[type] == null) {
            m_values[type] = new TreeMap();
        }
        // A second put on the same type and slot replaces the earlier value.
        m_values[type].put(Integer.valueOf(slot), value);
    }

    private Object get(int type, int slot)
    {
        // No range check here, so the has methods answer false for an out-of-range slot instead of
        // throwing.
        return m_values[type] == null ? null : m_values[type].get(Integer.valueOf(slot));
    }

    public void putBoolean(int slot, boolean value) throws MMJETypeArraySizeExceededException { put(BOOLEAN, slot, Boolean.valueOf(value)); }
    public void putByte(int slot, byte value) throws MMJETypeArraySizeExceededException { put(BYTE, slot, Byte.valueOf(value)); }
    public void putShort(int slot, short value) throws MMJETypeArraySizeExceededException { put(SHORT, slot, Short.valueOf(value)); }
    public void putInt(int slot, int value) throws MMJETypeArraySizeExceededException { put(INT, slot, Integer.valueOf(value)); }
    public void putDouble(int slot, double value) throws MMJETypeArraySizeExceededException { put(DOUBLE, slot, Double.valueOf(value)); }
    public void putString(int slot, String value) throws MMJETypeArraySizeExceededException { put(STRING, slot, value); }
    public void putLong(int slot, long value) throws MMJETypeArraySizeExceededException { put(LONG, slot, Long.valueOf(value)); }
    public void putBlob(int slot, byte[] value) throws MMJETypeArraySizeExceededException { put(BLOB, slot, value); }

    /**
     * Each has method looks only at its own type, so a slot filled through putInt reports false
     * from hasShort.
     */
    public boolean hasBoolean(int slot) { return get(BOOLEAN, slot) != null; }
    public boolean hasByte(int slot) { return get(BYTE, slot) != null; }
    public boolean hasShort(int slot) { return get(SHORT, slot) != null; }
    public boolean hasInteger(int slot) { return get(INT, slot) != null; }
    public boolean hasDouble(int slot) { return get(DOUBLE, slot) != null; }
    public boolean hasString(int slot) { return get(STRING, slot) != null; }
    public boolean hasLong(int slot) { return get(LONG, slot) != null; }
    public boolean hasBlob(int slot) { return get(BLOB, slot) != null; }

    private Object value(int type, int slot) throws MMJETypeArraySizeExceededException
    {
        // Unlike the has methods, the getters reject an out-of-range slot with an exception.
        check(slot);
        return get(type, slot);
    }

    /**
     * On an empty slot the cast yields null and the unboxing throws NullPointerException;
     * getString and getBlob return null instead.
     */
    public boolean getBoolean(int slot) throws MMJETypeArraySizeExceededException { return ((Boolean) value(BOOLEAN, slot)).booleanValue(); }
    public byte getByte(int slot) throws MMJETypeArraySizeExceededException { return ((Byte) value(BYTE, slot)).byteValue(); }
    public short getShort(int slot) throws MMJETypeArraySizeExceededException { return ((Short) value(SHORT, slot)).shortValue(); }
    public int getInt(int slot) throws MMJETypeArraySizeExceededException { return ((Integer) value(INT, slot)).intValue(); }
    public double getDouble(int slot) throws MMJETypeArraySizeExceededException { return ((Double) value(DOUBLE, slot)).doubleValue(); }
    public String getString(int slot) throws MMJETypeArraySizeExceededException { return (String) value(STRING, slot); }
    public long getLong(int slot) throws MMJETypeArraySizeExceededException { return ((Long) value(LONG, slot)).longValue(); }
    public byte[] getBlob(int slot) throws MMJETypeArraySizeExceededException { return (byte[]) value(BLOB, slot); }

    public boolean hasAlternateDataItems()
    {
        // A list that is set but empty counts as having none.
        return m_alternateDataItems != null && !m_alternateDataItems.isEmpty();
    }

    public ArrayList getAlternateDataItems()
    {
        // Returns the stored list itself, so changes the caller makes show up here.
        return m_alternateDataItems;
    }

    public void setAlternateDataItems(ArrayList alternateDataItems)
    {
        m_alternateDataItems = alternateDataItems;
    }

    public void write(DataOutput out) throws IOException, MMJEDataCorruptedException
    {
        // Example: an item holding only true in boolean slot 0 and 7 in int slot 3 writes 5 bytes
        // for the boolean block (count, slot, value), 8 for the int block and 2 for each of the
        // six empty blocks, 25 bytes in all. An empty item writes 16 bytes.
        for (int type = 0; type < TYPE_COUNT; type++) {
            Map values = m_values[type];
            out.writeShort(values == null ? 0 : values.size());
            if (values == null) {
                continue;
            }
            for (Iterator it = values.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                // The slot goes out as a short, and read takes it back with readShort.
                out.writeShort(((Integer) entry.getKey()).intValue());
                Object value = entry.getValue();
                switch (type) {
                    case BOOLEAN: out.writeBoolean(((Boolean) value).booleanValue()); break;
                    case BYTE: out.writeByte(((Byte) value).byteValue()); break;
                    case SHORT: out.writeShort(((Short) value).shortValue()); break;
                    case INT: out.writeInt(((Integer) value).intValue()); break;
                    case DOUBLE: out.writeDouble(((Double) value).doubleValue()); break;
                    case LONG: out.writeLong(((Long) value).longValue()); break;
                    // A blob carries an int length first so that read can size the array.
                    case BLOB: out.writeInt(((byte[]) value).length); out.write((byte[]) value); break;
                    // Only STRING reaches default, since every other code has its own case;
                    // writeUTF writes a two-byte length before the text.
                    default: out.writeUTF((String) value);
                }
            }
        }
    }

    public void read(DataInput in) throws IOException, MMJEDataCorruptedException
    {
        try {
            for (int type = 0; type < TYPE_COUNT; type++) {
                // Each type's map is cleared just before its block is read. If reading fails
                // partway, the earlier types hold the new values and the later ones keep the old.
                m_values[type] = null;
                // readShort is signed; a count that reads as zero or negative leaves the type
                // empty.
                int count = in.readShort();
                for (int i = 0; i < count; i++) {
                    // A slot of 63 or more makes the put throw, and the catch below turns that
                    // into MMJEDataCorruptedException.
                    int slot = in.readShort();
                    switch (type) {
                        case BOOLEAN: putBoolean(slot, in.readBoolean()); break;
                        case BYTE: putByte(slot, in.readByte()); break;
                        case SHORT: putShort(slot, in.readShort()); break;
                        case INT: putInt(slot, in.readInt()); break;
                        case DOUBLE: putDouble(slot, in.readDouble()); break;
                        case LONG: putLong(slot, in.readLong()); break;
                        case BLOB: byte[] blob = new byte[in.readInt()]; in.readFully(blob); putBlob(slot, blob); break;
                        // Mirrors the default in write: type 5 is read back as a UTF string.
                        default: putString(slot, in.readUTF());
                    }
                }
            }
        } catch (MMJETypeArraySizeExceededException e) {
            // The range exception is kept as the cause.
            throw new MMJEDataCorruptedException(e);
        }
    }
}
