package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A key/value entry of a list sub index. Items order and compare by key only.
 */
public class MapMarkerListSubIndexItem implements MapMarkerSubIndexItem, Comparable{
    /**
     * Interface MapMarkerIndexKey which represents key specification used to search for
     * and order specified values. It must implement Java Comparable class, thus providing
     * method for checking equivalence of keys and sorting of collected values.
     */
    private Comparable key;

    /**
     * Interface which considered as a value used to store data.
     * It represents key value which is specified by the data provider's
     * user. Thus, validation of the specified value and reading and writing of its value
     * in a sub index file depend on the user's implementation of this interface.
     */
    private Object value;


    public MapMarkerListSubIndexItem(Comparable key, Object value){
        this.key = key;
        this.value = value;
    }


    /**
     * Sets the value associated with this item.
     * @param value the value to associate with this item.
     */
    public void setValue(Object value){
        this.value = value;
    }


    /**
     * Returns the value for this item
     * @return Object
     */
    public Object getValue(){
        return value;
    }


    /**
     * Returns the key for this item.
     * @return Comparable
     */
    public Comparable getKey(){
        return key;
    }


    /**
     * Compares key value for this item with the supplied items key value.
     * @param obj object which will be compared with key value for this item.
     * @return
     */
    public int compareTo(Object obj){
        MapMarkerListSubIndexItem other = (MapMarkerListSubIndexItem)obj;
        // Both keys must be mutually comparable; the sort of the sub index list relies on this.
        return this.key.compareTo(other.key);
    }


    /**
     * Writes key and value to the supplied DataOutput.
     * @param out DataOutput where key and value for this item are saved.
     * @throws IOException exception while writing to specified file.
     * @throws ClassCastException value specified key and value could not be cast to required types
     * to get write() method.
     */
    public void write(DataOutput out) throws IOException{
        ((WritableTreeKey)key).write(out);
        ((WritableTreeValue)value).write(out);
    }


    /**
     * Reads from supplied DataInput received key and and value.
     * @param in DataInput from which list item is read.
     * @throws IOException exception while reading from specified file.
     * @throws ClassCastException value specified key and value could not be cast to required types
     * to get read() method.
     */
    public void read(DataInput in) throws IOException{
        ((WritableTreeKey)key).read(in);
        ((WritableTreeValue)value).read(in);
    }


    /**
     *  Compares key value for this item with the supplied object.
     * @param obj object with which this item is compared.
     * @return boolean; <code>true</code> if keys are equals; otherwise <code>false</code>.
     */
    public boolean equals(Object obj){
        // obj is passed straight to the key's equals, so it is expected to be a key of the key's
        // type, not another item.
        if(key.equals(obj))
            return true;
        else
            return false;
    }
}
