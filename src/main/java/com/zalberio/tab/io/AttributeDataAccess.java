/*
 * Pairs an attribute record file (.dat, handled by DatFile) with an optional index file (.ind,
 * handled by IndFile) and keeps the two in step. Each write goes to the DatFile first, which
 * assigns or finds the row. Then, for every column whose index number is above zero, the key is
 * added to or removed from the IndFile under that number. The index side stays null until an .ind
 * file is found on open or createIndex makes one.
 */
package com.zalberio.tab.io;

import com.zalberio.dp.Attribute;
import com.zalberio.io.FileUtil;
import com.zalberio.tab.ColumnDefinition;
import com.zalberio.tab.MITable;
import com.zalberio.tab.Record;
import com.zalberio.tab.SearchCursor;
import com.zalberio.tab.TABException;
import com.zalberio.tab.TabLog;
import com.zalberio.tab.TableDefinition;
import com.zalberio.tab.io.dat.DatFile;
import com.zalberio.tab.io.dat.IndFile;
import com.zalberio.tab.io.dat.IndexKey;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An implementation of data access for an attribute table
 * (.dat and optional .ind).  */
public class AttributeDataAccess implements DataAccess {

    /**
     * Both paths are set by every constructor even when the file is not opened, so createIndex,
     * delete and renameTo can act on them later.
     */
    private File indexFile = null;
    private File dataFile = null;

    /**
     * Null until an .ind file is found on open or createIndex makes one; dropIndex returns it to
     * null once no column is indexed.
     */
    private IndFile indexAccess = null;
    /**
     * Null when opening found no .dat file; the record methods then do nothing, while flush and
     * getRecordCount require it to be set.
     */
    private DatFile dataAccess = null;
    private MITable table = null;

    /**
     * Constructor for an existing attribute table.
     * @param directory
     * @param name
     * @param mode
     * @param table
     * @throws IOException
     * @throws FileNotFoundException
     */
    public AttributeDataAccess(final String directory, final String name,
            final int mode, final MITable table) throws IOException, FileNotFoundException {
        TabLog.getLog().debug("Opening AttributeDataAccess...");
        this.table = table;
        String ind = FileUtil.addExtension(directory + File.separatorChar
                + name, ".ind", false);
        String dat = FileUtil.addExtension(directory + File.separatorChar
                + name, ".dat", false);        

        // When addExtension gives null, only the path is recorded. The index also stays unopened
        // when the resolved file does not exist.
        if (ind == null) {
            indexFile = new File(directory, name + ".ind");
        } else {
            indexFile = new File(ind);
            if (indexFile.exists()) {
                indexAccess = new IndFile(indexFile, mode, table);
            }
        }
        
        // The same rule holds for the data file: dataAccess stays null unless the resolved .dat
        // exists.
        if (dat == null) {
            dataFile = new File(directory, name + ".dat");
        } else {
            dataFile = new File(dat);
            if (dataFile.exists()) {
                dataAccess = new DatFile(dataFile, mode, table);
            }
        }
    }
    
    /**
     * Constructor for a new attribute table
     * @param directory
     * @param name
     * @param mode
     * @param table
     * @param definition
     * @throws FileNotFoundException
     * @throws IOException
     */
    public AttributeDataAccess(final String directory, final String name, 
            int mode, final MITable table,
            final TableDefinition definition) throws FileNotFoundException,
            IOException {
        TabLog.getLog().debug("Creating new AttributeDataAccess...");

        this.table = table;
        dataFile = new File(directory, 
                name + ".dat");
        // createNewFile creates an empty file only if none exists. DatFile then takes its layout
        // from definition rather than from a header on disk.
        dataFile.createNewFile();
        this.dataAccess = new DatFile(dataFile, mode, table, definition);
        
        // Only the .ind path is fixed here. The call that follows finds the .dat already created,
        // so createNewFile returns false and keeps the DatFile built above.
        indexFile = new File(directory, 
                name + ".ind");
        //Leave indexAccess null until an index is created.
        createNewFile(definition);
    }

    /**
     * Creates the .ind on first use (or if it is gone), registers the column's index and stores
     * the updated definition in the table metadata. It then back-fills keys for every existing row
     * so the new index covers old data.
     */
    public final void createIndex(final ColumnDefinition definition)
            throws IOException, TABException {
        if (indexAccess == null || !indexFile.exists()) {
            indexFile.createNewFile();
            indexAccess = new IndFile(indexFile, table.getMode(),
                    this.table, this.table.getMetaData());
            indexAccess.writeHeader();
        }
        indexAccess.addIndex(definition);
        // Later record writes consult the metadata through getIndex() to decide which columns get
        // keys, so the definition is written back here.
        table.getMetaData().updateColumn(definition.getName(), definition);
        
        //Index all existing records
        Record rec = new Record(table.getMetaData());
        // Row ids run from 1 to the record count. Rows marked deleted are read and keyed too,
        // since getRecord only flags them. setRowId comes before the read because
        // DatFile.getRecord does not set the row id.
        for (int i = 1; i <= getRecordCount(); i++) {
            rec.clear();
            rec.setRowId(i);
            getRecord(i, rec);
            indexAccess.addAttribute(definition.getIndex(), new IndexKey(rec
                    .getColumnValue(definition.getName()), rec.getRowId(),
                    definition, table.getMetaData().getCharSet()));
        }
    }

    /**
     * Removes the column's index and stores the updated definition, then scans all columns. Only
     * when none is still indexed are the IndFile disposed and the .ind deleted.
     */
    public final void dropIndex(final ColumnDefinition definition)
            throws IOException, TABException {
        indexAccess.dropIndex(definition);
        TableDefinition tableDef = table.getMetaData();
        tableDef.updateColumn(definition.getName(), definition);
        final Iterator defs = tableDef.getColumnMetaDatas();
        // hasIndexes starts true and turns false at the first indexed column, which also ends the
        // loop, so true after the loop means no column is indexed. The do-while calls next()
        // before hasNext(), so a table with no columns throws NoSuchElementException.
        boolean hasIndexes = true;
        do {
            final ColumnDefinition defElement = (ColumnDefinition)defs.next();
            if (defElement.isIndexed()) {
                hasIndexes = false;
            }
        } while (defs.hasNext() && hasIndexes);
        if (hasIndexes) {
            indexAccess.dispose();
            indexAccess = null;
            indexFile.delete();
        }
    }

    /**
     * The data write comes first because DatFile.addRecord assigns the row id that indexRecord
     * puts into each key.
     */
    public final void addRecord(final Record record) throws IOException {
        if (dataAccess != null) {
            dataAccess.addRecord(record);
            indexRecord(record);
        }
    }

    /**
     * All rows are written in one batch before indexing for the same reason: DatFile.addRecords
     * sets each record's row id.
     */
    public void addRecords(final List records) throws IOException {
        if (dataAccess != null) {
            dataAccess.addRecords(records);
            Iterator iter = records.iterator();
            while (iter.hasNext()) {
                indexRecord((Record)iter.next());
            }
        }
    }
    
    /**
     * Adds one key per column whose index number is above zero, pairing the column's value with
     * the record's row id and the table character set. Columns at zero or below are skipped.
     */
    private void indexRecord(final Record rec) throws IOException {
        TableDefinition meta = rec.getMetaData();
        Iterator iter = meta.getColumnMetaDatas();
        while (iter.hasNext()) {
            ColumnDefinition curCol = (ColumnDefinition)iter.next();
            if (curCol.getIndex() > 0) {
                indexAccess.addAttribute(curCol.getIndex(), 
                        new IndexKey(
                                rec.getColumnValue(curCol.getName()), 
                                rec.getRowId(), curCol, meta.getCharSet()));
            }
        }        
    }

    /**
     * The old row is read before it is overwritten because its values are needed to build the keys
     * to remove. Each indexed column then has its old key removed and its new key added.
     */
    public final void updateRecord(final int rowId, final Record record)
            throws IOException {
        if (dataAccess != null) {
            Record oldRec = new Record(record.getMetaData());
            dataAccess.getRecord(rowId, oldRec);
            dataAccess.updateRecord(record);
            TableDefinition meta = record.getMetaData();
            Iterator iter = meta.getColumnMetaDatas();
            while (iter.hasNext()) {
                ColumnDefinition curCol = (ColumnDefinition)iter.next();
                if (curCol.getIndex() > 0) {
                    IndexKey oldKey = new IndexKey(
                            oldRec.getColumnValue(curCol.getName()), 
                            record.getRowId(), curCol, meta.getCharSet());
                    indexAccess.removeAttribute(curCol.getIndex(), oldKey);
                    indexAccess.addAttribute(curCol.getIndex(), 
                            new IndexKey(
                                    record.getColumnValue(curCol.getName()), 
                                    rowId, curCol, meta.getCharSet()));
                }
            }
        }
    }

    /**
     * Each record is updated at its own row id, one at a time, so index upkeep matches a single
     * update.
     */
    public void updateRecords(List records) throws IOException {
        for (int i = 0; i < records.size(); i++) {
            Record record = (Record)records.get(i);
            updateRecord(record.getRowId(), record);
        }
    }

    /**
     * Index first, then data; dataAccess must be open here.
     */
    public final void flush() throws IOException {
        if (indexAccess != null) {
            indexAccess.flush();
        }
        dataAccess.flush();
    }

    /**
     * The row is only marked deleted in the .dat. Its keys are then removed using the values in
     * the caller's record, so that record must hold the values currently stored for the row.
     */
    public final void deleteRecord(int rowId, Record record) throws IOException {
        if (dataAccess != null) {
            TableDefinition meta = record.getMetaData();
            Iterator iter = meta.getColumnMetaDatas();
            dataAccess.deleteRecord(rowId);
            while (iter.hasNext()) {
                ColumnDefinition curCol = (ColumnDefinition)iter.next();
                if (curCol.getIndex() > 0) {
                    IndexKey oldKey = new IndexKey(
                            record.getColumnValue(curCol.getName()), 
                            record.getRowId(), curCol, meta.getCharSet());
                    indexAccess.removeAttribute(curCol.getIndex(), oldKey);
                }
            }
        }
    }
    
    public void deleteRecords(List records) throws IOException {
        for (int i = 0; i < records.size(); i++) {
            Record record = (Record)records.get(i);
            deleteRecord(record.getRowId(), record);
        }
    }

    public final void getRecord(final int rowId, Record record)
            throws IOException {
        if (dataAccess != null) {
            dataAccess.getRecord(rowId, record);
        }
    }

    /**
     * colValues holds rows of values aligned with colNames, so colValues[i][j] is looked up in
     * column colNames[j]. The hits from every indexed lookup are merged into one id list that is
     * handed to the cursor.
     */
    public final SearchCursor queryByAttribute(final String colNames[],
            final Attribute colValues[][]) throws IOException, TABException {
        ArrayList ids = new ArrayList(colNames.length);
        TableDefinition meta = null;
        final TableDefinition defs;
        try {
            defs = table.getMetaData();
        } catch (TABException te) {
            throw new RuntimeException(te);
        }
        // If a column has no index (index number zero or below), the search falls back to a cursor
        // that scans by column names and values.
        for (int i = 0; i < colValues.length; i++) {
            for (int j = 0; j < colNames.length; j++) {
                final ColumnDefinition def = defs.getColumnMetaData(
                        colNames[j]);
                if (def.getIndex() <= 0) {
                    return new SearchCursor(table, colNames, colValues);
                }
                List hits = indexAccess.queryByAttribute(
                        def.getIndex(), colValues[i][j], def);
                // removeAll then addAll forms a union without duplicates. For example, ids [3, 5]
                // and hits [5, 7] give [3], then [3, 5, 7].
                ids.removeAll(hits);
                ids.addAll(hits);
            }
        }
        return new SearchCursor(table, ids, colNames, colValues);
    }

    /**
     * Writes and flushes the header of each open file. DatFile's header carries the current record
     * count and layout, so this puts the in-memory state on disk.
     */
    public final void writeHeader(TableDefinition meta) throws IOException {
        if (dataAccess != null) {
            dataAccess.writeHeader();
            dataAccess.flush();
        }
        if (indexAccess != null) {
            indexAccess.writeHeader();
            indexAccess.flush();
        }
    }
    
    /**
     * Copies each open file to directory/name with its own extension; a file that was never opened
     * is not copied.
     */
    public final void copyTo(String directory, String name) throws IOException {
        if (indexAccess != null) {
            indexAccess.copyTo(new File(directory, name + 
                    ".ind"));
        }
        if (dataAccess != null) {
            dataAccess.copyTo(new File(directory, name + 
                        ".dat"));
        }
    }
    
    private final IndFile getIndexAccess() {
        return indexAccess;
    }

    private final DatFile getDataAccess() {
        return dataAccess;
    }

    /**
     * Releases both files and clears every field. Afterwards the record methods do nothing, and
     * delete or renameTo fail on the null dataFile, so those must be called before this.
     */
    public final void dispose() throws IOException {
        if (indexAccess != null) {
            indexAccess.dispose();
        }
        if (dataAccess != null) {
            dataAccess.dispose();
        }
        indexAccess = null;
        dataAccess = null;
        indexFile = null;
        dataFile = null;
    }

    /**
     * Short-circuits: the .dat is deleted only if the index file is absent or was
     * deleted first.
     */
    public final boolean delete() throws IOException {
        return (((this.indexFile == null) || !this.indexFile.exists()
                || (this.indexFile.delete()))
                && (this.dataFile.delete()));
    }

    /**
     * Returns true only when the file did not exist and was created. Only then is a fresh DatFile
     * built from def, replacing the previous one.
     */
    public final boolean createNewFile(TableDefinition def) throws IOException {
        boolean value = dataFile.createNewFile();
        if (value) {
            dataAccess = new DatFile(dataFile, table.getMode(), table, def);
        }
        return value;
    }

    public final boolean renameTo(String dir, String newName) 
                throws IOException {
        // Uses the same short-circuit as delete: the .dat is renamed only if there is no index
        // file or the index file was renamed first. Both end up in dir under newName.
        return (((this.indexFile == null) || !indexFile.exists()
                || (indexFile.renameTo(new File(dir, 
                newName + ".ind")))) && 
                (dataFile.renameTo(new File(dir, 
                newName + ".dat"))));
    }

    /**
     * The count includes rows marked deleted, since deletion only flags a row in the .dat.
     */
    public final int getRecordCount() {
        return dataAccess.getRecordCount();
    }

}
