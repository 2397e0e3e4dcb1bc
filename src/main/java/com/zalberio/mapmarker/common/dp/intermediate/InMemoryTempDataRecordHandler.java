package com.zalberio.mapmarker.common.dp.intermediate;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.TempDataRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * In memory implementation of a ITempDataRecordHandler.
 */
public class InMemoryTempDataRecordHandler implements ITempDataRecordHandler{

    // List of TempDataRecords
    private List records;

    // Iterator used to iterate over the TempDataRecords, in order.
    private Iterator recordIterator;

    // When false, a duplicate record has its ID added to the existing record
    // instead of being added to the list.
    private boolean mergeDuplicates;

    /**
    * Construct an InMemoryTempDataRecordHandler with mergeDuplicates set to false.
    */
    public InMemoryTempDataRecordHandler() {
        // With mergeDuplicates false, addTempDataRecord folds equal records into one.
        this.mergeDuplicates = false;
    }

    /**
     * Construct an InMemoryTempDataRecordHandler.
     * @param mergeDups the value of the mergeDuplicates flag
     */
    public InMemoryTempDataRecordHandler(boolean mergeDups){
        this.mergeDuplicates = mergeDups;
    }

    /**
     * Open the in memory temp data record handler and initialize the list.
     */
    public void open() {

        // Must run before add, count or read, because those methods dereference records.
        records = new ArrayList();
    }

    /**
     * When mergeDuplicates is false, verify if the given TempData record is a
     * duplicate of an existing TempDataRecord. If so, add its ID to the existing
     * TempDataRecord. Otherwise, add the given TempDataRecord to the list.
     *
     * @param record the TempDataRecord to add
     */
    public void addTempDataRecord(TempDataRecord record) {
        // Duplicates are found through TempDataRecord.equals. contains and indexOf each scan the
        // list, so adding n records costs O(n²). Only the first ID of the incoming record is
        // carried over to the existing one.
        if (!mergeDuplicates && records.contains(record)) {
            TempDataRecord existingRecord = (TempDataRecord)records.get(records.indexOf(record));
            existingRecord.addDataRecordID((IDataRecordID)record.getDataRecordIDs().get(0));
        } else {
            records.add(record);
        }
    }

    /**
     * Return if this TempDataRecordHandler contains more TempDataRecords.
     *  
     * This starts by sorting the list upon first use then uses the
     * iterator to determine if there is another element in the list.
     * 
     * @return whether if this TempDataRecordHandler contains more TempDataRecords.
     */
    public boolean hasNextTempDataRecord() {
        // The list is sorted only once, on the first read, so TempDataRecord must be Comparable.
        // All records must be added before reading starts, because later adds change the list
        // under the live iterator.
        if (recordIterator == null)
            sortAndCreateIterator();

        return recordIterator.hasNext();
    }
    /**
     * Return the next TempDataRecord.
     *  
     * This starts by sorting the list upon first use then uses the
     * iterator to obtain the next element in the list.
     * 
     * @return the next TempDataRecord
     */
    public TempDataRecord getNextTempDataRecord() {
        if (recordIterator == null)
            sortAndCreateIterator();

        TempDataRecord record = null;
        if (recordIterator.hasNext()) {
            record = (TempDataRecord)recordIterator.next();
            // Each record returned is removed from the list, so getTempDataRecordCount counts only
            // records not yet read. Once the list is exhausted, null is returned.
            recordIterator.remove();
        }
        return record;
    }

    /**
     * Get the number of TempDataRecords contained in this handler.
     * 
     * @return the number of TempDataRecords 
     */
    public int getTempDataRecordCount() throws DataSourceException {
        return records.size();
    }

    /**
     * Close the InMemoryTempDataRecordHandler by clearing the list.
     */
    public void close() {
        // After close, every method except open throws NullPointerException because records is
        // null. A handler that was never opened has nothing to clear.
        if (records != null)
            records.clear();
        records = null;
        recordIterator = null;
    }

    /**
     * Sort the records list and create the iterator.
     */
    private void sortAndCreateIterator() {
        Collections.sort(records);
        recordIterator = records.iterator();
    }
}
