package com.zalberio.tab;

import com.zalberio.dp.Attribute;
import com.zalberio.tab.geom.Geometry;

import java.io.IOException;

/**  EditableRecordCursor presents an interface which can be used to modify underlying tables.
 * <p>
 * Each column value in a record is addressed through a generic <code>Attribute</code>
 * object on both the setting and getting side.
 */

public interface EditableRecordCursor extends RecordCursor{

/** Inserts the current record.
 * <p>
 * If autoCommit is set to <code>false</code>, the effects of this operation only become
 * persistent with the next <code>commit</code>.
 *
 * @throws com.zalberio.tab.TABException if a problem occurs while updating the underlying MITable
 * @throws IOException if an I/O exception occurred
 */
    public void insertRecord() throws TABException, IOException, IllegalAccessException;

/** Deletes the current record.
 * <p>
 * If autoCommit is set to <code>false</code>, the effects of this operation only become
 * persistent with the next <code>commit</code>.
 *
 * @throws com.zalberio.tab.TABException if a problem occurs while updating the underlying MITable
 * @throws IOException if an I/O exception occurred
 */
    public void deleteRecord() throws IllegalAccessException, IOException, TABException;

/**
 * Sets a column value in the current record to an attribute.
 *
 * @param columnName the name of the column
 * @param value the new Attribute value to store in the column
 * @see Attribute
 * @throws InvalidRecordException
 */
    public void setColumnValue(String columnName, Attribute value) throws InvalidRecordException;

/** Sets the geometry of the current record to a Geometry object.
 *
 * @param g the geometry object
 * @see Geometry
 */
    public void setGeometry(Geometry g);


/**
 * Updates the underlying data source with the values of the current record.
 * <p>
 * If autoCommit is set to <code>false</code>, the effects of this operation only become
 * persistent with the next commit.
 *
 * @throws com.zalberio.tab.TABException if a problem occurs while updating the underlying MITable
 * @throws IOException if an I/O exception occurred
 */

    public void updateRecord() throws TABException, IOException, IllegalAccessException;


    /**
     * applies any pending inserts, updates, and deletes
     * @return the number of records committed
     */
    public int commit() throws TABException, IOException, IllegalAccessException, UnsupportedOperationException;

    /**
     * rollsback any pending inserts, updates, and deletes
     * @return the number of records rollback
     */
    public int rollback() throws UnsupportedOperationException;

    /**
     * @return if updates are applied without an explicit commit
     */
    public boolean isAutoCommit();


    /**
     * Set this property to <code>false</code> if applying edits is to be
     * controlled programatically via <code>commit()</code> calls.
     */
    public void setAutoCommit(boolean autoCommit);

    /**
     * Returns the number of edits after which pending edits are committed automatically.
     */
    public int getCommitInterval();

    /**
     * Sets the number of edits after which pending edits are committed automatically.
     */
    public void setCommitInterval(int commitInterval);

}
