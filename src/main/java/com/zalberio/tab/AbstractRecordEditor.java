package com.zalberio.tab;

import com.zalberio.dp.Attribute;
import com.zalberio.tab.geom.AbstractGeometry2;
import com.zalberio.tab.geom.Geometry;
import com.zalberio.util.Verify;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Superclass for any class which can be used to insert, update or delete records in a TAB table.
 */
public abstract class AbstractRecordEditor implements RecordCursor, EditableRecordCursor {

    /**
     * Reference to the table object that a cursor is connected to.
     */
    protected MITable table = null;

    /**
     * A storage mechanism for values describing a single record.
     */
    protected Record record = null;

    /**
     * Counter to track the number of the current record.
     */
    protected int currentRow = 0;

    /**
     * Counter used to track the number of the record currently being read by a cursor.
     */
    protected int scanRow = 0;

    /**
     * Once set to <CODE>false</CODE>, record insertions, deletions and updates on this
     * editor are only applied to the underlying table when
     * {@link #commit() commit()} is explicitly invoked.
     */
    private boolean autoCommit = true;

    /**
     * If auto commit is on, pending edits are committed automatically
     * once the number of records specified by this value have been edited
     * (inserts, updates, and or deletions).
     */
    private int commitInterval = 1;

    /**
     * On <CODE>updateRecord()</CODE>, pending updates are stored here until being
     * committed.
     */
    private List pendingUpdates = new ArrayList();

    /**
     * On <CODE>insertRecord()</CODE>, pending inserts are stored here until being
     * committed.
     */
    private List pendingInserts = new ArrayList();


    /**
     * On <CODE>deleteRecord()</CODE>, pending deletes are stored here until being
     * committed.
     */
    private List pendingDeletes = new ArrayList();

    /**
     * Initializes the record editor.
     */
    protected void openTable(MITable table) throws IOException {

        this.table = table;

        // The Record is shaped by the table metadata. TABException is wrapped as unchecked because
        // this method only declares IOException.
        try {
            this.record = new Record(this.table.getMetaData());
        } catch (TABException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Gets the row id of the current record.
     *
     * @return the row ID for the current row
     */
    public int getRowId() {
        return record.getRowId();
    }

    /**
     * Closes out this table view, committing pending edits if auto commit is on.
     */
    public void dispose() throws IOException, TABException, IllegalAccessException {
        // Pending edits are committed under auto commit and discarded otherwise. The table
        // reference is then dropped, so the editor is not to be used after this.
        if (isAutoCommit())
            commitPending();
        else {
            pendingInserts.clear();
            pendingUpdates.clear();
            pendingDeletes.clear();
        }
        table = null;
    }

    /// EditableRecordCursor methods

    /**
     * Inserts the current record into the table.
     * Applied immediately if autoCommit is <code>true</code> and the commit interval is 1,
     * otherwise queued.
     */
    public void insertRecord() throws IllegalAccessException, IOException, TABException {
        // add record
        if (isAutoCommit() && commitInterval ==1)
            table.addRecord(record);
        else {
            // The working record itself is queued. commitIfDue hands out a new Record whenever it
            // does not commit, so later edits leave the queued one alone.
            pendingInserts.add(record);
            commitIfDue();
        }
    }

    /**
     * Deletes the current record.
     * Applied immediately if autoCommit is <code>true</code> and the commit interval is 1,
     * otherwise queued.
     */
    public void deleteRecord() throws IllegalAccessException, IOException, TABException {
        if (isAutoCommit() && commitInterval ==1)
            table.deleteRecord(record.getRowId(), record);
        else {
            pendingDeletes.add(record);
            commitIfDue();
        }
    }


    /**
     * Updates the current record in the table.
     * Applied immediately if autoCommit is <code>true</code> and the commit interval is 1,
     * otherwise queued.
     */
    public void updateRecord() throws IllegalAccessException, IOException, TABException {

        //In order to update a record we have to set the geometry rowid to the
        // rowid of the record.
        if (record.getGeometry() != null) {
            record.getGeometry().setRowId(record.getRowId());
        }

        if (isAutoCommit() && commitInterval ==1)
            table.updateRecord(record.getRowId(), record);
        else {
            pendingUpdates.add(record);
            commitIfDue();
        }
    }

    private void commitIfDue() throws IOException, TABException, IllegalAccessException {

        // commitInterval must be above zero here; setCommitInterval does not check it.
        Verify.greaterThan(commitInterval, 0,"commit interval");
        // 1.0* keeps the division in floating point, and the test equals pendingCount() >=
        // commitInterval. Example: interval 3 commits on the third queued edit. Without auto
        // commit this never commits.
        if (isAutoCommit() && 1.0*pendingCount()/commitInterval >= 1)
            commitPending();
        else
            record = new Record(table.getMetaData());
    }

    /**
     * read current record into the working record structure.
     */
    protected void writeCurrentRecord() throws IOException {
        // Cleared first so values from the previous row do not carry over into this one.
        record.clear();
        record.setRowId(currentRow);
        table.getRecord(currentRow, record);
    }

    // -----------------------------------------------------------
    //  Value access and manipulation
    // -----------------------------------------------------------

    /**
     * Sets a column value in the current record to an attribute.
     *
     * @param columnName Column name.
     * @param value  Value to set.
     * @throws InvalidRecordException Invalid column name.
     * @see Attribute
     */
    public void setColumnValue(String columnName, Attribute value) throws InvalidRecordException {
        record.setColumnValue(columnName, value);
    }

    /**
     * Returns the requested column value from the current record.
     *
     * @param columnName Column name to look for
     * @return The attribute value for that column
     * @see Attribute
     */
    public Attribute getColumnValue(String columnName) {
        return record.getColumnValue(columnName);
    }

    /**
     * Sets the geometry of the current record.
     * A geometry with a positive offset is cloned first.
     *
     * @param g The geometry to assign to the record.
     * @see Geometry
     */
    public void setGeometry(Geometry g) {
        // Any Geometry passed must be an AbstractGeometry2 or the cast throws; null is passed
        // through as is.
        AbstractGeometry2 geomClone = (AbstractGeometry2)g;
        // An instance with a positive offset is cloned so the record does not share it with the
        // caller.
        if (geomClone != null && geomClone.getOffset() > 0) {
            geomClone = (AbstractGeometry2)geomClone.clone();
        }
        record.setGeometry(geomClone);
    }

    /**
     * Returns the geometry of the current record.
     *
     * @return the geometry value in the current record
     * @see Geometry
     */
    public Geometry getGeometry() {
        return record.getGeometry();
    }

    /**
     * Returns <code>true</code> if updates
     * are applied without an explicit call to commit().
     * Returns <code>false</code> if updates need to explicitly be committed via commit().
     */
    public boolean isAutoCommit() {
        return autoCommit;
    }


    /**
     * Set this property to <code>false</code> if applying edits is to be
     * controlled programatically via <code>commit()</code> calls.
     * Default value is <code>true</code>.
     */
    public void setAutoCommit(boolean autoCommit) {
        this.autoCommit = autoCommit;
    }

    /**
     * If auto commit is on, pending edits are committed automatically
     * once the number of records specified by this value have been edited
     * (inserts, updates, and or deletions).  Default value is 1.
     */
    public int getCommitInterval() {
        return commitInterval;
    }

    /**
     * Sets the number of queued edits after which pending edits are committed
     * automatically when auto commit is on. Must be greater than zero.
     */
    public void setCommitInterval(int commitInterval) {
        // Not validated here; a value below 1 fails at the next queued edit in commitIfDue. With
        // auto commit, a value of 1 bypasses the queues entirely.
        this.commitInterval = commitInterval;
    }

    private int pendingCount() {
        return pendingInserts.size() + pendingUpdates.size() + pendingDeletes.size();
    }

    /**
     * Applies any pending inserts, updates, and deletes to the underlying
     * table.
     *
     * @return The number of pending edits that were committed.
     */
    public int commit() throws TABException, IOException, IllegalAccessException {
        return commitPending();
    }

    /**
     * commits all pending edits
     */
    private int commitPending() throws TABException, IOException, IllegalAccessException {
        // Applied in a fixed order: inserts, then updates, then deletes. Each list is cleared
        // right after its call, so if a later call throws, the earlier lists are already empty and
        // the later ones still hold their edits.
        int edits = pendingCount();
        if (edits > 0) {
            table.addRecords(pendingInserts);
            pendingInserts.clear();
            table.updateRecords(pendingUpdates);
            pendingUpdates.clear();
            table.deleteRecords(pendingDeletes);
            pendingDeletes.clear();
        }
        // This is the count taken before the lists were cleared.
        return edits;
    }
    
    /**
     * Discards all pending inserts, updates, and deletes.
     * This method is a no-op if <code>isAutoCommit()</code> returns
     * <code>true</code>.
     *
     * @return The number of pending edits that were discarded.
     */
    public int rollback() {
        int edits = 0;
        // Under auto commit nothing is discarded and 0 is returned, even while edits sit queued by
        // an interval above 1.
        if (! isAutoCommit() ) {
            edits = pendingCount();
            pendingInserts.clear();
            pendingUpdates.clear();
            pendingDeletes.clear();
        }
        return edits;
    }
} // end of class AbstractRecordEditor
