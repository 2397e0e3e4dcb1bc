package com.zalberio.midev.raster.iso8211;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads an ISO 8211 file: the data descriptive record (DDR) that defines each field (its name,
 * subfield labels and formats), then the data records (DR) one after another.
 * <p>
 * A record starts with a 24-byte leader: record length (5 digits), the leader identifier at 6,
 * the field control length at 10 (DDR only), the base address of the field area at 12 (5 digits)
 * and the entry map at 20: sizes of the field length, field position and field tag. The directory
 * that follows lists tag, length and position of each field and ends with a field terminator.
 */
public class ISOFile
{
    /** Ends a field. */
    public static final byte FIELD_TERMINATOR = 0x1E;
    /** Ends a subfield of variable length. */
    public static final byte UNIT_TERMINATOR = 0x1F;

    private static final int LEADER_LENGTH = 24;

    private RandomAccessFile m_file;
    private final Map<String, ISOFieldDefinition> m_definitions = new HashMap<String, ISOFieldDefinition>();
    private ISODRRecord m_drRecord;

    public ISOFile()
    {
    }

    /**
     * Opens the file and reads its data descriptive record.
     */
    public void open(File file) throws IOException
    {
        m_file = new RandomAccessFile(file, "r");
        byte[] record = readRecord();
        if (record == null)
        {
            throw new IOException("Empty ISO 8211 file: " + file);
        }
        int fieldControlLength = ISOUtilities.parseInt(record, 10, 2);
        for (RawField field : directory(record))
        {
            // the field controls come first, then name, labels and formats, separated by unit
            // terminators
            String[] parts = new String(record, field.m_start + fieldControlLength,
                    field.m_length - fieldControlLength, StandardCharsets.ISO_8859_1).split("\u001F", -1);
            String labels = parts.length > 1 ? trimTerminator(parts[1]) : "";
            String formats = parts.length > 2 ? trimTerminator(parts[2]) : "";
            m_definitions.put(field.m_tag, new ISOFieldDefinition(field.m_tag, labels, formats));
        }
    }

    /**
     * Reads the next data record.
     *
     * @return false at the end of the file
     */
    public boolean readDRRecord() throws IOException
    {
        long recordStart = m_file.getFilePointer();
        byte[] record = readRecord();
        if (record == null)
        {
            return false;
        }
        ISODRRecord drr = new ISODRRecord();
        for (RawField field : directory(record))
        {
            ISOFieldDefinition definition = m_definitions.get(field.m_tag);
            int length = field.m_length;
            // the field terminator is not part of the data
            if (length > 0 && record[field.m_start + length - 1] == FIELD_TERMINATOR)
            {
                length--;
            }
            drr.addField(new ISOField(field.m_tag, definition, record, field.m_start, length, recordStart + field.m_start));
        }
        m_drRecord = drr;
        return true;
    }

    public ISODRRecord getDRRecord()
    {
        return m_drRecord;
    }

    public void close() throws IOException
    {
        if (m_file != null)
        {
            m_file.close();
        }
    }

    /** One directory entry, its field area start made absolute within the record. */
    private static final class RawField
    {
        private final String m_tag;
        private final int m_start;
        private final int m_length;

        private RawField(String tag, int start, int length)
        {
            m_tag = tag;
            m_start = start;
            m_length = length;
        }
    }

    private static RawField[] directory(byte[] record)
    {
        int baseAddress = ISOUtilities.parseInt(record, 12, 5);
        int sizeOfLength = ISOUtilities.parseInt(record[20]);
        int sizeOfPosition = ISOUtilities.parseInt(record[21]);
        int sizeOfTag = ISOUtilities.parseInt(record[23]);
        int entrySize = sizeOfTag + sizeOfLength + sizeOfPosition;
        int count = (baseAddress - 1 - LEADER_LENGTH) / entrySize;
        RawField[] fields = new RawField[count];
        for (int i = 0; i < count; i++)
        {
            int entry = LEADER_LENGTH + i * entrySize;
            String tag = new String(record, entry, sizeOfTag, StandardCharsets.ISO_8859_1);
            int length = ISOUtilities.parseInt(record, entry + sizeOfTag, sizeOfLength);
            int position = ISOUtilities.parseInt(record, entry + sizeOfTag + sizeOfLength, sizeOfPosition);
            fields[i] = new RawField(tag, baseAddress + position, length);
        }
        return fields;
    }

    /**
     * @return the next record, or null at the end of the file
     */
    private byte[] readRecord() throws IOException
    {
        byte[] leader = new byte[LEADER_LENGTH];
        int read = m_file.read(leader);
        if (read <= 0)
        {
            return null;
        }
        if (read < LEADER_LENGTH)
        {
            throw new EOFException("Truncated ISO 8211 record leader");
        }
        int recordLength = ISOUtilities.parseInt(leader, 0, 5);
        byte[] record = new byte[recordLength];
        System.arraycopy(leader, 0, record, 0, LEADER_LENGTH);
        m_file.readFully(record, LEADER_LENGTH, recordLength - LEADER_LENGTH);
        return record;
    }

    private static String trimTerminator(String s)
    {
        int end = s.indexOf(FIELD_TERMINATOR);
        return end < 0 ? s : s.substring(0, end);
    }
}
