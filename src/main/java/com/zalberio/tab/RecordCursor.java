package com.zalberio.tab;

import com.zalberio.dp.Attribute;
import com.zalberio.tab.geom.Geometry;

import java.io.IOException;

/**
 * RecordCursor presents a generic interface to an ordered list of Records.
 */
public interface RecordCursor {

    /** Returns the requested column value from the current record.
 * @param columnName the name of the column whose value is to be retrieved
 * @return The attribute value for that column.
 * @see Attribute
 */
    public Attribute getColumnValue(String columnName);

    /** Returns the geometry of the current table row.
 * @return the geometry of the current table row
 * @see Geometry
 */
    public Geometry getGeometry();

    /** Tests if one or more rows are available after the current record.
	 * Can be used with a while loop to go through each record of  a RecordCursor.
     * @return true if there is another row; otherwise false
     */
    public boolean hasNext() throws IOException;

    /** Advances to the next row.
     * Make sure that it's okay to go the next row by calling hasNext().
     * @throws IOException if the underlying I/O facility has an exception
     */
    public void nextRecord() throws IOException, TABException, IllegalAccessException, InvalidRecordException;

    /** Returns the record ID of the current feature.
 * @return the row ID for the current row
 */
    public int getRowId();

    /**
     * Releases this cursor.
     */
    public void dispose() throws TABException, IOException, IllegalAccessException;


} // end of class RecordCursor
