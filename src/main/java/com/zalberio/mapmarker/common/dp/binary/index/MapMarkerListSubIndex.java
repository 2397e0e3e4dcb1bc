package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
* Abstract class which implements generic list type sub index functionality. When developing child of this class
* specific subIndexKey, subIndexValue and metadata type and size should be provided in contructor. In case that class
* handles random access file as sub index data repository it is sufficent to create only sub index class and specify
* key and value. In case if it is in-memory that sub index data repository it
* is necessery to create from boths each object: file and list handler. In that case two contructors should be taken care off. one for opening
* repository from file, which will have additional parameter called boolean m_readFully. If that boolean is true sub index will be
* completly loaded into memory, otherwise just metadata will be read. The second constructor will be for sub indexes without file handler.
* In that case sub index should be accessable as list object.
*/
public abstract class MapMarkerListSubIndex extends MapMarkerSubIndex{
    //FIXME-- this should be a set -- contains keys and values
    /** The list which holds the data that should be saved in the sub index file.*/
    protected List m_list = null;

    /** booleam which describes if list is sorted*/
    protected boolean m_sorted = true;


     /**
      * Constructor which opens list type sub index form specified random access file from specified offset.
      * Constructor sets sub index metadata and depending on readFully parameter, create sub index list and load
      * data to it.
      * @param startOffset long offset in the file at which the sub index begins.
      * @param indexFile RandomAccessFile file from which sub index is read.
      * @param readFully boolean parameter which specifies if index file should be completly load too in-memory list handler.
      * @throws IOException
      */
    public MapMarkerListSubIndex(long startOffset, RandomAccessFile indexFile, boolean readFully)throws IOException
    {
        // The parent stores m_readFully, so it must be set before it is checked below.
        super(startOffset, indexFile, readFully);

        // Only a fully read sub index is loaded into memory; otherwise each search reads the file.
        if(m_readFully)
            loadList();
    }


    /**
     * Constructor which creates memory only list handler. data repository (
     * index sub index file) doesn't exist.
     * @param indexFile RandomAccessFile
     */
    public MapMarkerListSubIndex(RandomAccessFile indexFile){
        super(indexFile);
    }


    /**
     * Inserts the key and value into the in-memory list.
     * If the key is already present, a terminal sub index throws DuplicateKeyException,
     * while an intermediate one returns the new item without adding it.
     *
     * @return the item created for the key and value.
     * @throws DuplicateKeyException if the key already exists in a terminal sub index.
     */
    public MapMarkerSubIndexItem insert(MapMarkerIndexKey keyID, MapMarkerIndexValue value) throws DuplicateKeyException{
        MapMarkerListSubIndexItem item = (MapMarkerListSubIndexItem)getIndexItem(keyID,value);
        // The first insert creates the list and leaves m_sorted unchanged, because a single item
        // list is already sorted.
        if(m_list == null){
            this.m_list = new LinkedList();
         } else {
            // searchForItem sorts the list before scanning, so duplicates are found no matter the
            // insertion order.
            if(searchForItem(keyID) != null){ // duplicate key.
                if(m_isTerminal) // don't add duplicate keys if terminal
                    throw new DuplicateKeyException("Duplicate key found: " + keyID);
                else
                    return item;
            }

            // Any later insert marks the list unsorted, so the next search or write sorts it
            // again.
            m_sorted = false;   // added new item need to resort list.
        }
        m_list.add(item);
        return item;
     }




    /**
     * Creates List of MapMarkerListSubIndexItems and loads file
     * data to it. This method is called if index readFully parameter is set to true.
     * @throws IOException
     */
    private void loadList() throws IOException{
        m_list = new LinkedList();
        // Readers share this file and its file pointer, so the seek and all reads must run under
        // the same lock.
        synchronized(m_indexFile){ // Readers will synch
            m_indexFile.seek(m_indexOrigin);
            // The on-disk layout is a two-byte item count followed by the items.
            short listSize = m_indexFile.readShort();
            for(int i=0;i<listSize;i++){
                MapMarkerListSubIndexItem item = (MapMarkerListSubIndexItem)getIndexItem();
                item.read(m_indexFile);
                this.m_list.add(item);
            }
        }
    // Marked unsorted so the first search sorts the list, without relying on the file order.
    m_sorted = false;
    }


     /**
     * Sorts the sub index in-memory list using its comparableTo() method. This method is needed for quick search
     * and data representation.
     */
    protected void sort(){
        if(m_sorted)
            return;
        // The items compare by key through MapMarkerListSubIndexItem.compareTo.
        Collections.sort(m_list);
        m_sorted = true;
    }


    /**
    * Saves index tree to the sub index file and returns the offset to the root of the index tree that
    * has just been saved.
    * @return Offset of the sub index in the index file.
    * @throws IOException
    */
    public long write() throws IOException{
        // Sub indexes are always appended. The returned offset is where this sub index's count
        // begins, and it is what a parent records.
        m_indexFile.seek(m_indexFile.length());// go to end of file.
        long returnOffset = m_indexFile.getFilePointer();
        if(m_isTerminal){ // write key-value
            m_indexFile.writeShort(m_list.size());
            // Items are written in ascending key order; searchFile depends on this to stop early.
            sort();
            for(Iterator it = m_list.iterator(); it.hasNext(); ){
                MapMarkerListSubIndexItem item = (MapMarkerListSubIndexItem)it.next();
                item.write(m_indexFile);
            }
        } else // write key- offset of child sub index
        {
            // The count is written before the children are appended, so returnOffset points at
            // this sub index.
            m_indexFile.writeShort(m_list.size());
            sort();
            MapMarkerListSubIndexItem [] items = new MapMarkerListSubIndexItem[m_list.size()];
            int offsetIndex = 0;
            // Each child keeps its sub index and is written later by the index file, which then
            // updates the offset stored here.
            for(Iterator it = m_list.iterator(); it.hasNext(); ){
                MapMarkerListSubIndexItem current = (MapMarkerListSubIndexItem)it.next();
                MapMarkerSubIndexNextIndexValue nextValue = new MapMarkerSubIndexNextIndexValue();
                nextValue.setSubIndex(current.getValue());
                items[offsetIndex] = new MapMarkerListSubIndexItem(current.getKey(),nextValue);
                addSubIndexLink(nextValue);
                offsetIndex++;
            }
            //Write out list, right after the count//
            for(int i =0;i < items.length;i++){
                items[i].write(m_indexFile);
            }
        }
        // The offset of this sub index's count. A parent stores it to reach this sub index.
        return returnOffset;
    }


    /**
    * Searches the receiver for an item which matches the specified comparable key.
    * @param key Comparable key which is matched.
    * @return MapMarkerSubIndexItem if search is successful; otherwise, returns <code>null</code>
    */
    public MapMarkerSubIndexItem searchForItem(MapMarkerIndexKey key){
        // Nothing has been inserted or loaded yet.
        if(this.m_list == null) {// no child nodes
            return null;
        }

        return searchList(key);
    }


    /**
     * Searches for the key (MapMarkerIndexKey) in the tree and (if found) which ever Object gets returned
    * by MapMarkerSubIndexItem.getValue() method. This method works either from memory (if index is fully loaded into
     * memory list handler) or from sub index file.
    * @param key the key which is to be matched.
    * @return key is found returns Object (otherwise <code>null</code>). If sub index is open as fully load it returns object which
     * corresponds to the key; otherwise, it return file offset.
    * @throws IOException
    */
    public Object search(MapMarkerIndexKey key) throws IOException{
        // Fully read sub indexes search the in-memory list; the others read items from the file on
        // each call.
        if(m_readFully){
            MapMarkerSubIndexItem result = searchList(key);
            if(result == null)
                return null;
            return result.getValue();
        } else{
            MapMarkerSubIndexItem result = searchFile(key);
            if(result == null)
                return null;
            return result.getValue();
        }
    }


    /**
     * Searches the in-memory list for an item which mathes specified MapMarkerIndexKey.
     * @param key map marker data provider index key.
     * @return MapMarkerSubIndexItem if key is fount; otherwise, returns <code>null</code>.
     */
    protected MapMarkerSubIndexItem searchList(MapMarkerIndexKey key){
        // The early exit below relies on ascending order, so the list must be sorted first.
        sort();
        for(Iterator it = m_list.iterator(); it.hasNext(); ){
            MapMarkerListSubIndexItem item = (MapMarkerListSubIndexItem) it.next();
            // A negative result means the remaining items all have larger keys, so the key is
            // absent.
            int compareResult = key.compareTo(item.getKey());
            if(compareResult == 0) // a match
                return item;
            else if(compareResult < 0) // gone past matching spot, not found
                return null;
        } // did not find result
        return null;
    }


    /**
     * Does a file traversal searching for a match on the key in the sub index.
     * @param key MapMarkerIndexKey
     * @return MapMarkerSubIndexItem if key is found; otherwise, return <code>null</code>.
     * @throws IOException if error occurs while reading file object.
     */
    protected MapMarkerSubIndexItem searchFile(MapMarkerIndexKey key) throws IOException{

        // need a MapMarkerSubIndexItem
        MapMarkerListSubIndexItem searchItem = (MapMarkerListSubIndexItem)getIndexItem();

        // The seek and all reads must run under the lock because the file pointer is shared.
        synchronized(m_indexFile){
            m_indexFile.seek(m_indexOrigin);
            short length = m_indexFile.readShort();
            for(int j = 0; j < length; j++){
                searchItem.read(m_indexFile);
                // Items are stored in ascending order, so a larger item key ends the scan without
                // a match.
                int compareResult = key.compareTo(searchItem.getKey());
                if(compareResult ==0)
                    return searchItem;
                else if(compareResult > 0)
                    continue;
                else
                    break;
            }
        }
    return null;
    }


    /**
    * Returns a new empty data item built from this sub index's key and value types.
    * @return MapMarkerSubIndexItem which will be contained within the list (this is determined within class extension)
    */
    public MapMarkerSubIndexItem getIndexItem(){
        // A new key and value are created for each call, so read() can fill them without touching
        // existing items.
        return new MapMarkerListSubIndexItem(getSubIndexKey(),getSubIndexValue());
    }


    /**
    * Returns a new data item holding the supplied key and value.
    * A key must be a Comparable.
    */
    public MapMarkerSubIndexItem getIndexItem(Comparable key, Object value){
        // The key must be Comparable so sorting and searching can order items.
        return new MapMarkerListSubIndexItem(key,value);
    }
}
