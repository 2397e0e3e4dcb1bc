package com.zalberio.mapmarker.USA.dp.DBQ;

import com.zalberio.mapmarker.USA.dp.DBQ.io.DBQLittleEndianRandomAccessFile;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.utils.IntObjMap;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Encapsulates the record structure and behavior of the LastLine.mmp file.
 */
public class DBQLastLineFile
{
    /** The LastLine file magic number */
    private final static int CITY_LINE_MAGIC = 0x4571;

    /** The LastLine file version number */
    private final static int CITY_LINE_VERSION = 0x0400;

    /** The bytes required to store a single record */
    private final static int LAST_LINE_REC_SIZE = 33;

    // Record structure lengths
    private final static int CITY_NAME_LEN = 28;

    /**
     * Each decoded string starts with this many state characters, ahead of the city name or
     * abbreviation.
     */
    private final static int STATE_NAME_LEN = 2;

    private final static int CITY_ABBR_LEN = 13;

    /** Compressed size = 20 bytes */
    private final static int COMPRESSED_CITY_NAME_LEN = 20;

    /** Compressed size = 13 bytes */
    private final static int COMPRESSED_CITY_ABBR_LEN = 13;

    /** The <code>java.io.RandomAccessFile</code> for LastLine.mmp */
    private DBQLittleEndianRandomAccessFile m_file;

    /** The first two bytes of the file */
    private int m_magic;

    /** The file version */
    private int m_version;

    /** The offset of the first record */
    private long m_offset;

    /** The number of records */
    private int m_recordCount;

    /** Contains one <code>DBQLastLineRecord</code> for each record in the file */
    private IntObjMap m_records;

    /**
     * <code>DBQLastLineFile</code> convenience constructor
     * @param dbqPath the path of the DBQ installation
     * @param dbqRelease the DBQ release version
     * @param filename the name of the LastLine file
     * @throws IOException if the file cannot be opened
     */
    public DBQLastLineFile(String dbqPath, String dbqRelease, String filename) throws IOException
    {
        // Opens the file read-only. Nothing is read until init runs.
        this(new DBQLittleEndianRandomAccessFile(new RandomAccessFile(StringUtilities.appendToPath(dbqPath, dbqRelease, filename), "r")));
    }

    /**
     * Constructor
     * @param lastLineFile the <code>DBQLittleEndianRandomAccessFile</code> for LastLine.mmp
     */
    private DBQLastLineFile(DBQLittleEndianRandomAccessFile lastLineFile)
    {
        m_file = lastLineFile;
        // Records are keyed 0-based, and getRecordAt converts from a 1-based index.
        m_records = new IntObjMap();
    }


    /**
     * Initialize the <code>DBQLastLineFile</code>; load all municipality records into memory.
     * @throws IOException if there was a problem reading the <code>DBQLastLineFile</code>
     * @throws DataSourceException if LastLine.mmp <br/>
     * does not match the rules for data integrity checking.
     */
    public void init() throws IOException, DataSourceException
    {
        try
        {
        //read the magic bytes (first two);
        m_magic = m_file.readUnsignedShort();

        //read the version no (next two bytes)
        m_version = m_file.readUnsignedShort();

        // check for correct magic number
        if (m_magic != CITY_LINE_MAGIC)
            throw new DBQDataSourceException(DBQDataSourceException.BAD_CITYLINE_MAGIC);

        // check for correct version number
        if (m_version != CITY_LINE_VERSION)
            throw new DBQDataSourceException(DBQDataSourceException.BAD_CITYLINE_VERSION);

        m_file.skipBytes(IDBQConstants.DBQ_COPYRIGHT_LENGTH);

        // Byte offset of the first record, read as unsigned 16-bit.
        m_offset = m_file.readUnsignedShort();

        // the records fill the rest of the file after the offset
        m_recordCount = (int)((m_file.length() - m_offset) / LAST_LINE_REC_SIZE);

        DBQLastLineRecord l_record;

        // Each record is a 20-byte compressed city field plus a 13-byte abbreviation field, 33
        // bytes in all. Example: a 3324-byte file with offset 24 holds 3300 / 33 = 100 records.
        for (int i = 0; i < m_recordCount; i++)
        {
            // An EOFException is logged and the loop continues, leaving that index without an
            // entry. Any other IOException ends init.
            try
            {
                l_record = readNextLastLineRecord();
                m_records.put(i, l_record);

            }
            catch (EOFException e)
            {
                DataCreationLogger.getLogger().logError("Error reading record # " + i + " from cityline file.");
            }
        }

        }
        finally
        {
            // Closed after loading or on failure. Later lookups use only m_records, so init must run exactly once.
            m_file.close();
        }
    }

    /**
     * Return the <code>DBQLastLineRecord</code> at the passed <code>1-based</code> index.
     * @param i the 1-based index
     * @return the <code>DBQLastLineRecord</code>
     */
    public DBQLastLineRecord getRecordAt(int i)
    {
        // Example: getRecordAt(1) returns the record stored under key 0.
        return (DBQLastLineRecord)m_records.get(i - 1);
    }

    /**
     * Delete any loaded records from memory.
     * @throws IOException if there was a problem closing the file.
     */
    public void close() throws IOException
    {
        // Only releases the records, because init has already closed the file.
        m_records = null;
    }

    /**
     * Read a single lastline record from the file.
     * @return a <code>DBQLastLineRecord</code>
     */
    private DBQLastLineRecord readNextLastLineRecord() throws IOException
    {
        long l_diff;
        DBQLastLineRecord l_rec = new DBQLastLineRecord();
        // Position before the city field, used to measure how many bytes the decoder consumed.
        long l_ptrCount = m_file.getFilePointer();

        String l_cityAndState;

        // Passes 2 + 28 + 1 = 31 as the length. The decoded text is the state followed by the city
        // name.
        l_cityAndState = DBQCompressedStringReader.read(m_file, STATE_NAME_LEN + CITY_NAME_LEN + 1);

        // The decoded string must hold at least 2 characters, or substring throws
        // StringIndexOutOfBoundsException.
        l_rec.setState(l_cityAndState.substring(0, STATE_NAME_LEN));
        l_rec.setCityName(l_cityAndState.substring(STATE_NAME_LEN));

        l_diff = m_file.getFilePointer();
        // Skips the unconsumed rest of the 20-byte city field so the next read starts on the
        // abbreviation. Example: 14 bytes consumed means 6 are skipped.
        m_file.skipBytes((int) (COMPRESSED_CITY_NAME_LEN - (l_diff - l_ptrCount)));
        l_ptrCount = m_file.getFilePointer();
        // The abbreviation also carries the 2-character state prefix, so the length passed is 2 +
        // 13 + 1 = 16.
        l_cityAndState = DBQCompressedStringReader.read(m_file, STATE_NAME_LEN + CITY_ABBR_LEN + 1);

        // A string of 2 characters or fewer holds only the state, and the abbreviation stays null.
        if ((l_cityAndState != null) && (l_cityAndState.length() > 2))
            l_rec.setCityAbbr(l_cityAndState.substring(STATE_NAME_LEN));

        l_diff = m_file.getFilePointer();
        // Aligns to the end of the 13-byte field, so the next record starts 33 bytes after this
        // one.
        m_file.skipBytes((int) (COMPRESSED_CITY_ABBR_LEN - (l_diff - l_ptrCount)));

        return l_rec;
    }


}
