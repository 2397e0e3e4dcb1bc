package com.zalberio.tab;

import java.io.IOException;

/**
 * Class which will loop through all rows and return a non-deleted row.
 */
public class RowCursor extends AbstractRecordEditor {

    /**
     * Buffer holding the row read ahead.
     */
    private Record buffer = null;

    /**
     * Return geometry along with record.
     */
    private boolean returnGeometry = true;

    /**
     * Constructor
     */
    public RowCursor(final MITable table, final boolean returnGeometry) throws IOException, TABException {
        super.openTable(table);
        buffer = new Record(table.getMetaData());
        this.returnGeometry = returnGeometry;
    }

    /**
     * Returns true if there are more rows to process.
     * @return True if there are more rows to process, false otherwise.
     */
    public boolean hasNext() throws IOException {
        // Reads ahead into buffer from row currentRow + 1, skipping deleted rows but never past
        // getRecordCount().
        if (currentRow < super.table.getRecordCount()) {
            scanRow = currentRow;
            do {
                scanRow++;
                buffer.clear();
                buffer.setRowId(scanRow);
                if (returnGeometry) {
                    super.table.getRecord(scanRow, buffer);
                } else {
                    super.table.getRecordFromDataFile(scanRow, buffer);
                }
            } while (buffer.isDeleted() && scanRow < super.table.getRecordCount());
            // The last row read may itself be deleted, so the flag is checked again after the
            // loop.
            return (scanRow <= super.table.getRecordCount() && !buffer.isDeleted());
        } else {
            return false;
        }
    }

    /**
     * Goto the next row.
     */
    public void nextRecord() throws IOException, TABException, IllegalAccessException, InvalidRecordException {
        // If hasNext already ran, scanRow is ahead of currentRow and its buffered row is used
        // without being read again.
        if (scanRow == currentRow && hasNext() == false) {
            throw new InvalidRecordException(scanRow, super.table.getRecordCount());
        }

        currentRow = scanRow;
        // Swaps the objects so record holds the new row and the old record becomes the next
        // read-ahead buffer, with no allocation per row.
        Record swap = super.record;
        super.record = buffer;
        buffer = swap;
    }

}
