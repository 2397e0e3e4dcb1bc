package com.zalberio.tab.io.tab;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.io.FileUtil;
import com.zalberio.tab.ColumnDefinition;
import com.zalberio.tab.ColumnDefinition2;
import com.zalberio.tab.TABException;
import com.zalberio.tab.TabCharSet;
import com.zalberio.tab.TabHeader;
import com.zalberio.tab.TableDefinition;
import com.zalberio.tab.MITable;
import com.zalberio.tab.Record;
import com.zalberio.tab.io.DataAccess;
import com.zalberio.tab.io.FileAccess;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Provides file I/O for TAB file
 *
 */
final public class TabFile extends FileAccess implements DataAccess {
    private static final String BEGIN_METADATA = "begin_metadata";
    private static final String END_METADATA = "end_metadata";
    private static final String IS_SEAMLESS_KEY = "\\IsSeamless";

    //  Line separator written to TAB files
    private static final String LINE_SEPARATOR = "\r\n";

    //Column type names used in TAB files
    private static final String CHAR_TYPE = "Char";
    private static final String INTEGER_TYPE = "Integer";
    private static final String SMALLINT_TYPE = "Smallint";
    private static final String FLOAT_TYPE = "Float";
    private static final String DECIMAL_TYPE = "Decimal";
    private static final String DATE_TYPE = "Date";
    private static final String LOGICAL_TYPE = "Logical";

    /**
     * Opens an existing TAB file.
     *
     * @param   directory       the directory containing the file
     * @param   name            the name of the table
     * @param   type            file access mode
     * @param   table           the MapInfo native table to access
     *
     * @exception   java.io.FileNotFoundException  if .tab file does not exist
     * @exception   java.io.IOException            if some other I/O error occurs
     */
    public TabFile(String directory,
                   String name,
                   int type,
                   MITable table) throws FileNotFoundException, IOException {
        // if the table name has no extension, adds .tab extension here
        String tab = FileUtil.addExtension(directory + java.io.File.separatorChar + name, ".tab", false);
        // When addExtension gives null, ".tab" is appended to the name directly.
        if (tab == null) {
            tab = directory + java.io.File.separatorChar + name + ".tab";
        }
        java.io.File file = new java.io.File(tab);
        // Opening requires the file to exist already; the other constructor does not check this,
        // so it can be used for a file that does not exist yet.
        if (!file.exists()) {
            throw new FileNotFoundException(file.toString());
        }
        setFile(file);
    }

    /**
     * Instantiation only
     *
     * @param   directory       the directory containing the file
     * @param   name            the name of the table
     * @param   type            file access mode
     * @param   table           the MapInfo native table to access
     * @param   definition      the table definition to access
     *
     * @exception   IOException            if an I/O error occurs
     */
    public TabFile(String directory,
                   String name,
                   int type,
                   MITable table,
                   TableDefinition definition) throws FileNotFoundException, IOException {
        setFile(new File(directory, name + ".tab"));
    }

    /**
     * Does nothing; a .tab file has no buffered data.
     *
     * @exception   IOException    if any error occurs
     */
    public void flush() throws IOException {
    }

    /**
     * Deletes the .tab file.
     *
     * @return  true if the file was deleted; false if not
     *
     * @exception   IOException    if an I/O error occurs
     */
    public boolean delete() throws IOException {
        boolean b;
        // Locking on the File object keeps this operation from overlapping with writeHeader or the
        // other file operations on the same instance.
        synchronized (getFile()) {
            b = getFile().delete();
        }
        return b;
    }

    /**
     * Creates the .tab file
     *
     * @return      true  if the named file does not exist and was successfully created; false if the named file already exists
     *
     * @exception   IOException            if some other I/O error occurs
     */
    public boolean createNewFile() throws IOException {
        boolean b;
        synchronized (getFile()) {
            b = getFile().createNewFile();
        }
        return b;
    }

    /**
     * Copies the .tab file to a target .tab file.
     *
     * @param   directory       the directory containing the target file
     * @param   name            the name of the target file
     *
     * @exception   IOException            if some other I/O error occurs
     */
    public void copyTo(String directory, String name) throws IOException {
        super.copyTo(new File(directory, name + ".tab"));
    }

    /**
     * Renames the .tab file
     *
     * @param   dir             the directory containing the target file
     * @param   name            the name of the target file
     *
     * @return  true  if the rename is successful; false if not
     *
     * @exception   IOException            if some other I/O error occurs
     */
    public boolean renameTo(String dir, String name) throws IOException {
        boolean b;
        synchronized (getFile()) {
            b = getFile().renameTo(new File(dir, name + ".tab"));
        }
        return b;
    }

    /**
     * Does nothing; records are not stored in the .tab file.
     *
     * @param   record       the new record
     *
     * @exception   IOException    if some other I/O error occurs
     */
    public void addRecord(Record record) throws IOException {
    }

    /**
     * Does nothing; records are not stored in the .tab file.
     *
     * @param   records       a list of new records
     *
     * @exception   IOException    if some other I/O error occurs
     */
    public void addRecords(List records) throws IOException {
    }

    /**
     * Does nothing; records are not stored in the .tab file.
     *
     * @param   index        the record id
     * @param   record       the record
     *
     * @exception   IOException    if some other I/O error occurs
     */
    public void deleteRecord(int index, Record record) throws IOException {
    }

    /**
     * Does nothing; records are not stored in the .tab file.
     *
     * @param   records       a list of record ids.
     *
     * @exception   IOException    if some other I/O error occurs
     */
    public void deleteRecords(List records) throws IOException {
    }

    /**
     * Does nothing; records are not stored in the .tab file.
     *
     * @param   index       the record id
     * @param   record      the record to be filled
     *
     * @exception   IOException    if some other I/O error occurs
     */
    public void getRecord(int index, Record record) throws IOException {
    }

    /**
     * Does nothing; records are not stored in the .tab file.
     *
     * @param   index       the record id
     * @param   record      the new record
     *
     * @exception   IOException    if some other I/O error occurs
     */
    public void updateRecord(int index, Record record) throws IOException {
    }

    /**
     * Does nothing; records are not stored in the .tab file.
     *
     * @param   records       a list of records
     *
     * @exception   IOException    if some other I/O error occurs
     */
    public void updateRecords(List records) throws IOException {
    }

    /**
     * Write the definition of a table to the .tab file
     *
     * @param   definition    the definition
     *
     * @exception   IOException   if some other I/O error occurs
     */
    public void writeHeader(TableDefinition definition) throws IOException {

        // lock on File for thread safety
        synchronized (getFile()) {
            // The file is written in the table's own charset encoding, the same encoding parse
            // reopens it with.
            BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(getFile()),
                                                                           definition.getCharSet().getJavaIOEncoding()));
            try {
                out.write("!table" + LINE_SEPARATOR);
                // Versions below 300 are raised to 300, because parse reads a !charset line only
                // when the version is 300 or more, and the next line always writes one.
                out.write("!version " + (definition.getVersion() < 300 ? 300 : definition.getVersion()) + LINE_SEPARATOR);
                out.write("!charset " + definition.getCharSet().getName() + LINE_SEPARATOR);
                out.write(LINE_SEPARATOR);
                out.write("Definition Table" + LINE_SEPARATOR);
                out.write("  Type NATIVE Charset " + '\"' + definition.getCharSet().getName() + '\"' + LINE_SEPARATOR);
                out.write("  Fields " + definition.getColumnCount() + LINE_SEPARATOR);
                Iterator iter = definition.getColumnMetaDatas();
                while (iter.hasNext()) {
                    ColumnDefinition column = (ColumnDefinition) iter.next();
                    out.write("    " + column.getName() + " ");
                    switch (column.getType()) {

                        // These type codes mirror the ones in parse. Char writes one precision
                        // value and Decimal writes two, in the "(p, s)" form that parse splits.
                        case ColumnDefinition.TYPE_CHAR:
                            out.write(CHAR_TYPE);
                            out.write(" (" + column.getPrecision()[0] + ")");
                            break;

                        case ColumnDefinition.TYPE_DECIMAL:
                            out.write(DECIMAL_TYPE);
                            out.write(" (" + column.getPrecision()[0] + ", " + column.getPrecision()[1] + ")");
                            break;

                        case ColumnDefinition.TYPE_DATE:
                            out.write(DATE_TYPE);
                            break;

                        case ColumnDefinition.TYPE_FLOAT:
                            out.write(FLOAT_TYPE);
                            break;

                        case ColumnDefinition.TYPE_INT:
                            out.write(INTEGER_TYPE);
                            break;

                        case ColumnDefinition.TYPE_LOGICAL:
                            out.write(LOGICAL_TYPE);
                            break;

                        case ColumnDefinition.TYPE_SMALLINT:
                            out.write(SMALLINT_TYPE);
                            break;

                        // An unknown type code writes no type name, so the line holds only the
                        // column name and its terminator.
                        default:
                            break;
                    }

                    // A negative index means the column is not indexed, and nothing is written for
                    // it.
                    if (column.getIndex() >= 0) {
                        out.write(" Index " + column.getIndex());
                    }

                    out.write(" ;" + LINE_SEPARATOR);
                }

                // ReadOnly has to come before the metadata block, because parse stops reading
                // definition lines at begin_metadata.
                if (definition.isReadOnly()) {
                    out.write("ReadOnly" + LINE_SEPARATOR);
                }

                iter = definition.getMetaDataKeys();
                // The metadata block is written only when there is at least one key; parse accepts
                // a file that has none.
                if (iter.hasNext()) {
                    out.write(BEGIN_METADATA + LINE_SEPARATOR);
                    while (iter.hasNext()) {
                        String key = (String) iter.next();
                        String val = definition.getMetaData(key);

                        // Each entry takes the form "key" = "value" on one line, which is the
                        // layout parse expects when it strips the quotes.
                        out.write("\"" + key + "\" = \"" + val + "\"" + LINE_SEPARATOR);
                    }
                    out.write(END_METADATA + LINE_SEPARATOR);
                }
            }
            finally {
                out.close();
            }
        }
    }

    /**
     * Parses This file and populates information here
     *
     * @param   header   header file structure to be loaded
     *
     * @exception   IOException   if some other I/O error occurs
     * @exception   TABException  if the file is not a valid .tab file
     */
    public void parse(TabHeader header) throws IOException, TABException {
        int pos;
        // This first reader uses the platform default encoding and only reads the ASCII header
        // lines; for version 300 and above it is replaced once the charset is known.
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(getFile())));
        try {

            String line = in.readLine();
            // Header lines are matched ignoring case. The first line must be !table and the second
            // must be !version.
            if (line == null || !line.toLowerCase().startsWith("!table")) {
                throw new TABException(getFile() + ": missing !table line");
            }
            line = in.readLine();
            if (line == null || !line.toLowerCase().startsWith("!version")) {
                throw new TABException(getFile() + ": missing !version line");
            }
            // "!version" is 8 characters long, so "!version 450" gives 450; a value that is not an
            // integer throws NumberFormatException.
            header.setVersion(Integer.parseInt(line.substring(8).trim()));

            if (header.getVersion() >= 300) {
                line = in.readLine();
                if (line == null || !line.toLowerCase().startsWith("!charset")) {
                    throw new TABException(getFile() + ": missing !charset line");
                }
                //read charset name
                String charset = line.substring(8).trim();
                //get corresponding TABCharSet object
                TabCharSet charSet = TabCharSet.getCharSet(charset);
                // An unrecognised charset name falls back to windowsLatin1 rather than failing.
                if (charSet == null) {
                    charSet = TabCharSet.windowsLatin1;
                }
                header.setCharSet(charSet);
                //if charset type is different from the default,
                //then reopen file here
                if (!charset.equals(TabCharSet.windowsLatin1)) {
                    // The new reader starts again at the first line, so the three header lines are
                    // read again; the loop below skips them because none begins with a keyword it
                    // checks.
                    in.close();
                    in = new BufferedReader(new InputStreamReader(new FileInputStream(getFile()), header.getCharSet().getJavaIOEncoding()));
                }
            }

            // Version 300 and above writes "Fields 3"; older files write "Fields: 3", so the colon
            // is part of the keyword.
            String fields;
            if (header.getVersion() >= 300) {
                fields = "fields";
            }
            else {
                fields = "fields:";
            }
            // The loop stops on the begin_metadata line and leaves it in line, so the metadata
            // block below can detect it; at end of file line is null.
            while ((line = in.readLine()) != null && !line.toLowerCase().startsWith(BEGIN_METADATA)) {
                String lowercase = line.toLowerCase();
                if (lowercase.startsWith("definition")) {
                    continue;
                }
                // An "Open" line marks the table as TAB type 2.
                if (lowercase.startsWith("open")) {
                    header.setTABType(2);
                    continue;
                }
                //read table type
                if (lowercase.trim().startsWith("type")) {
                    pos = lowercase.indexOf("type");
                    //read the type name
                    int charsetpos = lowercase.indexOf("charset");
                    // The type ends where "charset" begins, if that word is present: "  Type
                    // NATIVE Charset "WindowsLatin1"" gives NATIVE.
                    String type = line.substring(pos + 4, charsetpos > 0 ? charsetpos : line.length()).trim();
                    //if type is in quotes, remove quotes
                    if (type.startsWith("\"")) {
                        // The first and last characters are removed, which assumes the closing
                        // quote is the last character.
                        type = type.substring(1, type.length() - 1);
                    }
                    //set the DB type for dbf and native tables
                    if (type.equalsIgnoreCase("dbf")) {
                        header.setDBType(2);
                    }
                    else if (type.equalsIgnoreCase("native")) {
                        header.setDBType(1);
                    }
                    else if (type.equalsIgnoreCase("raster")) {
                        header.setTABType(4);
                        header.setReadOnly(true);
                        // A raster table's control points follow directly and are read here,
                        // before the loop goes on.
                        readRasterPoints(in, header);
                    }
                    continue;
                }
                // "fields" does not start with "file", so field lines never reach this branch.
                if (lowercase.trim().startsWith("file")) {
                    pos = lowercase.indexOf("file");
                    String file = line.substring(pos + 4).trim();
                    //if file is in quotes, remove quotes
                    if (file.startsWith("\"")) {
                        file = file.substring(1, file.length() - 1);
                    }
                    header.setRasterFile(file);
                    continue;
                }
                if (lowercase.trim().startsWith("units")) {
                    // "units" is 5 characters long, and an enclosing pair of quotes is removed.
                    line = line.substring(lowercase.indexOf("units") + 5, line.length()).trim();
                    if (line.startsWith("\"")) {
                        line = line.substring(1, line.length() - 1);
                    }
                    header.setRasterUnits(line);
                    continue;
                }
                //coordsys
                if (lowercase.trim().startsWith("coordsys")) {
                    CoordSys coordsys = null;
                    try {
                        // The whole trimmed line, including its keyword, is given to CoordSys. Any
                        // failure is wrapped as a TABException.
                        coordsys = CoordSys.createFromMapBasic(line.trim());
                    }
                    catch (Exception exception) {
                        throw new TABException(exception);
                    }
                    header.setCoordSys(coordsys);
                    continue;
                }
                if (lowercase.trim().startsWith("readonly")) {
                    header.setReadOnly(true);
                    continue;
                }
                //read columns
                if (lowercase.trim().startsWith(fields)) {
                    pos = lowercase.indexOf(fields);
                    // The count comes after the keyword, and exactly that many following lines are
                    // read as field descriptions, without checking them for other keywords.
                    int numOfFields = Integer.parseInt(line.substring(pos + fields.length()).trim());

                    //read field descriptions, one line per field
                    for (int i = 0; i < numOfFields; i++) {
                        int[] precision = null;
                        int type = ColumnDefinition.TYPE_CHAR;
                        // -1 means no index, which matches the writer leaving out "Index" for
                        // negative values.
                        int columnIndex = -1;
                        //read line
                        line = in.readLine();
                        // Splitting on spaces and semicolons turns "Price Decimal (10, 2) ;" into
                        // Price, Decimal, "(10," and "2)", which gives precision 10 and 2. A file
                        // with fewer field lines than the count gives a null line here and fails.
                        StringTokenizer st = new StringTokenizer(line.trim(), " ;");
                        //get field name
                        String columnName = st.nextToken();

                        //get column type
                        String colType = st.nextToken();
                        // The type names are case-sensitive, and an unknown name keeps code 0, the
                        // same as Char. These codes must match the ones in the switch in
                        // writeHeader.
                        if ("Char".equals(colType)) {
                            type = ColumnDefinition.TYPE_CHAR;
                        }
                        else if ("Integer".equals(colType)) {
                            type = ColumnDefinition.TYPE_INT;
                        }
                        else if ("Smallint".equals(colType)) {
                            type = ColumnDefinition.TYPE_SMALLINT;
                        }
                        else if ("Float".equals(colType)) {
                            type = ColumnDefinition.TYPE_FLOAT;
                        }
                        else if ("Decimal".equals(colType)) {
                            type = ColumnDefinition.TYPE_DECIMAL;
                        }
                        else if ("Date".equals(colType)) {
                            type = ColumnDefinition.TYPE_DATE;
                        }
                        else if ("Logical".equals(colType)) {
                            type = ColumnDefinition.TYPE_LOGICAL;
                        }
                        //get the rest of the line
                        while (st.hasMoreTokens()) {
                            String tok = st.nextToken();
                            if (tok.startsWith("(")) {
                                if (tok.endsWith(",")) {
                                    precision = new int[2];
                                    precision[0] = Integer.parseInt(tok.substring(1, tok.length() - 1));
                                    tok = st.nextToken();
                                    precision[1] = Integer.parseInt(tok.substring(0, tok.length() - 1));
                                }
                                else {
                                    precision = new int[1];
                                    precision[0] = Integer.parseInt(tok.substring(1, tok.length() - 1));
                                }
                            }
                            else if (tok.equalsIgnoreCase("Index")) {
                                tok = st.nextToken();
                                columnIndex = Integer.parseInt(tok);
                            }
                        }
                        header.addColumn(new ColumnDefinition2(columnName, type, precision, columnIndex));
                    }
                }
            }
            //read metadata if any
            if (line != null && line.toLowerCase().startsWith(BEGIN_METADATA)) {
                while ((line = in.readLine()) != null && !line.toLowerCase().startsWith(END_METADATA)) {
                    line = line.trim();
                    //get key
                    pos = line.indexOf("=");
                    // Every line inside the metadata block must contain '='; otherwise pos is -1
                    // and substring throws.
                    String key = line.substring(0, pos).trim();
                    //get value
                    String value;
                    //check for opening quote; if not found, then go to next line
                    if (line.indexOf("\"", pos) != -1) {
                        value = line.substring(pos + 1).trim();
                    }
                    else {
                        line = in.readLine();
                        value = line;
                    }
                    //trim quotes
                    key = key.substring(1, key.length() - 1);
                    value = value.substring(1, value.length() - 1);
                    header.addMetaData(key, value);
                }
            }

            // Boolean.valueOf is true only for "true", ignoring case. A seamless table gets type 3
            // here, which replaces any type set earlier.
            if (header.getMetaData(IS_SEAMLESS_KEY) != null && Boolean.valueOf(header.getMetaData(IS_SEAMLESS_KEY)).booleanValue()) {
                header.setTABType(3);
            }
        }
        finally {
            in.close();
        }
    }

    /**
     * Parses the raster control points of a .tab file.
     * The data retrieved are map points and screen points
     */

    private void readRasterPoints(BufferedReader in, TabHeader header) throws IOException {

        // Each control-point line looks like (x,y) (px,py) Label "name", for example (1.5,2.5)
        // (10,20) Label "P1", which yields map 1.5, 2.5, screen 10, 20 and label P1. Lines
        // continue while they end with a comma.
        String line = null;
        // Point pairs are stored at even index i, so these arrays hold at most 50 points; a 51st
        // line would run past the end.
        double[] mapPts = new double[100];
        double[] scrPts = new double[100];

        String[] labels = new String[50];

        int i = 0;
        do {
            // The raster block must end with a line without a trailing comma; if the file ends
            // first, readLine gives null and trim fails.
            line = in.readLine().trim();
            StringTokenizer st = new StringTokenizer(line);
            //get map points
            String temp = st.nextToken(",");
            mapPts[i] = Double.parseDouble(temp.substring(1));
            temp = st.nextToken(")");
            mapPts[i + 1] = Double.parseDouble(temp.substring(1));
            st.nextToken("(");
            //get screen points
            temp = st.nextToken(",");
            scrPts[i] = Double.parseDouble(temp.substring(1));
            temp = st.nextToken(")");
            scrPts[i + 1] = Double.parseDouble(temp.substring(1));
            st.nextToken(" ");
            st.nextToken(" ");
            temp = st.nextToken("").trim();

            if (temp.startsWith("\"")) {
                labels[i / 2] = temp.substring(1, temp.length() - 1);
            }
            else {
                labels[i / 2] = temp;
            }

            i += 2;

        }
        while (line.endsWith(","));

        // The arrays are passed at their full length of 100, so slots past the last point read
        // stay 0.0.
        header.setRasterMapPoints(mapPts);
        header.setRasterScreenPoints(scrPts);
    }
}
