package com.zalberio.tab;

import com.zalberio.dp.Attribute;
import com.zalberio.tab.geom.Geometry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Used for combining multiple cursors and looping through them.
 */
public class CompositeCursor implements RecordCursor {

    static final String TABLE_NAME = "table";

    /**
     * Contains all the cursors we need to loop through.
     */
    private List<RecordCursor> cursors = new ArrayList<RecordCursor>();

    /**
     * Empty cursors passed to addCursor, kept only so they can be disposed.
     */
    private List<RecordCursor> emptyCursors = new ArrayList<RecordCursor>();

    /**
     * Current cursor.
     */
    private RecordCursor current = null;

    /**
     * Current index into the cursors list.
     */
    private int index = -1;

    /**
     * Constructor
     */
    CompositeCursor() throws IOException {
    }

    /**
     * Release all resources.
     */
    public void dispose() throws TABException, IOException, IllegalAccessException {
        // Disposes every cursor passed to addCursor, empty or not.
        for (int i = 0; i < cursors.size(); i++) {
            cursors.get(i).dispose();
        }
        for (int i = 0; i < emptyCursors.size(); i++) {
            emptyCursors.get(i).dispose();
        }
    }

    /**
     * Add a cursor to loop through.
     * @param cursor cursor to add.
     * @throws IOException if there is a problem.
     */
    void addCursor(final RecordCursor cursor) throws IOException {
        // Only cursors that already have a record are kept, so every cursor nextRecord moves to
        // yields at least one row. An empty cursor passed here is set aside and only disposed by
        // this class.
        if (cursor.hasNext()) {
            cursors.add(cursor);
        } else {
            emptyCursors.add(cursor);
        }

    }

    /**
     * Returns the attribute (column value) for the given column name. 
     * @param colName The name of the column from which to get the value.
     * @return The attribute (column value) for the given column name.
     */
    public Attribute getColumnValue(final String colName) {
        // current stays null until the first nextRecord, so calling this earlier throws
        // NullPointerException.
        return current.getColumnValue(colName);
    }

    /**
     * Returns the geometry object instance for the current record.
     * @return The geometry object instance for the current record.
     */
    public Geometry getGeometry() {
        return current.getGeometry();
    }

    /**
     * Returns true if there is another record cursor to process.
     * @return True if there is another record cursor to process.
     */
    private boolean hasMoreCursors() {
        // index starts at -1, so before the first nextRecord this is true whenever any cursor was
        // kept.
        return index + 1 < cursors.size();
    }

    /**
     * Check to see if the current cursor still has records to process.
     * If the current cursor has no more records, but there are
     * more cursors we want to return true.
     */
    public boolean hasNext() throws IOException {
        // Stays true after the current cursor runs out while later cursors remain, because
        // addCursor kept only non-empty ones.
        if (current != null && current.hasNext() || hasMoreCursors()) {
            return true;
        }
        return false;
    }

    /**
     * Goto the next record.
     */
    public void nextRecord() throws IOException, TABException, IllegalAccessException {
        if (hasNext()) {
            // Moves on when nothing has been read yet or the current cursor is exhausted. hasNext
            // was just true, so index + 1 is in range.
            if (current == null || !current.hasNext()) {
                index++;
                current = cursors.get(index);
            }
            current.nextRecord();
        } else {
            throw new InvalidRecordException();
        }

    }

    /**
     * Returns the row id for this record.
     * @return The row id for this record.
     */
    public int getRowId() {
        return current.getRowId();
    }
}
