package com.zalberio.tab;

import com.zalberio.coordsys.AffineTransform;
import com.zalberio.coordsys.CoordSys;
import com.zalberio.tab.io.tab.TabFile;
import com.zalberio.util.DoubleRect;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Utility class to easily manage the creation of a simple MapInfo .tab file.
 */
public class TabHeader implements TableDefinition, Cloneable {

    /** Default file version 300. */
    private static final int DEFAULT_VERSION = 300;

    /**
     * An ArrayList of com.zalberio.tab.ColumnDefinition instances.
     */
    private ArrayList columns = new ArrayList();

    /** The object which knows how to write this header. */
    private TabFile io = null;

    /** The file version number. Defaults to 300. */
    private int version = DEFAULT_VERSION;

    /**
     * hasRaster is true only when this is TAB_TYPE_RASTER.
     */
    private int tabType = TAB_TYPE_SIMPLE;

    private int dbType = DB_TYPE_UNKNOWN;

    /**
     * Defaults to false.
     */
    private boolean readOnly = false;

    /**
     * Table description.
     */
    private String description = null;

    /**
     * May be null after the public constructor, but copying such a header throws
     * NullPointerException.
     */
    private CoordSys coordSys = null;

    /**
     * Arbitary meta data about the table.
     */
    private SortedMap metaData = new TreeMap();

    /**
     * While true and io is set, every setter that calls writeHeaderIfAutoWrite rewrites the whole
     * header at once. setCoordSys, setCharSet and the raster setters never write.
     */
    private boolean autoWrite = true;

    private TabCharSet charSet = TabCharSet.windowsLatin1;

    private String rasterFile = null;

    private String rasterUnits = null;

    private double[] rasterMapPoints = null;

    private double[] rasterScreenPoints = null;

    /**
     * Constructor
     */
    public TabHeader(final CoordSys coordSys) {
        this.coordSys = coordSys;
    }

    /**
     * Copies the supplied header.
     * 
     * @param other
     *            the header to copy.
     */
    public TabHeader(final TabHeader other) {

        // Deep copy: the raster arrays, columns and metadata are copied. io is not copied, so the
        // copy never writes until setIo is called.
        version = other.version;
        tabType = other.tabType;
        dbType = other.dbType;
        readOnly = other.readOnly;
        description = other.description;
        charSet = other.charSet;
        rasterFile = other.rasterFile;
        rasterUnits = other.rasterUnits;

        if (other.rasterMapPoints != null) {
            rasterMapPoints = new double[other.rasterMapPoints.length];
            System.arraycopy(other.rasterMapPoints, 0, rasterMapPoints, 0,
                    other.rasterMapPoints.length);
        }
        if (other.rasterScreenPoints != null) {
            rasterScreenPoints = new double[other.rasterScreenPoints.length];
            System.arraycopy(other.rasterScreenPoints, 0, rasterScreenPoints, 0,
                    other.rasterScreenPoints.length);
        }
        if (other.coordSys == null) {
            throw new NullPointerException(
                    "The CoordSys is not defined in the .tab file.");
        }
        try {
            // Any failure copying the coordinate system is rethrown unchecked, so clone declares
            // no checked exceptions.
            coordSys = new CoordSys(other.coordSys, new AffineTransform());
        } catch (final Exception e) {
            throw new RuntimeException(e);
        }

        autoWrite = other.autoWrite;

        for (int i = 0; i < other.columns.size(); i++) {
            // Every column must be a ColumnDefinition2, or this throws ClassCastException.
            final ColumnDefinition2 column = (ColumnDefinition2) other.columns
                    .get(i);
            columns.add(new ColumnDefinition2(column));
        }
        final Set smetas = other.metaData.entrySet();
        final Iterator iter = smetas.iterator();

        while (iter.hasNext()) {
            final Map.Entry entry = (Map.Entry) iter.next();
            final String key = (String) entry.getKey();
            final String val = (String) entry.getValue();
            // Keys and values must be Strings, or the casts above throw ClassCastException.
            metaData.put(new String(key), new String(val));
        }

    }

    /**
     * Constructor for loading an existing tab header.
     * 
     * @param io
     *            the base file implementation which knows how to read tab files.
     * @param coordSys the coordinate system for this table.
     * @throws IOException
     *             if there is a problem with file IO or parsing the tab file.
     */
    TabHeader(final TabFile io, final CoordSys coordSys) 
        throws IOException, TABException {
        // Auto write is off during parse, so any setter called while parsing does not write back
        // to the file being read. coordSys is assigned afterwards, so the supplied one wins over
        // anything parse set.
        this.io = io;
        autoWrite = false;
        this.io.parse(this);
        autoWrite = true;
        this.coordSys = coordSys;
    }

    /**
     * Constructor for converting a TableDefinition to a tab header so it can be
     * written.
     * 
     * @param definition
     *            the definition to copy.
     * @param io
     *            the file implementation which knows how to write tab files.
     */
    TabHeader(final TableDefinition definition, final TabFile io) {
        // Columns are shared with the definition, not copied. Metadata, char set, description and
        // raster settings are not taken from it. autoWrite stays true, so the first setter writes
        // through io.
        this.io = io;
        version = definition.getVersion();
        tabType = definition.getTABType();
        dbType = definition.getDBType();
        readOnly = definition.isReadOnly();
        coordSys = definition.getCoordSys();
        final Iterator iter = definition.getColumnMetaDatas();
        while (iter.hasNext()) {
            final ColumnDefinition column = (ColumnDefinition) iter.next();
            columns.add(column);
        }
    }

    /**
     * Creates and returns a copy of this object.
     * 
     * @return a copy of this object.
     */
    public Object clone() {
        // Goes through the copy constructor, so the clone has no io and never writes.
        return new TabHeader(this);
    }

    /**
     * Returns the name.
     * 
     * @return the name.
     * @throws Exception
     *             if there is a problem.
     */
    public String getName() throws Exception {
        // Throws NullPointerException when no io was given, as with the public constructor.
        return io.getFileName();
    }

    /**
     * Returns the bounds.
     * 
     * @return the bounds.
     * @throws Exception
     *             if there is a problem.
     */
    public DoubleRect getBounds() throws Exception {
        return null;
    }    

    /**
     * Checks if there is a raster.
     * 
     * @return true if there is a raster.
     * @throws Exception
     *             if there is a problem.
     */
    public boolean hasRaster() throws Exception {
        return (tabType == TAB_TYPE_RASTER);
    }

    /**
     * Returns the primary key information.
     * 
     * @return the primary key information.
     * @throws Exception
     *             if there is a problem.
     */
    public int[] getPrimaryKeyInfo() throws Exception {
        return null;
    }

    /**
     * Returns the column type.
     * 
     * @param col
     *            the index of the column.
     * @return the column type.
     * @throws Exception
     *             if there is a problem.
     */
    public int getColumnType(final int col) throws Exception {
        // col is the 0-based position in column order. Out-of-range values throw
        // IndexOutOfBoundsException.
        return ((ColumnDefinition) columns.get(col)).getType();
    }

    /**
     * Returns the name of the column.
     * 
     * @param col
     *            the index of the column.
     * @return the name of the column.
     * @throws Exception
     *             if there is a problem.
     */
    public String getColumnName(final int col) throws Exception {
        return ((ColumnDefinition) columns.get(col)).getName();
    }

    /**
     * Returns the char set for this header.
     * 
     * @return the char set for this header.
     */
    public TabCharSet getCharSet() {
        return charSet;
    }

    /**
     * Sets the char set to use when writing strings.
     * 
     * @param charSet
     */
    public void setCharSet(final TabCharSet charSet) {
        this.charSet = charSet;

    }

    /**
     * Sets the base file implementation.
     * 
     * @param io
     *            the file implementation.
     */
    void setIo(final TabFile io) {
        this.io = io;
    }

    /**
     * Write the header if auto write is turned on.
     */
    private void writeHeaderIfAutoWrite() {
        // Without io, setters only change memory. Write failures are rethrown unchecked so the
        // setters need no throws clause.
        if (autoWrite && io != null) {
            try {
                io.writeHeader(this);
            } catch (final Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Turn auto write of the header on.
     * 
     * @param autoWrite
     *            auto write flag.
     */
    void setAutoWrite(final boolean autoWrite) {
        this.autoWrite = autoWrite;
    }

    /**
     * Returns the number of columns.
     * 
     * @return the number of columns.
     */
    public int getColumnCount() {
        return columns.size();
    }

    /**
     * Get the tab type.
     * 
     * @return the tab type.
     */
    public int getTABType() {
        return tabType;
    }

    /**
     * Set the tab type.
     * 
     * @param tabType
     *            the tab type.
     */
    public void setTABType(final int tabType) {
        this.tabType = tabType;
        writeHeaderIfAutoWrite();
    }

    /**
     * Get the db type.
     * 
     * @return the db type.
     */
    public int getDBType() {
        return dbType;
    }

    /**
     * Set the DB Type.
     * 
     * @param dbType
     *            the db type.
     */
    public void setDBType(final int dbType) {
        this.dbType = dbType;
        writeHeaderIfAutoWrite();
    }

    /**
     * Get the coordinate system.
     * 
     * @return the coordinate system.
     */
    public CoordSys getCoordSys() {
        return coordSys;

    }

    /**
     * Set the coordinate system.
     * 
     * @param coordSys
     *            the coordinate system.
     */
    public void setCoordSys(final CoordSys coordSys) {
        this.coordSys = coordSys;
    }

    /**
     * Retrieve a column's metadata by the column name.
     * @param colName name of column.
     * @return the column metadata for the supplied column name.
     */
    public ColumnDefinition getColumnMetaData(final String colName) {
        // Names match case-insensitively and the first match wins. A null colName throws
        // NullPointerException.
        for (int i = 0; i < columns.size(); i++) {
            final ColumnDefinition column = (ColumnDefinition) columns.get(i);
            final String name = column.getName();
            if (colName.equalsIgnoreCase(name)) {
                return column;
            }
        }
        return null;
    }

    public int getColumnIndex(String colName) {
        for (int i = 0; i < columns.size(); i++) {
            final ColumnDefinition column = (ColumnDefinition) columns.get(i);
            final String name = column.getName();
            if (colName.equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;        
    }
    /**
     * Retrieve a column's metadata by the column index.
     * @param colIndex index of column.
     * @return the column metadata for the supplied column index.
     */
    public ColumnDefinition getColumnMetaData(final int colIndex) {
        return (ColumnDefinition) columns.get(colIndex);
    }

    /**
     * Adds a column to the header.
     * 
     * @param column
     *            the column to add.
     */
    public void addColumn(final ColumnDefinition column) {
        // Duplicate names are not rejected. Lookups by name then return the first one.
        columns.add(column);
        writeHeaderIfAutoWrite();
    }

    /**
     * Removes a column from the header.
     * 
     * @param colName
     *            the name of the column to remove.
     */
    public void removeColumn(final String colName) {
        final int index = getColumnIndex(colName);
        // An unknown name changes nothing, but the header is still rewritten.
        if (index >= 0) {
            columns.remove(index);
        }
        writeHeaderIfAutoWrite();
    }

    /**
     * Replace an existing column definition with a new one.
     * 
     * @param colName
     *            the column to replace.
     * @param column
     *            the replacement.
     */
    public void updateColumn(final String colName,
            final ColumnDefinition column) {
        // colName must exist. Otherwise remove(-1) throws IndexOutOfBoundsException before
        // anything changes. The replacement keeps the old position.
        final int index = getColumnIndex(colName);
        columns.remove(index);
        columns.add(index, column);
        writeHeaderIfAutoWrite();
    }

    /**
     * Check to see if the header contains a column with the supplied name.
     * 
     * @param colName
     *            the name of the column.
     * @return true if the column is there.
     */
    public boolean containsColumn(final String colName) {
        return getColumnMetaData(colName) != null;
    }

    /**
     * Get an iterator over all the column definitions.
     * 
     * @return the column definitions.
     */
    public Iterator getColumnMetaDatas() {
        // A live iterator: removing through it changes the columns without rewriting the header.
        return columns.iterator();
    }

    /**
     * Get the version.
     * 
     * @return the version number.
     */
    public int getVersion() {
        return version;
    }

    /**
     * Set the version.
     * 
     * @param version
     *            the new version number.
     */
    public void setVersion(final int version) {
        this.version = version;
        writeHeaderIfAutoWrite();
    }

    /**
     * Checks to see if the header is read only.
     * 
     * @return true if the header is read only.
     */
    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Sets the read only flag.
     * 
     * @param readOnly
     *            the read only flag.
     */
    public void setReadOnly(final boolean readOnly) {
        this.readOnly = readOnly;
        writeHeaderIfAutoWrite();
    }

    /**
     * Adds a meta data key value pair to the header.
     * 
     * @param key
     *            the meta data key.
     * @param value
     *            the value.
     */
    public void addMetaData(final String key, final String value) {
        // Keys are kept sorted in a TreeMap. A repeated key replaces the old value, and a null key
        // throws NullPointerException.
        metaData.put(key, value);
        writeHeaderIfAutoWrite();
    }

    /**
     * Add all the meta data to this header.
     * 
     * @param meta
     *            a map containing string keys and values.
     */
    public void addMetaDatas(final Map meta) {
        // Entries must be String to String, or a later copy of this header fails.
        metaData.putAll(meta);
        writeHeaderIfAutoWrite();
    }

    /**
     * Get a piece of meta data.
     * 
     * @param key
     *            the key.
     */
    public String getMetaData(final String key) {
        return (String) metaData.get(key);
    }

    /**
     * Get and iterator of all the meta data keys.
     * 
     * @return the keys.
     */
    public Iterator getMetaDataKeys() {
        // Keys come in sorted order. Removing through the iterator deletes metadata without
        // rewriting the header.
        return metaData.keySet().iterator();

    }

    public void setRasterFile(final String file) {
        rasterFile = file;
    }

    public String getRasterFile() {
        return rasterFile;
    }

    /**
     * Stored without copying and not auto-written. Later changes to the caller's array show up
     * here.
     */
    public void setRasterMapPoints(final double[] pts) {
        rasterMapPoints = pts;
    }

    public double[] getRasterMapPoints() {
        return rasterMapPoints;
    }

    /**
     * Stored without copying and not auto-written, like the map points.
     */
    public void setRasterScreenPoints(final double pts[]) {
        rasterScreenPoints = pts;
    }

    public double[] getRasterScreenPoints() {
        return rasterScreenPoints;
    }

    public void setRasterUnits(final String units) {
        rasterUnits = units;
    }

    public String getRasterUnits() {
        return rasterUnits;
    }

}
