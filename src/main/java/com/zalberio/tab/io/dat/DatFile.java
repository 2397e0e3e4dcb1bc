/*
 * Reads and writes a fixed-width attribute file laid out as follows. First come a 32-byte file
 * header, one 32-byte descriptor per column and a 0x0d terminator. Then come records of recordSize
 * bytes, with one end-of-file byte after the last record. Each record starts with a flag byte, a
 * space when live and '*' when deleted, followed by the columns at the offsets in columnOffsets.
 * Character and decimal columns are stored as padded text; integer, small integer, float and date
 * columns are binary, and logical is one byte. Reads go through a one-row cache that every write
 * to an existing row invalidates.
 */
package com.zalberio.tab.io.dat;

import com.zalberio.dp.Attribute;
import com.zalberio.tab.ColumnDefinition;
import com.zalberio.tab.InvalidRecordException;
import com.zalberio.tab.MITable;
import com.zalberio.tab.Record;
import com.zalberio.tab.TABRuntimeException;
import com.zalberio.tab.TabCharSet;
import com.zalberio.tab.TabLog;
import com.zalberio.tab.TableDefinition;
import com.zalberio.tab.io.FileAccess;
import com.zalberio.util.io.MIByteBuffer;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class DatFile extends FileAccess {
    
    private static final byte SPACE = (byte) 0x20;

    /**
     * Written on the last byte of the file after each append.
     */
    private static final byte EOF_MARKER = (byte) 0x1a;

    private static final byte HEADER_END = (byte) 0x0d;

    private static final byte NULL_BYTE = (byte) 0x00;
    
    /**
     * Set on byte 0 of a record by deleteRecord; writeValues writes SPACE there instead.
     */
    private static final byte DELETED_MARK = (byte) '*';
    
    private static final byte TYPE_NUMBER = (byte) 'N';
    
    private static final byte TYPE_CHAR = (byte) 'C';
    
    /**
     * Integer, small integer, float and date columns are all labelled 'C' in the descriptor even
     * though their bytes are binary. readHeader takes column types from the metadata, not from
     * this byte.
     */
    private static final byte TYPE_INT_CHAR = (byte) 'C';
    
    private static final byte TYPE_SHORT_CHAR = (byte) 'C';
    
    private static final byte TYPE_DOUBLE_CHAR = (byte) 'C';
    
    private static final byte TYPE_DATE_CHAR = (byte) 'C';
    
    private static final byte TYPE_LOGICAL = (byte) 'L';
    
    /**
     * readHeader accepts only version 3, and new files are written with it.
     */
    private int version = 0x03;

    /**
     * Counts every row appended, including those marked deleted; it is also stored at header
     * offset 4.
     */
    private int recordCount;

    /**
     * Bytes from the start of the file to the first record, including the 0x0d terminator: 32 + 32
     * per column + 1.
     */
    private short headerSize;

    /**
     * Bytes per record, counting the leading delete-flag byte.
     */
    private short recordSize;
    
    private ColumnDefinition[] columns = null;
    
    /**
     * Offset of each column from the start of a record. The first is 1 because byte 0 is the
     * delete flag.
     */
    private int[] columnOffsets;
    
    /**
     * Copy of the row last read by loadRecord; text, decimal and logical columns are decoded from
     * it.
     */
    private byte[] recordBuffer;
    
    /**
     * Row id held in recordBuffer, or -1 when nothing valid is cached.
     */
    private int bufferedRowId = -1;
    
    /**
     * Gives the stored byte width of the binary column types. Character and decimal columns reach
     * the default branch and throw, so their width must come from a precision array.
     */
    private static final byte typeWidth(final int type) {
        byte width = 0;
        
        switch (type) {
        case ColumnDefinition.TYPE_DATE: // date
            width = 4;
            break;
        case ColumnDefinition.TYPE_LOGICAL: // logical
            width = 1;
            break;
        case ColumnDefinition.TYPE_INT: // integer
            width = 4;
            break;
        case ColumnDefinition.TYPE_SMALLINT: // small integer
            width = 2;
            break;
        case ColumnDefinition.TYPE_FLOAT: // float
            width = 8;
            break;
        default:
            throw new TABRuntimeException("An unknown column type (" + type
                    + ") or unspecified precision encountered.");
        }
        return width;
    }

    /**
     * 
     * @param dat
     * @param mode
     * @param table
     * @throws FileNotFoundException
     * @throws IOException
     */
    public DatFile(final File dat, final int mode, final MITable table) throws FileNotFoundException,
            IOException {
        // Opens an existing file. readHeader must run before any record access because it sets the
        // sizes, offsets and columns.
        super(dat, mode, table);
        readHeader();
    }
    
    /**
     * 
     * @param inFile
     * @param table
     * @throws IOException
     */
    public DatFile(final DatFile inFile, final MITable table) throws IOException {
        // The layout is re-read by readHeader rather than copied from inFile's fields.
        super(inFile, table);
        readHeader();
    }
    
    /**
     * 
     * @param dat
     * @param mode
     * @param table
     * @param meta
     * @throws IOException
     * @throws FileNotFoundException
     */
    public DatFile(final File dat, final int mode, final MITable table,
            final TableDefinition meta) throws IOException,
            FileNotFoundException {
        super(dat, mode, table);
        this.version = 3;
        this.recordCount = 0;
        // Layout for a new file is only computed here and nothing is written; writeHeader puts it
        // on disk. recordBuffer stays null until loadRecord allocates it. Example: three columns
        // give a header of 32 + 96 + 1 = 129 bytes.
        this.headerSize = (short)(32 + (32 * meta.getColumnCount()) + 1);
        // Starts at 1 for the delete flag.
        this.recordSize = (short)1;
        this.columnOffsets = new int[meta.getColumnCount()];
        this.columns = new ColumnDefinition[meta.getColumnCount()];
        Iterator iter = meta.getColumnMetaDatas();
        int i = 0;
        int cbPrevSize = 0;
        int[] precision = null;
        // Each offset is the previous offset plus the previous width, and a precision array
        // overrides the fixed type width. Example: CHAR(10), INT, DATE give offsets 1, 11, 15 and
        // recordSize 1 + 10 + 4 + 4 = 19.
        while (iter.hasNext()) {
            columns[i] = (ColumnDefinition)iter.next();
            if (i == 0) {
                columnOffsets[0] = 1;
            } else {
                columnOffsets[i] = columnOffsets[i-1] + cbPrevSize;
            }
            
            precision = columns[i].getPrecision();
            if (precision != null) {
                cbPrevSize = precision[0];
            } else {
                cbPrevSize = typeWidth(columns[i].getType());
            }
            this.recordSize += cbPrevSize;
            i ++;
        }
    }
    
    /**
     * isDeleted runs first on purpose: through loadRecord it fills recordBuffer with this row,
     * which the text, decimal and logical branches read at the column offset. Binary columns are
     * read from the mapped buffer at recordStart plus the offset instead. The record's row id is
     * not set here.
     */
    public void getRecord(final int rowId,
            final Record record) throws IOException {
        record.setDeleted(isDeleted(rowId));
        final int recordStart = getOffset(rowId);
        Attribute attr = null;
        for (int i = 0; i < columns.length; i ++ ) {
            final ColumnDefinition column = columns[i];
            final int offset = this.columnOffsets[i];
            switch (column.getType()) {
            case ColumnDefinition.TYPE_CHAR: // character
            case ColumnDefinition.TYPE_DECIMAL: // decimal
                String text = null;
                if ((record.getMetaData() != null)
                        && (record.getMetaData().getCharSet() != null)) {
                    try {
						// Text is decoded in the table character set when there is one, otherwise
						// in the platform default. trim drops surrounding spaces and also the
						// zero-byte padding written by writeValues.
						text = new String(recordBuffer, offset, 
								column
								.getPrecision()[0], record.getMetaData().getCharSet().getJavaNIOEncoding()).trim();
					} catch (UnsupportedEncodingException ex) {
                        throw new RuntimeException(ex);
					}
                } else {
                    text = new String(recordBuffer, offset,
                            column
                                    .getPrecision()[0]).trim();
                }
                if (column.getType() == ColumnDefinition.TYPE_CHAR) {
                    attr = new Attribute(text);
                } else {
                    // An empty decimal field reads as 0.0; unparsable text is rethrown with the
                    // column, row and file named.
                    try {
                        if (text.length() > 0) {
                            attr = new Attribute(Double.parseDouble(text));
                        } else {
                            attr = new Attribute(0.d);
                        }
                    } catch (NumberFormatException nfe) {
                        throw new NumberFormatException(
                                "Error reading column " + column.getName()
                                        + " from record " + rowId + " in "
                                        + getFileName() + ".");
                    }
                }
                break;
            case ColumnDefinition.TYPE_INT: // integer
                attr = new Attribute(getBuffer().getInt(offset + recordStart));
                break;
            case ColumnDefinition.TYPE_SMALLINT: // small integer
                attr = new Attribute(getBuffer().getShort(offset + recordStart));
                break;
            case ColumnDefinition.TYPE_FLOAT: // float
                attr = new Attribute(getBuffer().getDouble(offset + recordStart));
                break;
            case ColumnDefinition.TYPE_DATE: // date
                // A date is stored as a 2-byte year, then one month byte and one day byte. A zero
                // in any of the three yields DATE_NULL_VALUE, matching the zeros writeValues
                // writes for null dates.
                getBuffer().position(offset + recordStart);
                {
                    int year = getBuffer().getShort();
                    int month = getBuffer().get();
                    int day = getBuffer().get();
                    if (year != 0 && month != 0 && day != 0) {
                        Calendar calendar = Calendar.getInstance();
                        //Set the time to 12:00 noon.
                        calendar.set(year, month - 1, day, 12, 0, 0);
                        attr = new Attribute(calendar.getTime());
                    } else {
                    	attr = new Attribute(Attribute.DATE_NULL_VALUE);
                    }
                }
                break;
            case ColumnDefinition.TYPE_LOGICAL: // logical
                {
                    final byte flag = recordBuffer[offset];
                    // Y, y, T, t or byte 1 read as true; anything else, including the 0 written
                    // for null, reads as false.
                    attr = new Attribute(flag == 'Y' || flag == 'y' || flag == 'T' || flag == 't' || flag == 1);
                }
                break;
            default:
                throw new TABRuntimeException("Unsupported data type ("
                        + column.getType() + ")");
            }
            try {
                // A setColumnValue failure is wrapped unchecked, since this method declares only
                // IOException.
                record.setColumnValue(column.getName(), attr);
            } catch (InvalidRecordException ire) {
                throw new RuntimeException(ire);
            }
        }        
    }

    /**
     * Encodes a record into a new buffer of one record's size.
     * @param rec
     * @return
     * @throws IOException
     */
    private ByteBuffer encodeRecord(final Record rec) throws IOException {
        final ByteBuffer strBuffer = ByteBuffer.allocate(recordSize);
        writeValues(strBuffer, rec);
        return strBuffer;
    }
    

    private void writeValues(ByteBuffer strBuffer, final Record rec) throws IOException {
        // Little-endian order applies to the binary columns. The first byte written marks the row
        // live, so an updateRecord on a deleted row also clears its mark.
        strBuffer.order(ByteOrder.LITTLE_ENDIAN);
        // write deleted
        strBuffer.put(SPACE);

        for (int i = 0; i < columns.length; i++) {
            final ColumnDefinition column = columns[i];
            final Attribute attr = 
                rec.getColumnValue(column.getName());
            switch (column.getType()) {
            case ColumnDefinition.TYPE_CHAR: // character
                // Text is cut to precision[0] bytes and the rest of the field filled with zero
                // bytes; a null value writes an all-zero field.
                final byte bb[] = new byte[column.getPrecision()[0]];
                byte sb[] = null;
                String attrStr = null;
                final TabCharSet charSet = rec.getMetaData().getCharSet();
                if ((attr != null) && (charSet != null)) {
					sb = attr.getString().getBytes(charSet.getJavaNIOEncoding());
                } else if ((attr != null)
                        && ((attrStr = attr.getString()) != null)) {
                    sb = attrStr.getBytes();
                } else {
                    sb = new byte[0];
                }
                //If the character set of the string isn't right this could have
                //more bytes than it had characters.
                System.arraycopy(sb, 0, bb, 0,
                        Math.min(sb.length, column.getPrecision()[0]));
                java.util.Arrays.fill(bb, Math.min(sb.length, column
                        .getPrecision()[0]), bb.length, NULL_BYTE);
                strBuffer.put(bb);
                break;
            case ColumnDefinition.TYPE_DECIMAL: // decimal
                // Decimals are rounded to precision[1] places, formatted US-style without grouping
                // and right-aligned with spaces in precision[0] bytes. Example: precision {8, 2}
                // and 3.14159 give round(314.159)/100 = 3.14, stored as "    3.14". A null value
                // writes 0, and a non-Number value fails the cast.
                final Number num = (attr == null || attr.get() == null) ? Integer.valueOf(0) : (Number)attr.get();
                final int length = column.getPrecision()[0];
                final int rightLen = column.getPrecision()[1];
                final double power = Math.pow(10, rightLen);
                double value = Math.round(num.doubleValue() * power) / (power);
                NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
                numberFormat.setMinimumFractionDigits(rightLen);
                numberFormat.setMaximumFractionDigits(rightLen);
                numberFormat.setGroupingUsed(false);
                String strValue = numberFormat.format(value);
                // When the text is too wide, the field is filled with nines instead, with a
                // leading '-' for negatives and the point at length - rightLen - 1. Example: {5,
                // 2} and 1234.5 format as "1234.50" (7 chars), so "99.99" is written; -1234.5
                // gives "-9.99".
                if (strValue.length() > length) {
                    char nines[] = new char[length];
                    java.util.Arrays.fill(nines, '9');
                    if (value < 0) {
                        nines[0] = '-';
                    }
                    if (rightLen > 0) {
                        nines[length - rightLen - 1] = '.';
                    }
                    strValue = new String(nines);
                }
                for (; strValue.length() < length; strValue = " " + strValue);
                strBuffer.put(strValue.getBytes("ASCII"));
                break;
            case ColumnDefinition.TYPE_INT: // integer
                // Null integer, small integer, float and logical values are written as zero.
                final int iv = (attr == null ? 0 : attr.getInt());
                strBuffer.putInt(iv);
                break;
            case ColumnDefinition.TYPE_SMALLINT: // small integer
                final short sv = (attr == null ? 0 : attr.getShort());
                strBuffer.putShort(sv);
                break;
            case ColumnDefinition.TYPE_FLOAT: // float
                final double dv = (attr == null ? 0 : attr.getDouble());
                strBuffer.putDouble(dv);
                break;
            case ColumnDefinition.TYPE_DATE: // date
                {
                    int year;
                    int month;
                    int day;
                    if (attr == null || attr.isNull()) {

                        year = 0;
                        month = 0;
                        day = 0;
                    } else {
                        // The deprecated Date getters use the default time zone, as does the
                        // Calendar that getRecord uses to read dates back.
                        Date date = attr.getDate();
                        year = date.getYear() + 1900;
                        month = date.getMonth() + 1;
                        day = date.getDate();
                    }
                    strBuffer.putShort((short) year);
                    strBuffer.put((byte) month);
                    strBuffer.put((byte) day);
                    break;
                }
            case ColumnDefinition.TYPE_LOGICAL: // logical
                {
                    final byte bv = (byte)(attr == null ? 0 : ((attr.getBoolean()) ? 0x01
                            : 0x00));
                    strBuffer.put(bv);
                    break;
                }
            default:
                throw new TABRuntimeException("Unsupported data type ("
                        + column.getType() + ")");
            }
        }
    }
    
    /**
     * Row ids are 1-based and assigned here by bumping recordCount, on both the record and its
     * geometry. The file grows by one record; the new row overwrites the old last byte and the end
     * marker moves to the new last byte. The file thus stays headerSize + recordCount * recordSize
     * + 1 bytes, and the mapping is forced after the count at offset 4 is updated.
     */
    public void addRecord(Record record) throws IOException {
        recordCount ++;
        record.setRowId(recordCount);
        if (record.getGeometry() != null) {
            record.getGeometry().setRowId(recordCount);
        }
        ByteBuffer buffer = encodeRecord(record);
        buffer.position(0);
        expandFile(recordSize, NULL_BYTE);
        final MIByteBuffer bb = getBuffer();
        bb.putInt(4, record.getRowId());  //record count
        bb.position(getOffset(record.getRowId()));
        writeBuffer(buffer);
        bb.put(bb.limit() - 1, EOF_MARKER);
        bb.force();
    }
    
    /**
     * Grows the file once for the whole list and reuses one record-sized buffer, resetting its
     * position before each encode and each write. The header count and end marker are written once
     * after the loop, and unlike addRecord nothing is forced.
     */
    public void addRecords(List records) throws IOException {
        super.expandFile(recordSize * records.size(), NULL_BYTE);
        final MIByteBuffer bb = getBuffer();
        ByteBuffer buffer = ByteBuffer.allocate(recordSize);
        for (int i = 0; i < records.size(); i ++) {
            Record record = (Record)records.get(i);
            recordCount ++;
            record.setRowId(recordCount);
            if (record.getGeometry() != null) {
                record.getGeometry().setRowId(recordCount);
            }
            buffer.position(0);
            writeValues(buffer, record);
            buffer.position(0);
            bb.position(getOffset(record.getRowId()));
            writeBuffer(buffer);
        }
        bb.putInt(4, recordCount);
        bb.put(bb.limit() - 1, EOF_MARKER);
    }

    /**
     * Overwrites the whole row at record.getRowId(), flag byte included, then invalidates the
     * cache so the next read sees the new bytes.
     */
    public void updateRecord(Record record) throws IOException {
        ByteBuffer buffer = encodeRecord(record);
        buffer.position(0);
        MIByteBuffer mibuffer = getBuffer();
        mibuffer.position(getOffset(record.getRowId()));
        writeBuffer(buffer);
        bufferedRowId = -1;
    }
    
    /**
     * Only the flag byte changes to '*'. Column bytes and recordCount stay, so the row still
     * counts and can still be read.
     */
    public void deleteRecord(int rowId) throws IOException {
        MIByteBuffer buffer = getBuffer();
        buffer.position(getOffset(rowId));
        buffer.put(DELETED_MARK);
        buffer.force();
        bufferedRowId = -1;
    }
    
    /**
     * Given a row id, this returns the byte offset for that row in the file.<p>
     * 
     * @param rowId
     * @return
     */
    public int getOffset(final int rowId) {
        // Example: headerSize 129, recordSize 19 and rowId 3 give 129 + 19 * 2 = 167. A rowId of 0
        // or less lands inside the header.
        return headerSize + (recordSize * (rowId - 1));
    }
    
    /**
     * Returns the number of records in this DAT file.
     * @return
     */
    public int getRecordCount() {
        return recordCount;
    }
    
    /**
     * Returns true if the indicated row has the delete mark set, 
     * false otherwise.
     * @param rowId
     * @return
     * @throws IOException
     */
    public boolean isDeleted(final int rowId) throws IOException {
        // Loads the row into recordBuffer as a side effect, which getRecord relies on.
        loadRecord(rowId);
        return (recordBuffer[0] == (byte)'*');
    }

    /**
     * 
     * @param i
     *            is the row id of the record to load from the buffer
     * @exception IOException
     *                thrown if some error occurs with the underlying i/o
     */
    protected void loadRecord(final int i) throws IOException {
        // Allocated here for files built by the new-table constructor, which does not allocate it.
        if (recordBuffer == null) {
            recordBuffer = new byte[recordSize];
        }
        if (i != bufferedRowId) {
            final MIByteBuffer bb = getBuffer();
            final int addr = getOffset(i);
            bb.position(addr);
            // A row past the end of the file raises EOFException instead of a partial read; the
            // buffer position has already moved.
            if (bb.remaining() < recordSize) {
                throw new EOFException(bb.remaining()
                        + " bytes remaining, need to read " + recordSize);
            }
            bb.get(recordBuffer);
            bufferedRowId = i;
        }
    }

    /**
     * Column sizes and offsets are rebuilt from the descriptors, but each column's definition is
     * taken by position from the table metadata, so descriptor order must match metadata order.
     */
    protected void readHeader() throws IOException {
        TabLog.getLog().debug("DATFile.readHeader()...");
        final MIByteBuffer buffer = getBuffer();
        buffer.rewind();
        /*
         * +0x00 DBF version +0x01-03 date the file was last edited
         * (YY,MM,DD) +0x04 number of records in the file +0x08 position of
         * first data record +0x0a length of one data record +0x0c-1F reserved
         */
        version = buffer.get();
        if (version != (byte) 0x03) {
            throw new TABRuntimeException("Unsupported dat file version ("
                    + version + ")" + " in " + getFileName()
                    + " (position: " + (buffer.position() - 1) + ").");
        }
        buffer.position(buffer.position() + 3);//Skip date of last edit.
        recordCount = buffer.getInt();
        headerSize = buffer.getShort();
        recordSize = buffer.getShort();
        // Guards the arithmetic below: a header under 33 bytes would give a negative column count.
        if (headerSize < 32 + 1 || recordSize < 1 || headerSize > getFileSize()) {
            throw new TABRuntimeException("Malformed DAT header in "
                    + getFileName() + " (header size: " + headerSize
                    + ", record size: " + recordSize + ").");
        }
        recordBuffer = new byte[recordSize];
        buffer.position(32);
        //make sure we stop before the header end marker
        int nColumns = (headerSize - (32 + 1)) / 32;
        columnOffsets = new int[nColumns];
        columns = new ColumnDefinition[nColumns];
        int cbPrevSize = 0;
        final byte[] bufName = new byte[11];
        TableDefinition def = getMetaData();
        // Each descriptor is 32 bytes: 11 name bytes, a type byte, 4 skipped, width, decimals and
        // 14 skipped. Name, type and decimals are only logged. Widths are read unsigned, so values
        // up to 255 survive the signed byte written by writeHeader.
        for (int i = 0; i < nColumns; i++) {
            buffer.get(bufName);
            final String name = new String(bufName).trim();
            final int type = MIByteBuffer.unsignByte(buffer.get());
            //skip the next 4 unused bytes.
            buffer.position(buffer.position() + 4);
            final int cbColumn = MIByteBuffer.unsignByte(buffer.get());
            final int cbDecimal = MIByteBuffer.unsignByte(buffer.get());
            //Now we know the width of cbPrevSize
            if (i == 0) {
                columnOffsets[0] = 1;
            } else {
                columnOffsets[i] = columnOffsets[i - 1] + cbPrevSize;
            }
            // Rejects a column whose bytes would run past the end of the record.
            if (columnOffsets[i] + cbColumn > recordSize) {
                throw new TABRuntimeException("Malformed DAT header in "
                        + getFileName() + " (column " + name
                        + " exceeds record size " + recordSize + ").");
            }
            columns[i] = def.getColumnMetaData(i);

            //skip over trailing 14 unused bytes.
            buffer.position(buffer.position() + 14);
            cbPrevSize = cbColumn;
            TabLog.getLog().debug("Column: " + name + "  Type: " + type
                    + "  Width: " + cbColumn + ", " + cbDecimal + "  Offset: "
                    + columnOffsets[i]);
        }
        // should be at end of header record.
        final byte term = buffer.get();
        // The byte right after the last descriptor must be the terminator, which confirms the
        // column count derived from headerSize.
        if (term != (byte) 0x0d) {
            throw new TABRuntimeException("Malformed DAT header");
        }
        TabLog.getLog().debug("Number of records: " + recordCount);
        TabLog.getLog().debug("Header size:       " + headerSize);
        TabLog.getLog().debug("Record size:       " + recordSize);
    }

    /**
     * Writes the in-memory layout at the start of the file. For an empty file it first reserves
     * headerSize + 1 bytes; the extra byte is where addRecord writes its first row before the end
     * marker moves on.
     */
    public void writeHeader() throws IOException {
        if (getFileSize() < headerSize) {
            super.expandFile(headerSize + 1, NULL_BYTE);
        }
        MIByteBuffer buffer = getBuffer();
        buffer.position(0);
        buffer.put((byte)version);
        // The three last-edit date bytes are skipped and keep whatever the file holds, zeros on a
        // new file.
        buffer.position(buffer.position() + 3);
        buffer.putInt(recordCount);
        buffer.putShort(headerSize);
        buffer.putShort(recordSize);
        //Pad the rest of the first 32 header bytes with zeros
        while (buffer.position() < 32) {
            buffer.put(NULL_BYTE);
        }
        // Each descriptor mirrors what readHeader parses: 11 name bytes, type, 4 zeros, width and
        // decimals, then 14 zeros, for 32 bytes in all.
        for (int i = 0; i < columns.length; i++) {
            final TabCharSet charSet = getMetaData().getCharSet();
            byte name[] = null;
            if ((charSet != null)) {
                name = columns[i].getName().getBytes(charSet.getJavaNIOEncoding());
            } else {
                name = columns[i].getName().getBytes();
            }
            //Column names can only be 10 chars long
            int j = 0;
            // With at most 10 name bytes kept, the 11-byte field always ends in at least one zero
            // byte.
            for (; j < name.length && j < 10; j ++) {
                buffer.put(name[j]);
            }
            for (; j < 11; j++) {
                buffer.put(NULL_BYTE);
            }
            switch (columns[i].getType()) {
            case ColumnDefinition.TYPE_CHAR: // character
                buffer.put(TYPE_CHAR);
                break;
            case ColumnDefinition.TYPE_DECIMAL: // decimal
                buffer.put(TYPE_NUMBER);
                break;
            case ColumnDefinition.TYPE_INT: // integer
                buffer.put(TYPE_INT_CHAR);
                break;
            case ColumnDefinition.TYPE_SMALLINT: // small integer
                buffer.put(TYPE_SHORT_CHAR);
                break;
            case ColumnDefinition.TYPE_FLOAT: // float
                buffer.put(TYPE_DOUBLE_CHAR);
                break;
            case ColumnDefinition.TYPE_DATE: // date
                buffer.put(TYPE_DATE_CHAR);
                break;
            case ColumnDefinition.TYPE_LOGICAL: // logical
                buffer.put(TYPE_LOGICAL);
                break;
            default:
                buffer.put(NULL_BYTE);
            }

            for (j = 0; j < 4; j ++) {
                buffer.put(NULL_BYTE);  //Unused
            }
            // write column width and field decimals
            if (columns[i].getPrecision() != null) {
                // Width and decimals are cast to byte; readHeader reads them back unsigned.
                buffer.put((byte) columns[i].getPrecision()[0]);
                if (columns[i].getPrecision().length > 1) {
                    buffer.put((byte) columns[i].getPrecision()[1]);
                } else {
                    buffer.put((byte) 0);
                }
            } else {
                // Binary columns without a precision array store their fixed width from typeWidth
                // and zero decimals.
                buffer.put(typeWidth(columns[i].getType()));
                buffer.put((byte) 0);
            }

            for (j = 0; j < 14; j ++) {
                buffer.put(NULL_BYTE);  //Unused
            }

        }
        // Ends the header at byte 32 + 32 * columns, the last byte counted in headerSize.
        buffer.put(HEADER_END);
    }
    
}
