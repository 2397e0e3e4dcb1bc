package com.zalberio.tab.io;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.io.FileUtil;
import com.zalberio.tab.GeometryListCursor;
import com.zalberio.tab.MITable;
import com.zalberio.tab.NonMappableTableException;
import com.zalberio.tab.RecordCursor;
import com.zalberio.tab.Record;
import com.zalberio.tab.SpatialOperator;
import com.zalberio.tab.TABException;
import com.zalberio.tab.TabLog;
import com.zalberio.tab.TableDefinition;
import com.zalberio.tab.io.map.MapFile;
import com.zalberio.tab.io.map.RowIdFile;
import com.zalberio.tab.styles.StyleTable;
import com.zalberio.util.DoubleRect;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * The ObjectDataAccess implements the DataAccess interface.
 * It accesses geometry data in Map and Id files.
 */
public class ObjectDataAccess implements DataAccess {

    private File idFile = null;
    private File mapFile = null;
    private RowIdFile idAccess = null;
    private MapFile mapAccess = null;
    private MITable metaDataSource = null;
    /**
     * When this is false, idAccess and mapAccess are null. Methods that use them without checking
     * this flag must not be called.
     */
    private boolean mappable = true;
    /**
     * Opens the id and map files of an existing table, if both exist.
     */
    public ObjectDataAccess(String directory, String name, int accessMode, MITable metaDataSource)
            throws IOException, TABException, FileNotFoundException
    {
        super();
        TabLog.getLog().debug("Opening ObjectDataAccess...");
        this.metaDataSource = metaDataSource;

        // Check the map and id file
        String idFileName = FileUtil.addExtension(directory + File.separatorChar + name, ".id", false);
        String mapFileName = FileUtil.addExtension(directory + File.separatorChar + name, ".map", false);
        // A null name from addExtension is handled as a missing file. Plain names are still built,
        // so delete and renameTo have File objects.
        if ((idFileName == null) || (mapFileName == null)) {
            // Then there is no id or no map
            mappable = false;
            idFile = new File(directory, name + ".id");
            mapFile = new File(directory, name + ".map");
        } else {
            idFile = new File(idFileName);
            mapFile = new File(mapFileName);
            // Both files must exist; either one missing makes the table non-mappable.
            mappable = idFile.exists() && mapFile.exists();
            if (mappable) {
                // Initialize map and id access if the table is mappable, otherwise skip it.
                idAccess = new RowIdFile(idFile, accessMode, metaDataSource);
                // Created after the id file because MapFile is given the RowIdFile.
                try {
                    mapAccess = new MapFile(mapFile, accessMode, metaDataSource, idAccess);
                } finally {
                    if (mapAccess == null) {
                        try {
                            idAccess.dispose();
                        } catch (Exception ignored) {
                        }
                        idAccess = null;
                    }
                }
            }
        }
    }

    /**
     * Creates the id and map files for a new table.
     */
    public ObjectDataAccess(String dir,
                            String name,
                            int mode,
                            MITable table,
                            TableDefinition td)
            throws FileNotFoundException, IOException
    {
        super();
        TabLog.getLog().debug("Creating new ObjectDataAccess...");
        this.metaDataSource = table;
        // create empty id and map file if they do not exist
        idFile = new File(dir, name + ".id");
        // createNewFile leaves an existing file untouched, so an existing file is opened as it is.
        idFile.createNewFile();
        idAccess = new RowIdFile(idFile, mode, table, td);
        mapFile = new File(dir, name + ".map");
        mapFile.createNewFile();
        mapAccess = new MapFile(mapFile, mode, table, idAccess, td);
    }

    /**
     * Add a single Record to the DataAccess
     * @param record The Record to be added
     * @throws java.io.IOException if the data access failed
     */
    public final void addRecord(Record record) throws IOException {
        // A non-mappable table accepts records without geometry and ignores them. Only a geometry
        // is rejected.
        if (!mappable) {
            if (record.getGeometry() != null) {
                throw new NonMappableTableException(mapFile);
            }
        } else {
            if (record.getGeometry() != null) {
                if (record.getRowId() <= 0) {
                    // each row takes 4 bytes in the id file
                    int newId = idAccess.getFileSize() / 4 + 1;
                    record.setRowId(newId);
                    record.getGeometry().setRowId(newId);
                    TabLog.getLog().debug("Row id was not set, setting it to: " + record.getRowId());
                }
                mapAccess.addGeometry(record.getGeometry());
            } else {
                // An offset of 0 marks a row without geometry. getRecord and deleteRecord rely on
                // this.
                idAccess.setOffset(record.getRowId(), 0);
            }
        }
    }

    /**
     * Adds a list of records to the DataAccess
     * @param recordList A list of Records
     * @throws java.io.IOException if the data access failed
     */
    public void addRecords(List recordList) throws IOException {
        // Adds 4 zero bytes per record up front; for example, 3 records add 12 bytes. Row ids are
        // not assigned here, so each record must already carry one.
        if (mappable) {
            idAccess.expandFile(recordList.size() * 4, (byte) 0);
        }
        Iterator it = recordList.iterator();
        while (it.hasNext()) {
            Record r = (Record) it.next();
            if (!mappable) {
                if (r.getGeometry() != null) {
                    throw new NonMappableTableException(mapFile);
                }
            } else {
                if (r.getGeometry() != null) {
                    mapAccess.addGeometry(r.getGeometry());
                } else {
                    idAccess.setOffset(r.getRowId(), 0);
                }
            }
        }
    }

    public final boolean isMappable() {
        return mappable;
    }

    /**
     * Flush all changes to the DataAccess.
     *
     * @throws java.io.IOException if the data access failed
     */
    public final void flush() throws IOException {
        if (idAccess != null) {
            idAccess.flush();
        }
        if (mapAccess != null) {
            mapAccess.flush();
        }
    }

    /**
     * Delete a single record with rowId as specified.
     * @param rowId The rowId of the Record to be deleted
     * @param rec The Record to be deleted
     * @throws java.io.IOException if the data access failed
     */
    public final void deleteRecord(int rowId, Record rec) throws IOException {
        if (isMappable()) {
            // An empty id file or an offset of 0 means there is nothing to delete, so deleting
            // twice does nothing.
            if (idAccess.getFileSize() > 0) {
                int offset = idAccess.getOffset(rowId);
                if (offset > 0) {
                    // The geometry is removed from the map file before its id entry is cleared.
                    mapAccess.deleteGeometry(offset);
                    idAccess.setOffset(rowId, 0);
                }
            }
        }
    }

    /**
     * Delete a list of records
     * @param recs A list of Records
     * @throws java.io.IOException if the data access failed
     */
    public void deleteRecords(List recs) throws IOException {
        Iterator it = recs.iterator();
        while (it.hasNext()) {
            Record r = (Record) it.next();
            deleteRecord(r.getRowId(), r);
        }
    }

    /**
     * Get a single record with rowId as specified
     * @param rowId The rowId of the Record to be get
     * @param record The Record to be get
     * @throws java.io.IOException if the data access failed
     */
    public final void getRecord(int rowId, Record record) throws IOException {
        // A non-mappable table or an empty id file yields a null geometry without touching the map
        // file.
        if (this.isMappable() && (idAccess.getFileSize() != 0)) {
            int offset = idAccess.getOffset(rowId);
            if (offset > 0) {
                record.setGeometry(mapAccess.getGeometry(offset));
            } else {
                // assumed that the geometry has been deleted.
                record.setGeometry( null );
            }
        } else {
            record.setGeometry( null );
        }
    }

    /**
     * Update a single record with rowId as specified
     * @param rowId The rowId of the Record to be updated
     * @param record    The Record to be updated
     * @throws java.io.IOException if the data access failed
     */
    public final void updateRecord(int rowId, Record record) throws IOException {
        // The geometry is rewritten instead of changed in place, and it keeps the row id if that
        // id is above 0. If addRecord fails, the old geometry stays deleted.
        deleteRecord(rowId, record);
        flush();
        addRecord(record);
    }

    /**
     * Update a list of records
     * @param recs A list of Records
     * @throws java.io.IOException if the data access failed
     */
    public void updateRecords(List recs) throws IOException {
        for (int i = 0; i < recs.size(); i++) {
            Record r = (Record)recs.get(i);
            updateRecord(r.getRowId(), r);
        }
    }

    /**
     * Write the description of table structure to this DataAccess
     * @param td The TableDefinition containing the table description
     * @throws java.io.IOException if the data access failed
     */
    public final void writeHeader(TableDefinition td) throws IOException {
        // Writes the map file header and flushes it at once. td is not used here.
        mapAccess.writeHeader();
        mapAccess.flush();
    }

    public final CoordSys getCoordSys() {
        // These getters return null when the table is not mappable. setViewBounds and
        // getStyleTable do not check for that.
        return mapAccess != null ? mapAccess.getCoordSys() : null;
    }

    public final DoubleRect getBounds() {
        return mapAccess != null ? mapAccess.getBounds() : null;
    }

    public final DoubleRect getViewBounds() {
        return mapAccess != null ? mapAccess.getViewBounds() : null;
    }

    public final void setViewBounds(final DoubleRect rect) {
        mapAccess.setViewBounds(rect);
    }

    public final StyleTable getStyleTable() {
        return mapAccess.getStyleTable();
    }

    /**
     * Copy the content of DataAccess to a given file (with different directory and name)
     * @param newDir    The directory name of the destination file
     * @param newName    The name of the destination file
     * @throws java.io.IOException if the data access failed
     */
    public final void copyTo(String newDir, String newName) throws IOException {
        // Only files that were opened are copied, so a non-mappable table copies nothing.
        if (idAccess != null) {
            idAccess.copyTo(new File(newDir, newName + ".id"));
        }
        if (mapAccess != null) {
            mapAccess.copyTo(new File(newDir, newName + ".map"));
        }
    }

    /**
     * Dispose the DataAccess and all underlying resources
     * @throws java.io.IOException if the data access failed
     */
    public final void dispose() throws IOException {
        if (idAccess != null) {
            idAccess.dispose();
        }
        if (mapAccess != null) {
            mapAccess.dispose();
        }
        // delete() and renameTo() use these File fields, so they must run before dispose().
        idAccess = null;
        mapAccess = null;
        idFile = null;
        mapFile = null;
    }

    /**
     * Delete the destination of the DataAccess
     * @return true if delete successfully, false if fails
     * @throws java.io.IOException if the data access failed
     */
    public final boolean delete() throws IOException {
        // Short-circuits: if the id file cannot be deleted, the map file is left in place.
        return idFile.delete() && mapFile.delete();
    }

    /**
     * Rename this DataAccess as given name
     * @param newDir    The directory name of the new name
     * @param newName    The new name of the DataAccess
     * @return    true if rename successfully, false if fails
     * @throws java.io.IOException if the data access failed
     */
    public final boolean renameTo(String newDir, String newName) throws IOException {
        // If the id file is renamed but the map file is not, the id file stays renamed and the
        // method still returns false.
        return idFile.renameTo(new File(newDir, newName + ".id")) &&
                mapFile.renameTo(new File(newDir, newName + ".map"));
    }

    //
    //  metadata access methods
    //
    public final RecordCursor queryWithinRect(final DoubleRect boundRect, final SpatialOperator predicate) throws IOException
    {
        // apply a spatial filter
        List ids = mapAccess.queryWithinRect(boundRect, predicate);
        // create a geometry list cursor of the appropriate type.
        return new GeometryListCursor(metaDataSource, ids, boundRect);
    }

}
