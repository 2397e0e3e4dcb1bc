package com.zalberio.tab;

import com.zalberio.tab.geom.AbstractGeometry2;
import com.zalberio.util.DoubleRect;

import java.io.IOException;
import java.util.List;

/**
 * Class which will loop through a list of geometries
 * and return the appropriate record for each non-deleted geometry.
 */
public class GeometryListCursor extends AbstractRecordEditor {

    /**
     * List of geometries.
     */
    private List ids = null;

    /**
     * Search rectangle.
     */
    private DoubleRect rect = null;

    /**
     * Constructor.
     */
    public GeometryListCursor(final MITable table, final List ids,
            final DoubleRect rect) throws IOException {
        super.openTable(table);
        this.ids = ids;
        this.rect = rect;
    }

    /**
     * Returns true if there are more rows to process.
     * @return True if there are more rows to process, false otherwise.
     */
    public boolean hasNext() {
        // currentRow and scanRow are 1-based positions in ids, hence get(scanRow - 1). Every
        // element must be an AbstractGeometry2.
        if (currentRow < ids.size()) {
            scanRow = currentRow;
            AbstractGeometry2 geom = null;
            AbstractGeometry2 geometry;
            do {
                scanRow++;
                geometry = (AbstractGeometry2) ids.get(scanRow - 1);
            } while (geometry.isDeleted() && scanRow < ids.size());
            // The last geometry examined may itself be deleted, so the flag is checked again after
            // the loop.
            return (scanRow <= ids.size() && !geometry.isDeleted());
        }
        return false;
    }

    /**
     * Goto the next row.
     */
    public void nextRecord() throws IOException, TABException,
            IllegalAccessException, InvalidRecordException {
        // Reuses the position found by an earlier hasNext instead of scanning again.
        if (currentRow == scanRow
                || ((AbstractGeometry2) ids.get(scanRow - 1)).isDeleted()) {
            if (!hasNext()) {
                throw new InvalidRecordException(scanRow, ids.size());
            }
        }
        currentRow = scanRow;
        AbstractGeometry2 geometry = (AbstractGeometry2) ids.get(currentRow - 1);

        // The geometry comes from the list. Its own row id, not its list position, selects the
        // attribute row read from the data file.
        super.record.clear();
        super.record.setGeometry(geometry);
        super.record.setRowId(geometry.getRowId());
        super.table.getRecordFromDataFile(geometry.getRowId(), super.record);
    }

}
