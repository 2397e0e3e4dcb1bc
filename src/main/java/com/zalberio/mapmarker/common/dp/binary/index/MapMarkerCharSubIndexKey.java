package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The class is responsible for holding the single character value that is used as a in-memory
 * sub index key. This class implements MapMarkerIndexKey interface, therefore the
 * comparTo() and equals() methods must be defined. These methods are essential for
 * searching ability of the sub index.
 */
public class MapMarkerCharSubIndexKey implements MapMarkerIndexKey{
    private char value;


    /**
     * Default constructor used by read() method.
     */
    public MapMarkerCharSubIndexKey()
    {
    }


    /**
     * Constructs index key using supplied character value.
     * @param value character value of the key
     */
    public MapMarkerCharSubIndexKey(char value)
    {
        this.value = value;
    }


    /**
     * This method compares two objects based on its comparability. Specification of compareTo() method,
     * states that this method returns a negative integer, zero, or a positive integer as
     * this object is less than, equal to, or greater than the specified object.
     * @param obj object for comparison; must be MapMarkerCharSubIndexKey object.
     * @return int
     */
    public int compareTo(Object obj) {
        MapMarkerCharSubIndexKey key = (MapMarkerCharSubIndexKey)obj;
        // The difference of two chars always lies within -65535 to 65535, so its sign alone gives
        // the order.
        return (value - key.value);
    }


    /**
     * This method checks if this keys and object are the same.
     * @param obj key for which this key is compared.
     * @return boolean <code>True</code> if objects are the same; otherwise, returns <code>false</code>.
     */
    public boolean equals(Object obj) {
        // obj must be a MapMarkerCharSubIndexKey; any other type throws ClassCastException.
        MapMarkerCharSubIndexKey key = (MapMarkerCharSubIndexKey)obj;
        return (this.value == key.value);
    }


     /**
     * Writes key value into the sub index file.
     * @param out DataOutput
     * @throws IOException
     */
    public void write(DataOutput out) throws IOException{
        // Writes exactly two bytes, big-endian. read() must consume the same two bytes so the file
        // stays aligned.
        out.writeChar(value);
    }


    /**
     * Reads key value form the sub index file.
     * @param in DataInput
     * @throws IOException
     */
    public void read(DataInput in) throws IOException{
        // Replaces the value of a key built with the default constructor.
        value = in.readChar();
    }


    public String toString(){
        return String.valueOf(value);
    }
}
