package com.zalberio.tab;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.Attribute;
import com.zalberio.tab.io.ObjectDataAccess;
import com.zalberio.tab.io.AttributeDataAccess;
import com.zalberio.tab.io.tab.TabFile;
import com.zalberio.tab.styles.StyleTable;
import com.zalberio.util.DoubleRect;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Represents internal (metadata) objects of a Tab file.
 * This class allows you to open a table and perform modifications
 * to its record (.dat) file. TABs opened Read Only may not
 * be written to. Tables opened with EXCLUSIVE_READ_WRITE
 * lock the Tab file against other exclusive openings.
 *
 * <br><br>To open an existing table use the factory method open(). To
 * create a new table from a TableDefinition use the open() factory method
 * that takes a TableDefinition.
 */
public class MITable {

   /**
    * Opens the table in Read-Only mode.
    */
   public static final int READ_ONLY = 1;

   /**
    * Allows read and write access without locking the table.
    */
   private static final int READ_WRITE = 2;

   /**
    * Allows read and write access by only one open table object.
    */
   public static final int EXCLUSIVE_READ_WRITE = 3;

   /**
    * Files of tables currently open EXCLUSIVE_READ_WRITE. Matching uses File.equals, so two
    * different spellings of one path count as different entries.
    */
   private static ArrayList openTables = new ArrayList();

   /**
    * Synchronized, so the check and the add happen as one step. A second exclusive open of the
    * same directory and name fails with IllegalAccessException.
    */
   private static final synchronized void lockExclusive(File f) throws IllegalAccessException{
      if (openTables.contains(f))
         throw new IllegalAccessException(f + " has already been opened " + "EXCLUSIVE_READ_WRITE");
      else
         openTables.add(f);
   }

   private static final synchronized void unlockExclusive(File f) {
      openTables.remove(f);
   }

   private static final String WRITE_DENIED_MESSAGE = "Cannot write to file. Either the file has been opened read only or another MITable has exclusive read & write privileges.";

   private TabHeader metaData = null;
   /**
    * Stays READ_ONLY for a table made by the no-argument constructor until initialize sets the
    * mode.
    */
   private int mode = MITable.READ_ONLY;
   private String directory = null;
   private String name = null;
   /**
    * Column that holds each member table's path in a seamless (type 3) table. getMetaData replaces
    * it with the name of the first column when it reads a seamless header.
    */
   private String seamlessColumn = "table";

   private TabFile dataFile = null;
   private AttributeDataAccess recordFile = null;
   private ObjectDataAccess geometryFile = null;

   /**
    * Appends .tab when missing, and initialize strips it again. So "roads" and "roads.TAB" both
    * end up with the base name used for the files.
    */
   public static MITable open(String directory, String tableName, int access) throws IOException, FileNotFoundException, IllegalAccessException, TABException {
      if (!tableName.toLowerCase().endsWith(".tab"))
         tableName = tableName + ".tab";

      MITable tfg = null;
      return new MITable(directory, tableName, access);
   }

   /**
    * Reduces the name to a base name without extension: "roads" becomes "roads.tab" and then
    * "roads", and "roads.TAB" becomes "roads".
    */
   public static MITable open(String dir, String name, int access, TableDefinition definition) throws IOException, TABException, IllegalAccessException {
      if (!name.toLowerCase().endsWith(".tab"))
         name = name + ".tab";

      name = name.substring(0, name.length() - 4);

      return new MITable(dir, name, access, definition);
   }

   private MITable(String dir, String n, int access) throws IOException, FileNotFoundException, TABException, IllegalAccessException {
      initialize(dir, n, access);
   }

   private MITable(String dir, String n, int access, TableDefinition definition) throws IOException, TABException, IllegalAccessException {
      // Checked before any file is created, so an empty definition leaves nothing on disk.
      if (definition.getColumnCount() < 1)
         throw new TABException("New tab files must contain at least one column.");

      name = n;
      this.directory = dir;
      mode = access;

      // The three files are created first, because the header below is attached to dataFile.
      dataFile = new TabFile(dir, n, access, this, definition);
      recordFile = new AttributeDataAccess(dir, n, access, this, definition);
      geometryFile = new ObjectDataAccess(dir, n, access, this, definition);

      // A TabHeader definition is passed to a new TabHeader and then attached to dataFile. Any
      // other definition is wrapped together with dataFile.
      if (definition instanceof TabHeader) {
         metaData = new TabHeader((TabHeader)definition);
         metaData.setIo(dataFile);
      }
      else
         metaData = new TabHeader(definition, dataFile);

      // make sure we add an index as well.
      Iterator iter = definition.getColumnMetaDatas();
      // Indexes are created after the files exist and before the headers are written. createIndex
      // needs write access, so READ_ONLY with an indexed column throws IllegalAccessException.
      while (iter.hasNext()) {
         ColumnDefinition column = (ColumnDefinition)iter.next();
         if (column.isIndexed())
            createIndex(metaData.getColumnMetaData(column.getName()));
      }

      // Headers are written in the order data, record, geometry.
      dataFile.writeHeader(metaData);
      recordFile.writeHeader(metaData);
      geometryFile.writeHeader(metaData);


      // The lock is taken last. If any earlier step throws, no lock is held.
      if (access == MITable.EXCLUSIVE_READ_WRITE) {
         try {
            lockExclusive(new File(getDirectory(), getName()));
         }
         catch (IllegalAccessException e) {
            mode = MITable.READ_ONLY;
            dispose();
            throw e;
         }
      }
   }

   private MITable(){
   }

   /**
    * This method determines if data can be written to the table.
    * Writing is denied if the table has been opened read only
    * or is a raster table.
    *
    * @return true if the table is updateable, false if not.
    */
   public boolean canWrite() {
      // canWrite declares no checked exceptions, so any failure reading the header is rethrown as
      // RuntimeException. Type 4 (raster) is never writable.
      boolean isRaster = false;
      try {
         isRaster = getMetaData().getTABType() == 4;
      }
      catch (Exception ioe) {
         throw new RuntimeException(ioe);
      }
      return !(mode == MITable.READ_ONLY || isRaster);
   }

   /**
    * Determines if the geometry associated with this table is a mappable geometry.
    *
    * @return true if the geometry of the table is mappable, false otherwise.
    */
   public boolean isMappable() {
      return this.geometryFile.isMappable();
   }

   public int getMode() {
      return mode;
   }

   private void initialize(String dir, String n, int access) throws IOException, TABException, TABException, IllegalAccessException {
      directory = dir;
      name = n;
      mode = access;

      // Strips .tab in any letter case: "Roads.TAB" becomes "Roads". The lock key and all three
      // files use this base name.
      if (name.toLowerCase().endsWith(".tab"))
         name = n.substring(0, name.length() - 4);

      this.dataFile = new TabFile(directory, name, mode, this);
      this.recordFile = new AttributeDataAccess(directory, name, mode, this);
      try {
         this.geometryFile = new ObjectDataAccess(directory, name, mode, this);
      }
      finally {
         // A map file that cannot be opened leaves no object to dispose the files opened above.
         if (this.geometryFile == null) {
            mode = MITable.READ_ONLY;
            dispose();
         }
      }

      // The lock key is directory plus base name, the same File that dispose builds to release it.
      if (access == MITable.EXCLUSIVE_READ_WRITE) {
         try {
            lockExclusive(new File(getDirectory(), getName()));
         }
         catch (IllegalAccessException e) {
            mode = MITable.READ_ONLY;
            dispose();
            throw e;
         }
      }
   }

   /**
    * Releases the exclusive lock first. Then every file is disposed even if an earlier one throws.
    * All references are cleared, and only the last IOException is rethrown at the end. Afterwards
    * isOpen returns false.
    */
   public void dispose() throws IOException {
      TabLog.getLog().debug("Disposing MITable " + getName());
      // only the table holding the exclusive lock may release it
      if (mode == MITable.EXCLUSIVE_READ_WRITE)
         unlockExclusive(new File(getDirectory(), getName()));
      IOException ioe = null;
      try {
         if (this.dataFile != null)
            this.dataFile.dispose();
      }
      catch (IOException e) {
         ioe = e;
      }
      try {
         if (this.recordFile != null)
            this.recordFile.dispose();
      }
      catch (IOException e) {
         ioe = e;
      }
      try {
         if (this.geometryFile != null)
            this.geometryFile.dispose();
      }
      catch (IOException e) {
         ioe = e;
      }
      this.dataFile = null;
      this.recordFile = null;
      this.geometryFile = null;
      this.metaData = null;

      if (ioe != null)
         throw ioe;
   }

   /**
    * A table counts as open while dataFile is set. Only dispose clears it.
    */
   public boolean isOpen() {
      return (this.dataFile != null);
   }

   /**
    * Needs write access. The non-short-circuit &= makes all three deletions run. The result is
    * true only if each one returned true, and the last IOException is rethrown. The table is not
    * disposed here.
    */
   public boolean delete() throws IOException, IllegalAccessException {
      if (this.canWrite()) {
         metaData = null;

         IOException ioe = null;
         boolean result = true;
         try {
            result &= dataFile.delete();
         }
         catch (IOException e) {
            ioe = e;
         }
         try {
            result &= recordFile.delete();
         }
         catch (IOException e) {
            ioe = e;
         }
         try {
            result &= geometryFile.delete();
         }
         catch (IOException e) {
            ioe = e;
         }
         if (ioe != null)
            throw ioe;
         return result;
      }
      else
         throw new IllegalAccessException(MITable.WRITE_DENIED_MESSAGE);
   }

   /**
    * Copies the table to the new destination and returns the new object,
    * opened with read and write access.
    * Code Sample:
    *
    * <code>
    * MITable newTab = tab.copyTo("c:\\table", "myTable");
    * </code>
    *
    * @param directoryPathName the path where the table will be copied to.
    * @param fileName the new name of the table.
    * @return copied table
    * @throws IOException if unable to read/write records to file.
    */
   public MITable copyTo(String directoryPathName, String fileName)
         throws IOException, TABException, IllegalAccessException
   {
      // A trailing .tab is stripped in any letter case, so "copy.TAB" and "copy" give the same
      // files.
      if (fileName.toLowerCase().endsWith(".tab"))
         fileName = fileName.substring(0, fileName.length() - 4);

      dataFile.copyTo(directoryPathName, fileName);
      recordFile.copyTo(directoryPathName, fileName);
      geometryFile.copyTo(directoryPathName, fileName);

      // The copy is opened through initialize with the private READ_WRITE mode, so it takes no
      // exclusive lock.
      MITable copy = new MITable();
      copy.initialize(directoryPathName, fileName, MITable.READ_WRITE);
      return copy;
   }

   /**
    * Builds the header on first use and caches it, except in the cases returned early below.
    */
   public TableDefinition getMetaData() throws IOException, TABException {
      if (metaData == null) {
         // without a record file the header is returned but not kept.
         this.metaData = new TabHeader(dataFile,
               (this.geometryFile == null ? null : this.geometryFile.getCoordSys()));
         if (this.recordFile == null) {
            TabHeader header = metaData;
            this.metaData = null;
            return header;
         }
         // seamless table: use the meta data of the first table it lists
         if (this.metaData.getTABType() == 3) {
            Record record;
            Attribute attr;
            File file;
            int i;

            // Rows are scanned from 1 up to getRecordCount(). The scan stops at the first row
            // whose path names an existing file.
            for (i = 1; i <= getRecordCount(); i++) {
               record = new Record(i);
               this.recordFile.getRecord(i, record);

               // The first column is taken as the path column. Every search calls getMetaData
               // before it reads seamlessColumn.
               seamlessColumn = metaData.getColumnMetaData(0).getName();

               attr = record.getColumnValue(seamlessColumn);
               if (attr != null) {
                  file = getSeamlessFile(attr);
                  if (file.exists()) {
                     try {
                        String sfile = file.getName();
                        String spath = file.getParentFile().getPath();
                        // The first member's header stands in for this table's header. Auto write
                        // is turned off, and the type is set back to 3 so this table still runs
                        // the seamless branches.
                        MITable member = MITable.open(spath, sfile, READ_ONLY);
                        try {
                           metaData = (TabHeader)member.getMetaData();
                        }
                        finally {
                           member.dispose();
                        }
                        metaData.setAutoWrite(false);
                        metaData.setTABType(3);
                        break;
                     }
                     catch (IllegalAccessException iae) {
                        throw new RuntimeException(iae);
                     }
                  }
               }
            }
            // Passing the count means no scanned row named an existing file. This includes a
            // table with no records.
            if (i>getRecordCount())
               throw new TABException("Could not retrieve file path from the table "
                     + "column in the " + this.getName() + " seamless tab file.");
         }

      }
      else if (metaData.getCoordSys() == null && geometryFile != null && this.metaData.getTABType() != 4) {
         CoordSys csys = this.geometryFile.getCoordSys();
         if (csys != null)
            this.metaData.setCoordSys(csys);
      }

      return metaData;
   }

   /**
    * Relative paths are resolved against this table's directory. For example, "sub/a.tab" in
    * "/data" gives "/data/sub/a.tab".
    */
   private File getSeamlessFile(Attribute attr) {
      String sfile = attr.toString();
      File file = new File(sfile);
      if (!file.isAbsolute())
        file = new File(directory + File.separatorChar + sfile);
      return file;
   }


   /**
    * Returns the number of records in the table.
    *
    * @return the number of records in the table.
    */
   int getRecordCount() {
      // Without a record file the count is 0.
      if (recordFile != null)
         return recordFile.getRecordCount();
      return 0;
   }

   /**
    * Creates an index on the tab table.
    *
    * @param column the ColumnDefinition to index.
    * @throws IOException if unable to write table
    * @throws TABException if the index cannot be created.
    * @throws IllegalAccessException if this table cannot be written to.
    */
   public synchronized void createIndex(ColumnDefinition column)
         throws IOException,
         TABException,
         IllegalAccessException {
      // Write access is checked before the record file is touched.
      if (canWrite())
         recordFile.createIndex(column);
      else
         throw new IllegalAccessException(MITable.WRITE_DENIED_MESSAGE);
   }

   /**
    * Removes an index on the tab table.
    *
    * @param column the indexed ColumnDefinition.
    * @throws IOException if unable to write table
    * @throws TABException if the index cannot be removed.
    * @throws IllegalAccessException if this table cannot be written to.
    */
   public synchronized void dropIndex(ColumnDefinition column)
         throws IOException,
         TABException,
         IllegalAccessException {
      if (canWrite())
         recordFile.dropIndex(column);
      else
         throw new IllegalAccessException(MITable.WRITE_DENIED_MESSAGE);
   }

   /**
    * Indicates if a ColumnDefinition has been defined as an index.
    *
    * @param column the ColumnDefinition to test.
    * @return true if the column has been indexed.
    * @throws IOException if unable to read the table
    * @throws TABException if the meta data cannot be read.
    */
   public synchronized boolean indexExists(ColumnDefinition column)
         throws IOException, TABException {
      boolean rvalue = false;
        // The column is looked up by name in this table's header, so the argument supplies only
        // the name. Only block ids above 0 count here.
        ColumnDefinition columnMetaData = getMetaData().getColumnMetaData(column.getName());
      if (columnMetaData != null && columnMetaData.getIndex() > 0)
         rvalue = true;
      return rvalue;
   }


   /**
    * Returns an updateable record set for the table.
    * @return the updateable record set for the given table.
    * @throws IOException if unable to open record file.
    * @throws TABException thrown if the table type is not supported.
    * @throws IllegalAccessException if this table cannot be written to.
    */
   public EditableRecordCursor getUpdateableRecordSet() throws IOException, TABException, IllegalAccessException {
      // Write access is checked first, so a read-only table gets IllegalAccessException whatever
      // its type. Only type 1 gets a cursor.
      if(canWrite()){
         int type = getMetaData().getTABType();
         switch (type) {
            case 1:
               return new UpdateableRecordSetImpl(this);
            default:
               throw new UnsupportedTableException(type);
         }
      }else
         throw new IllegalAccessException(MITable.WRITE_DENIED_MESSAGE);
   }

   /**
    * Determines if the Tab file is of type 1 and can be written to.
    * If the mode of this table is READ_ONLY
    * it will return false.
    *
    * @return if the meta data of this Tab is updateable.
    * @throws IOException if unable to open record file.
    * @throws TABException if the meta data cannot be read.
    */
   public boolean isUpdateable() throws IOException, TABException {
      // canWrite is evaluated only when the type is 1.
      return (getMetaData().getTABType() == 1 && canWrite());
   }

   /**
    * Adds a record to the record, data and geometry files.
    *
    * @param r the record to add.
    * @throws IllegalAccessException if this table cannot be written to.
    */
   void addRecord(Record r) throws IllegalAccessException, IOException, TABException {
      // Files are written in the order record, data, geometry. If one throws, the files after it
      // are not written.
      if (canWrite()) {
         if (recordFile != null)
            recordFile.addRecord(r);
         if (dataFile != null)
            dataFile.addRecord(r);
         if (geometryFile != null)
            geometryFile.addRecord(r);
      }
      else
         throw new IllegalAccessException(MITable.WRITE_DENIED_MESSAGE);
   }

   /**
    * Adds a list of records to the table.
    *
    * @param records the list of records to add.
    * @throws IllegalAccessException if this table cannot be written to.
    */
   void addRecords(List records) throws IllegalAccessException, IOException, TABException {
      if (canWrite()) {
         // An empty list writes nothing but still needs write access.
         if (records.size() > 0) {
            if (recordFile != null)
               recordFile.addRecords(records);
            if (dataFile != null)
               dataFile.addRecords(records);
            if (geometryFile != null)
               geometryFile.addRecords(records);
         }
      }
      else
         throw new IllegalAccessException(MITable.WRITE_DENIED_MESSAGE);
   }

   /**
    * Forces any pending write operations to be performed.
    * @throws IOException if a file cannot be flushed.
    */
   void flush() throws IOException {
      if (this.dataFile != null)
         this.dataFile.flush();
      if (this.recordFile != null)
         this.recordFile.flush();
      if (this.geometryFile != null)
         this.geometryFile.flush();
   }

   /**
    * Deletes a record from the Tab.
    *
    * @param rowId the row number to delete.
    * @param r the old record from the table.
    * @throws IllegalAccessException if this table cannot be written to.
    */
   void deleteRecord(int rowId, Record r)
         throws IllegalAccessException, IOException, TABException {
      // The order here is data, record, geometry. If one throws, the later files are not changed.
      if (canWrite()) {
         if (dataFile != null)
            dataFile.deleteRecord(rowId, r);
         if (recordFile != null)
            recordFile.deleteRecord(rowId, r);
         if (geometryFile != null)
            geometryFile.deleteRecord(rowId, r);
      }
      else
         throw new IllegalAccessException(MITable.WRITE_DENIED_MESSAGE);
   }

   /**
    * Deletes a set of records from the Tab.
    *
    * @param rows the list of rows to delete.
    * @throws IllegalAccessException if this table cannot be written to.
    */
   void deleteRecords(List rows) throws IllegalAccessException, IOException, TABException {
      if (canWrite()) {
         // An empty list changes nothing but still needs write access.
         if (rows.size() > 0) {
            if (dataFile != null)
               dataFile.deleteRecords(rows);
            if (recordFile != null)
               recordFile.deleteRecords(rows);
            if (geometryFile != null)
               geometryFile.deleteRecords(rows);
         }
      }
      else
         throw new IllegalAccessException(MITable.WRITE_DENIED_MESSAGE);
   }

   /**
    * Updates the record located at the given row with the
    * new values contained in the given record.
    *
    * @param rowId the row of the record to update.
    * @param r the new values to place in the record.
    * @throws IllegalAccessException if this table cannot be written to.
    */
   void updateRecord(int rowId, Record r)
         throws IllegalAccessException, IOException, TABException {
      // Each file present gets the new values in the order data, record, geometry. A failure stops
      // the files after it.
      if (canWrite()) {
         if (dataFile != null)
            dataFile.updateRecord(rowId, r);
         if (recordFile != null)
            recordFile.updateRecord(rowId, r);
         if (geometryFile != null)
            geometryFile.updateRecord(rowId, r);
      }
      else
         throw new IllegalAccessException(MITable.WRITE_DENIED_MESSAGE);
   }

   /**
    * Updates a list of records.
    *
    * @param records the list of records to update.
    * @throws IllegalAccessException if this table cannot be written to.
    */
   void updateRecords(List records) throws IllegalAccessException, IOException, TABException {
      if (canWrite()) {
         if (records.size() > 0) {
            if (dataFile != null)
               dataFile.updateRecords(records);
            if (recordFile != null)
               recordFile.updateRecords(records);
            if (geometryFile != null)
               geometryFile.updateRecords(records);
         }
      }
      else
         throw new IllegalAccessException(MITable.WRITE_DENIED_MESSAGE);
   }

   /**
    * Fills the given Record at the given row.
    *
    * @param rowId the row number to retrieve.
    * @param r the record to fill.
    * @throws IOException if a problem occurs getting the record.
    */
   void getRecord(int rowId, Record r) throws IOException {
      // Each file present fills its own part of the same Record.
      if (this.dataFile != null)
         this.dataFile.getRecord(rowId, r);
      if (this.recordFile != null)
         this.recordFile.getRecord(rowId, r);
      if (this.geometryFile != null)
         this.geometryFile.getRecord(rowId, r);
   }

   /**
    * Fills the given Record at the given row from the record file only.
    *
    * @param rowId the row number to retrieve.
    * @param r the record to fill.
    * @throws IOException if a problem occurs getting the record.
    */
   void getRecordFromDataFile(int rowId, Record r) throws IOException {
      // Reads only the attribute record file, so the geometry is left as it was.
      if (this.recordFile != null)
         this.recordFile.getRecord(rowId, r);
   }



   /**
    * Searches by multiple attributes that contain multiple values
    * in their search domain.
    *
    * @param colNames the Strings of the column names to search.
    * @param colValues the value domain for the respective column names.
    * @return the matching records.
    * @throws TABException if the table type is not supported.
    * @throws IOException if unable to read records from Tab.
    */
   public RecordCursor searchByAttributes(String[] colNames,
                                          Attribute[][] colValues)
         throws TABException, IOException, IllegalAccessException {
      return searchByAttributes(colNames, colValues, true);
   }

   /**
    * Searches by multiple attributes that contain multiple values
    * in their search domain.
    *
    * @param colNames the Strings of the column names to search.
    * @param colValues the value domain for the respective column names.
    * @param returnGeometry an indication the geometry is to be returned.
    * @return the matching records.
    * @throws TABException if the table type is not supported.
    * @throws IOException if unable to read records from Tab.
    */
   public RecordCursor searchByAttributes(String[] colNames,
                                          Attribute[][] colValues,
                                          boolean returnGeometry)
         throws TABException, IOException, IllegalAccessException {
      // Types 2, 4 and 5 are rejected. Type 3 searches each member table and combines the results.
      int type = getMetaData().getTABType();
      switch (type) {
         case 1: {
            SearchCursor searchCursor = recordFile.queryByAttribute(colNames, colValues);
            searchCursor.setReturnGeometry(returnGeometry);
            return searchCursor;
         }
         case 2:
         case 4:
         case 5:
            throw new UnsupportedTableException(type);

         case 3: {
            RecordCursor cursor = new RowCursor(this, returnGeometry);
            CompositeCursor composite = new CompositeCursor();
            Attribute attr;
            File file;
            String sfile;
            String spath;

            // Every row of the seamless table is read. Missing member files and rows without a
            // path are logged and skipped here, while the other searches throw on a missing path.
            while (cursor.hasNext()) {
               cursor.nextRecord();
               attr = cursor.getColumnValue(seamlessColumn);
               if (attr != null) {
                  file = getSeamlessFile(attr);
                  if (file.exists()) {
                     sfile = file.getName();
                     spath = file.getParentFile().getPath();
                     composite.addCursor(MITable.open(spath, sfile, READ_ONLY).
                           searchByAttributes(colNames, colValues, returnGeometry));
                  }
                  else
                     TabLog.getLog().error("Seamless file " + file +
                                           " doesn't exist.");

               }
               else
                  TabLog.getLog().error("Could not retrieve file path from the table "
                                        + "column in the " + this.getName() + " seamless tab file.");
            }
            return composite;
         }
         default:
            throw new UnsupportedTableException(type);
      }
   }

   /**
    * Finds values where the given column equals
    * any of the values passed in the Attribute array.
    *
    * @param colName the column to search.
    * @param colValues the value domain for the column.
    * @return the matching records.
    * @throws TABException if the table type is not supported.
    * @throws IOException if unable to read records from Tab.
    */
   public RecordCursor searchByAttribute(String colName,
                                         Attribute[] colValues)
         throws TABException, IOException, IllegalAccessException {
      return searchByAttribute(colName, colValues, true);
   }

   /**
    * Finds values where the given column equals
    * any of the values passed in the Attribute array.
    *
    * @param colName the column name to search.
    * @param colValues the value domain for the column.
    * @param returnGeometry an indication the geometry is to be returned.
    * @return the matching records.
    * @throws TABException if the table type is not supported or a seamless
    * table path cannot be read.
    * @throws IOException if unable to read records from Tab.
    */
   public RecordCursor searchByAttribute(String colName,
                                         Attribute[] colValues,
                                         boolean returnGeometry)
         throws TABException, IOException, IllegalAccessException {
      int type = getMetaData().getTABType();
      switch (type) {
         case 1: {
            // Each value becomes its own one-element row: values {a, b} become {{a}, {b}},
            // searched against the single column name.
            Attribute[][] values = new Attribute[colValues.length][1];
            for (int i = 0; i < colValues.length; i++)
               values[i][0] = colValues[i];
            SearchCursor searchCursor = recordFile.queryByAttribute(new String[]{colName}, values);
            searchCursor.setReturnGeometry(returnGeometry);
            return searchCursor;
         }
         case 2:
         case 4:
         case 5:
            throw new UnsupportedTableException(type);

         case 3: {
            RecordCursor cursor = new RowCursor(this, returnGeometry);
            CompositeCursor composite = new CompositeCursor();
            Attribute attr;
            File file;
            String sfile;
            String spath;

            while (cursor.hasNext()) {
               cursor.nextRecord();
               attr = cursor.getColumnValue(seamlessColumn);
               if (attr != null) {
                  file = getSeamlessFile(attr);
                  if (file.exists()) {
                     sfile = file.getName();
                     spath = file.getParentFile().getPath();
                     composite.addCursor(MITable.open(spath, sfile, READ_ONLY).
                           searchByAttribute(colName, colValues, returnGeometry));
                  }
                  else
                     TabLog.getLog().error("Seamless file " + file +
                                           " doesn't exist.");

               }
               else
                  throw new TABException("Could not retrieve file path from the table "
                                         + "column in the " + this.getName() + " seamless tab file.");
            }
            return composite;
         }
         default:
            throw new UnsupportedTableException(type);
      }
   }

   /**
    * Selects all records that fall within the given rectangle.
    *
    * @param searchRect the rectangle to search.
    * @param spatialOperator the type of spatial search.
    * @return the selected records.
    * @throws TABException if this table does not have a
    * mappable geometry or the table type is not supported.
    * @throws IOException if unable to read records
    * from Tab.
    */
   public RecordCursor searchWithinRectangle(DoubleRect searchRect,
                                             SpatialOperator spatialOperator)
         throws TABException, IOException, IllegalAccessException {
      // Checked before the type, so any non-mappable table fails here, rasters included.
      if (!isMappable())
         throw new NonMappableTableException(new File(directory, name));

      int type = getMetaData().getTABType();
      switch (type) {
         case 1:
            return geometryFile.queryWithinRect(searchRect, spatialOperator);

         case 3: {
            // The seamless table's own geometry finds the member tables with INTERSECT. The
            // caller's operator is then applied inside each member.
            RecordCursor cursor = geometryFile.queryWithinRect(searchRect,
                  SpatialOperator.INTERSECT);
            CompositeCursor composite = new CompositeCursor();
            Attribute attr;
            File file;
            String sfile;
            String spath;

            while (cursor.hasNext()) {
               cursor.nextRecord();
               attr = cursor.getColumnValue(seamlessColumn);
               if (attr != null) {
                  file = getSeamlessFile(attr);
                  if (file.exists()) {
                     sfile = file.getName();
                     spath = file.getParentFile().getPath();
                     composite.addCursor(MITable.open(spath, sfile, READ_ONLY).
                           searchWithinRectangle(searchRect, spatialOperator));
                  }
                  else
                     TabLog.getLog().error("Seamless file " + file +
                                           " doesn't exist.");

               }
               else
                  throw new TABException("Could not retrieve file path from the table "
                                         + "column in the " + this.getName() + " seamless tab file.");
            }
            return composite;
         }
         case 4:
            return new RasterRecordSet(this);

         default:
            throw new UnsupportedTableException(type);
      }
   }

   /**
    * Returns a set of all the records this table stores.
    *
    * @return RecordSet the set containing all the records
    * in this table.
    *
    * @throws TABException if the table type is not supported.
    * @throws IOException if a problem occurs reading records
    * from Tab.
    */
   public RecordCursor searchAll()
         throws TABException, IOException, IllegalAccessException {
      return searchAll(true);
   }

   /**
    * Returns a set of all the records this table stores.
    *
    * @param returnGeometry an indication the geometry is to be returned.
    * @return RecordSet the set containing all the records
    * in this table.
    *
    * @throws TABException if the table type is not supported.
    * @throws IOException if a problem occurs reading records
    * from Tab.
    */
   public RecordCursor searchAll(boolean returnGeometry)
         throws TABException, IOException, IllegalAccessException {

      int type = getMetaData().getTABType();
      switch (type) {
         case 1:
            // Type 1 walks every row directly. Type 4 returns the single raster record.
            return new RowCursor(this, returnGeometry);

         case 3: {
            RecordCursor cursor = new RowCursor(this, returnGeometry);
            CompositeCursor composite = new CompositeCursor();
            Attribute attr;
            File file;
            String sfile;
            String spath;

            while (cursor.hasNext()) {
               cursor.nextRecord();
               attr = cursor.getColumnValue(seamlessColumn);
               if (attr != null) {
                  file = getSeamlessFile(attr);
                  if (file.exists()) {
                     sfile = file.getName();
                     spath = file.getParentFile().getPath();
                     composite.addCursor(MITable.open(spath, sfile, READ_ONLY).
                           searchAll(returnGeometry));
                  }
                  else
                     TabLog.getLog().error("Seamless file " + file +
                                           " doesn't exist.");

               }
               else
                  throw new TABException("Could not retrieve file path from the table "
                                         + "column in the " + this.getName() + " seamless tab file.");
            }
            return composite;
         }
         case 4:
            return new RasterRecordSet(this);

         default:
            throw new UnsupportedTableException(type);
      }
   }

   /**
    * Returns a record set limited to the given rows.
    * @param rowIds the rows to return.
    * @return RecordSet the records of the given rows.
    * @throws IOException if a problem occurs reading records
    * from Tab.
    * @throws TABException if the records cannot be read.
    */
   public RecordCursor searchByRowIds(List rowIds)
         throws TABException, IOException, IllegalAccessException {
      // No type or access check. Rows are read from this table as they are.
      return new SearchCursor(this, rowIds);
   }

   /**
    * Gets the associated StyleTable belonging
    * to the table's geometry.
    * @return the style table.
    */
   public StyleTable getStyleTable() {
      return geometryFile.getStyleTable();
   }

   /**
    * Gets the associated Coordinate System of
    * this table.
    *
    * @return the coordinate system of the table's geometry.
    */
   public CoordSys getCoordSys() {
      return geometryFile.getCoordSys();
   }

   public String getDirectory() {
      return directory;
   }

   public String getName() {
      return name;
   }

   public DoubleRect getBounds() {
      return geometryFile.getBounds();
   }

   public DoubleRect getViewBounds() {
      return geometryFile.getViewBounds();
   }

   /**
    * Sets the view bounds for the table.
    * The table must be writable for this operation.
    * @param bounds the new view bounds.
    * @throws IllegalAccessException thrown if this table cannot be written to.
    */
   public void setViewBounds(DoubleRect bounds) throws IllegalAccessException {
      // View bounds are changed only on a writable table.
      if (canWrite())
         geometryFile.setViewBounds(bounds);
      else
         throw new IllegalAccessException(MITable.WRITE_DENIED_MESSAGE);
   }

}
