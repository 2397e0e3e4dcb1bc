package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The class is responsible for holding the single integer value that is used as a in-memory
 * sub index key. This class implements MapMarkerIndexKey interface, therefore the
 * comparTo() and equals() methods must be defined. These methods are essential for
 * searching ability of the sub index.
 */
public class MapMarkerIntSubIndexKey implements MapMarkerIndexKey{
    /**
     * Key value represented by Interger.
     */
    private int value;


    /**
     * Default constructor used by read() method.
     */
    public MapMarkerIntSubIndexKey()
    {
    }


    /**
     * Constructs index key using supplied integer value.
     * @param value integer value of the key
     */
    public MapMarkerIntSubIndexKey(int value)
    {
        // A key built with the default constructor holds 0 until read() is called.
        this.value = value;
    }


    /**
     * This method compares two objects based on its comparability. Specification of compareTo() method,
     * states that this method returns a negative integer, zero, or a positive integer as
     * this object is less than, equal to, or greater than the specified object.
     * @param obj object for comparison; must be MapMarkerIntSubIndexKey object.
     * @return int
     */
    public int compareTo(Object obj)
    {
        // not the most future proof bet.
        MapMarkerIntSubIndexKey key = (MapMarkerIntSubIndexKey)obj;
        return (value - key.value);
    }


    /**
     * This method checks if this keys and object are the same.
     * @param obj key for which this key is compared.
     * @return boolean <code>True</code> if objects are the same; otherwise, returns <code>false</code>.
     */
    public boolean equals(Object obj)
    {
        // obj must be a MapMarkerIntSubIndexKey; any other type throws ClassCastException.
        MapMarkerIntSubIndexKey key = (MapMarkerIntSubIndexKey)obj;
        return (value == key.value);
    }


     /**
     * Writes key value into the sub index file.
     * @param out DataOutput
     * @throws IOException
     */
    public void write(DataOutput out) throws IOException
    {
        // Four bytes, big-endian, matched by readInt in read().
        out.writeInt( value );
    }


    /**
     * Reads key value form the sub index file.
     * @param in DataInput
     * @throws IOException
     */
    public void read(DataInput in) throws IOException
    {
        value = in.readInt();
    }


    public String toString()
    {
        // Used as the printable form of the key, for example in duplicate key messages.
        return String.valueOf(value);
    }
}
