package com.zalberio.mapmarker.common.dp.intermediate;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.TempDataRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.index.InnerIndexLink;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.NIOInnerIndexLink;
import com.zalberio.mapmarker.utils.RandomAccessDataStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 *
 * The TempDataRecordHandler is a means of support for sorting and storing
 * temporary TempDataRecord objects. The keys are compared and sorted. The
 * list of keys are kept in memory, Every key can contain a list of IDataRecordIDs.
 *
 *
 */
public class ListFileTempDataRecordHandler extends AbstractFileTempDataRecordHandler {
    /**
     * Kept in insertion order until the first read, then sorted by key; each entry holds one
     * distinct key and the file position of its ID list.
     */
    List entries;
    /**
     * Null until the first hasNext or getNext call, and set back to null by close.
     */
    Iterator entryIterator;

    /**
     * Construct a ListFileTempDataRecordHandler to use the given data file to
     * to store the ID values.
     *
     * @param filename the filename to use.
     */
    public ListFileTempDataRecordHandler(String filename) {
        super(filename);
    }

    /**
     * Perform whatever initialization is required to begin using the instance.
     *
     * @exception DataSourceException if an error occurs.
     */
    public void open() throws DataSourceException {
        super.open();

        // A fresh list on every open, so reopening starts with no keys.
        entries = new ArrayList();
    }

    /**
     * Perform whatever cleanup is required to stop using the instance.
     *
     * @exception DataSourceException if an error occurs.
     */
    public void close() throws DataSourceException {
        super.close();

        if (entries == null) {
            DataCreationLogger.getLogger().logInternalError("ListFileTempDataRecordHandler never opened");
            return;
        }

        // Clearing the entries and dropping the iterator means a later open starts empty and sorts
        // again on its first read.
        entries.clear();
        entries = null;
        entryIterator = null;
    }

    /**
     * Add the given TempDataRecord to the list.
     *
     * @param dataRecord the TempDataRecord to add.
     * @exception DataSourceException if an error occurs.
     */
    public void addTempDataRecord(TempDataRecord dataRecord) throws DataSourceException {
        // Only the first ID of the record is stored. Records with equal keys share one entry, and
        // their IDs are appended to one list in the data file in arrival order.
        KeyListEntry entry = new KeyListEntry(dataRecord.getRecordKey());
        
        // indexOf is a linear scan using key comparison, so adding records with n distinct keys
        // costs on the order of n² comparisons.
        int index = entries.indexOf(entry);
        if (index < 0) {
            // entry does not exist yet, add it
            entries.add(entry);
        } else {
            // entry already exists, use found entry
            entry = (KeyListEntry)entries.get(index);
        }
        
        try {
            // add the ID to the entry
            entry.addID(getDataFile(), (IDataRecordID)dataRecord.getDataRecordIDs().get(0));
        } catch (IOException e) {
            throw new DataSourceException("Unable to add ID.", e);
        }
    }

    /**
     * Return true if the list of dataRecords has another TempDataRecord.
     *
     * @return true if another TempDataRecord.
     */
    public boolean hasNextTempDataRecord() {
        // The first read sorts the entries; adding records after that makes a later
        // getNextTempDataRecord throw ConcurrentModificationException.
        if (entryIterator == null) {
            prepareIterator();
        }
        return entryIterator.hasNext();
    }

    /**
     * Get the next TempDataRecord from the list. An entry is only returned
     * once.
     *
     * @return the next TempDataRecord or null if there isn't one.
     * @exception DataSourceException if an error occurs.
     */
    public TempDataRecord getNextTempDataRecord() throws DataSourceException {
        if (entryIterator == null) {
            prepareIterator();
        }

        if (entryIterator.hasNext()) {
            // Each entry is removed once returned, so getTempDataRecordCount counts only the
            // records not yet read.
            KeyListEntry entry = (KeyListEntry)entryIterator.next();
            // free up some memory by removing entry from iterator
            entryIterator.remove();
            
            try {
                return entry.getTempDataRecord(getDataFile());
            } catch (IOException e) {
                throw new DataSourceException("Unable to access TempDataRecord for entry.", e);
            }
        } else {
            return null;
        }
    }

    /**
     * Get the number of TempDataRecords in this handler.
     *
     * @return the number of records.
     * @exception DataSourceException if an error occurs.
     */
    public int getTempDataRecordCount() throws DataSourceException {
        // Falls as records are read, because getNextTempDataRecord removes each one.
        return entries.size();
    }

    private void prepareIterator() {
        // Sorted by MapMarkerIndexKey order, so records come back in ascending key order.
        Collections.sort(entries);
        
        entryIterator = entries.iterator();
    }

    /**
     * One node of the on-disk ID list: the record offset as a long, followed by the link to the
     * next node.
     */
    private static class IntermediateFileStreetDataRecordIDListEntry {
        private IntermediateFileStreetDataRecordID recordId;
        private NIOInnerIndexLink nextLink;

        /**
         * Leaves the ID null; only for use as the target of read.
         */
        public IntermediateFileStreetDataRecordIDListEntry() {
            this(null);
        }
        
        public IntermediateFileStreetDataRecordIDListEntry(IntermediateFileStreetDataRecordID id) {
            recordId = id;
            nextLink = new NIOInnerIndexLink();
        }
        
        public IntermediateFileStreetDataRecordID getID() {
            return recordId;
        }
        
        public InnerIndexLink getNextLink() {
            return nextLink;
        }

        /**
         * Needs a non-null ID. The next link is written as held; add overwrites it in place when a
         * node is later appended after this one.
         */
        public void write(RandomAccessDataStream stream) throws IOException {
            stream.writeLong(recordId.getOffset());
            nextLink.write(stream);
        }
        
        public void read(RandomAccessDataStream stream) throws IOException {
            recordId = new IntermediateFileStreetDataRecordID(stream.readLong());
            nextLink.read(stream);
        }
    }

    /**
     * An append-only singly linked list in the data file. Its header is the head link followed by
     * the tail link; the tail holds the file position of the link slot that the next add must
     * overwrite.
     */
    private static class IntermediateFileStreetDataRecordIDList {
        private NIOInnerIndexLink headLink;
        private NIOInnerIndexLink tailLink;

        public IntermediateFileStreetDataRecordIDList() {
            headLink = new NIOInnerIndexLink();
            tailLink = new NIOInnerIndexLink();
        }        
        
        /**
         * The header is appended at the end of the file. The tail starts at the list position,
         * which is where the head link is written, so the first add fills in the head.
         */
        public long create(RandomAccessDataStream stream) throws IOException {
            stream.seek(stream.length());
            long listPosition = stream.getFilePointer();
            
            headLink.write(stream);
            tailLink.setLink(listPosition);
            tailLink.write(stream);
            
            return listPosition;
        }
        
        /**
         * listPosition must be a value returned by create.
         */
        public void access(RandomAccessDataStream stream, long listPosition) throws IOException {
            stream.seek(listPosition);
            
            headLink.read(stream);
            tailLink.read(stream);
        }
        
        /**
         * Appends in constant time without walking the list: the slot at the tail position is
         * pointed at the new node, and the tail moves to the new node's next link.
         */
        public void add(RandomAccessDataStream stream, IntermediateFileStreetDataRecordID id) throws IOException {
            // read the tail entry from the list
            NIOInnerIndexLink tailEntryLink = new NIOInnerIndexLink();            

            stream.seek(tailLink.getLink());
            tailEntryLink.read(stream);
            
            // create a new entry at the end of the file
            stream.seek(stream.length());
            // The new node goes where the file currently ends, so this is its position.
            tailEntryLink.setLink(stream.getFilePointer());

            IntermediateFileStreetDataRecordIDListEntry entry = new IntermediateFileStreetDataRecordIDListEntry(id);
            entry.write(stream);
            
            // update the tail link
            tailLink.setLink(entry.getNextLink().getLinkToLink());
            tailLink.update(stream);
            
            // overwrite the old tail with the new tail
            tailEntryLink.update(stream);
        }
        
        /**
         * Expects the list to have had at least one add, so the head points at a node.
         */
        public IntermediateFileStreetDataRecordIDListEntry getFirstEntry(RandomAccessDataStream stream) throws IOException {
            IntermediateFileStreetDataRecordIDListEntry entry = new IntermediateFileStreetDataRecordIDListEntry();
            
            stream.seek(headLink.getLink());
            entry.read(stream);
            
            return entry;
        }
        
        public IntermediateFileStreetDataRecordIDListEntry getEntryAt(RandomAccessDataStream stream, InnerIndexLink link) throws IOException {
            IntermediateFileStreetDataRecordIDListEntry entry = null;

            // A slot that is not a link ends the list; the null return stops the walk in
            // getTempDataRecord.
            if (link.isLink()) {
                entry = new IntermediateFileStreetDataRecordIDListEntry();
                stream.seek(link.getLink());
                entry.read(stream);
            }
            
            return entry;
        }
    }

    /**
     * Sorting and equality use only the key, so entries with equal keys are treated as one by
     * indexOf. listLink is the list position returned by create.
     */
    private static class KeyListEntry implements Comparable {
        private MapMarkerIndexKey key;
        private long listLink;

        public KeyListEntry(MapMarkerIndexKey key) {
            this.key = key;
            
            // The no-link value marks an entry whose list has not been created yet.
            listLink = InnerIndexLink.getNoLinkLink().getLink();
        }

        public MapMarkerIndexKey getKey() {
            return key;
        }
        
        /**
         * The first call creates the list; later calls reopen it from the stored position. The ID
         * must be an IntermediateFileStreetDataRecordID or the cast throws.
         */
        public void addID(RandomAccessDataStream stream, IDataRecordID id) throws IOException {
            IntermediateFileStreetDataRecordIDList list = new IntermediateFileStreetDataRecordIDList();
            
            if (listLink == InnerIndexLink.getNoLinkLink().getLink()) {
                listLink = list.create(stream);
            } else {
                list.access(stream, listLink);
            }
            
            list.add(stream, (IntermediateFileStreetDataRecordID)id);
        }
        
        /**
         * Rebuilds one record holding every ID for the key, in the order they were added, by
         * following next links from the head.
         */
        public TempDataRecord getTempDataRecord(RandomAccessDataStream stream) throws IOException {
            IntermediateFileStreetDataRecordIDList list = new IntermediateFileStreetDataRecordIDList();
            
            list.access(stream, listLink);
            IntermediateFileStreetDataRecordIDListEntry listEntry = list.getFirstEntry(stream);
            TempDataRecord tempDataRecord = new TempDataRecord(getKey(), listEntry.getID());
            
            while ((listEntry = list.getEntryAt(stream, listEntry.getNextLink())) != null) {
                tempDataRecord.addDataRecordID(listEntry.getID());
            }
            
            return tempDataRecord;
        }

        public int compareTo(Object object) {
            KeyListEntry entry = (KeyListEntry)object;
            
            return key.compareTo(entry.key);
        }

        /**
         * Accepts only a KeyListEntry; any other type throws ClassCastException.
         */
        public boolean equals(Object object) {
            return (compareTo(object) == 0);
        }
    }
}
