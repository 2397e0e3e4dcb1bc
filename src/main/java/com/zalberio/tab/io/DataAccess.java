package com.zalberio.tab.io;

import com.zalberio.tab.Record;
import com.zalberio.tab.TableDefinition;

import java.io.IOException;
import java.util.List;

/**
This interface defines the methods used to access and change the records of a table.
*/
public interface DataAccess
{
    /**
     * Add a single Record to the DataAccess
     * @param rec The Record to be added
     * @throws java.io.IOException if the data access failed
     */
    public void addRecord(Record rec) throws IOException;
    /**
     * Adds a list of records to the DataAccess
     * @param recs A list of Records
     * @throws java.io.IOException if the data access failed
     */
    public void addRecords( List recs ) throws IOException;
    /**
     * Delete a single record with rowId as specified.
     * @param rowId The rowId of the Record to be deleted
     * @param rec The Record to be deleted
     * @throws java.io.IOException if the data access failed
     */
    public void deleteRecord(int rowId, Record rec) throws IOException;
    /**
     * Delete a list of records
     * @param recs A list of Records
     * @throws java.io.IOException if the data access failed
     */
    public void deleteRecords(List recs) throws IOException;
    /**
     * Get a single record with rowId as specified
     * @param rowId The rowId of the Record to be get
     * @param rec The Record to be get
     * @throws java.io.IOException if the data access failed
     */
    public void getRecord(int rowId, Record rec) throws IOException;
    /**
     * Update a single record with rowId as specified 
     * @param rowId The rowId of the Record to be updated 
     * @param rec    The Record to be updated
     * @throws java.io.IOException if the data access failed
     */
    public void updateRecord(int rowId, Record rec) throws IOException;
    /**
     * Update a list of records
     * @param recs A list of Records
     * @throws java.io.IOException if the data access failed
     */
    public void updateRecords(List recs) throws IOException;
    /**
     * Write the description of table structure to this DataAccess
     * @param td The TableDefinition containing the table description
     * @throws java.io.IOException if the data access failed
     */
    public void writeHeader(TableDefinition td) throws IOException;
    
    /**
     * Dispose the DataAccess and all underlying resources
     * @throws java.io.IOException if the data access failed
     */
    public void dispose() throws IOException;
    /**
     * Copy the content of DataAccess to a given file (with different directory and name) 
     * @param newDir    The directory name of the destination file 
     * @param newName    The name of the destination file
     * @throws java.io.IOException if the data access failed
     */
    public void copyTo(String newDir, String newName) throws IOException;
    /**
     * Delete the destination of the DataAccess
     * @return true if delete successfully, false if fails
     * @throws java.io.IOException if the data access failed
     */
    public boolean delete() throws IOException;
    /**
     * Rename this DataAccess as given name
     * @param newDir    The directory name of the new name
     * @param newName    The new name of the DataAccess
     * @return    true if rename successfully, false if fails
     * @throws java.io.IOException if the data access failed
     */
    public boolean renameTo(String newDir, String newName) throws IOException;
    
    /**
     * Flush all changes to the DataAccess.
     *
     * @throws java.io.IOException if the data access failed
     */
    public void flush() throws IOException;
}
