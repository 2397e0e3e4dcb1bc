package com.zalberio.mapmarker.USA.dp.DBQ;

import com.zalberio.mapmarker.USA.dp.DBQ.io.DBQLittleEndianRandomAccessFile;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.utils.IntObjMap;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Encapsulates the record structure and behavior of the Finance.mmp file.
 */
public class DBQFinanceFile
{
    /** The finance file magic number */
    private final static int FINANCE_MAGIC = 0x5157;
    /** The bytes required to store a line of finance data */
    private final static int SIZE_OF_FIN_REC = 24;

    /**
     * Number of characters in the finance number at the start of each 24-byte record.
     */
    private final static int FINANCE_NUMBER_LENGTH = 6;

    /** The <code>java.io.RandomAccessFile</code> for Finance.mmp */
    private DBQLittleEndianRandomAccessFile m_file;

    /** The magic number at the start of the file */
    private int m_magic;

    /** The file version */
    private int m_version;

    /** The offset of the first record */
    private int m_offset;

    /** The number of records */
    private int m_recordCount;

    /** Contains one <code>DBQFinanceRecord</code> for each record in the file */
    private IntObjMap m_records;


    /**
     * <code>DBQFinanceFile</code> convenience constructor
     * @param dbqPath the path of the DBQ installation
     * @param dbqRelease the DBQ release version
     * @param filename the name of the Finance file
     * @throws IOException if the file cannot be opened
     */
    public DBQFinanceFile(String dbqPath, String dbqRelease, String filename) throws IOException
    {
        // Opens the file read-only. Nothing is read until init runs.
        this(new DBQLittleEndianRandomAccessFile(new RandomAccessFile(StringUtilities.appendToPath(dbqPath, dbqRelease, filename), "r")));
    }

    /**
     * Constructor
     * @param financeFile the open random access file.
     */
    private DBQFinanceFile(DBQLittleEndianRandomAccessFile financeFile)
    {
        m_file = financeFile;
        // Records are keyed by their 0-based position in the file.
        m_records = new IntObjMap();
    }

    /**
     * Initialize the <code>DBQFinanceFile</code>; load all municipality records into memory.
     * @throws IOException if there was a problem reading the <code>DBQFinanceFile</code>
     * @throws DataSourceException if finance.mmp <br/>
     * does not match the rules for data integrity checking.
     */
    public void init() throws IOException, DataSourceException
    {
        try
        {
        //read the magic number
        m_magic = m_file.readInt();

        //read the version no (next two bytes)
        m_version = m_file.readUnsignedShort();

        // check for correct magic number
        if (m_magic != FINANCE_MAGIC)
            throw new DBQDataSourceException(DBQDataSourceException.BAD_FINANCE_MAGIC);

        // check for the minimum supported version
        if (m_version < 0x206)
            throw new DBQDataSourceException(DBQDataSourceException.BAD_FINANCE_VERSION);

        m_file.skipBytes(IDBQConstants.DBQ_COPYRIGHT_LENGTH);

        // Byte offset of the first record from the start of the file. It is read as unsigned
        // 16-bit, so it is at most 65535.
        m_offset = m_file.readUnsignedShort();

        // the records fill the rest of the file after the offset
        m_recordCount = ((int)m_file.length() - m_offset) / SIZE_OF_FIN_REC;

        DBQFinanceRecord l_record;

        // Example: a 2424-byte file with offset 24 holds (2424 - 24) / 24 = 100 records. Integer
        // division drops any trailing partial record.
        for (int i = 0; i < m_recordCount; i++)
        {
            l_record = readNextFinanceRecord();
            m_records.put(i, l_record);
        }

        }
        finally
        {
            // The file is closed whether or not every record is loaded. Later lookups use only
            // m_records, so init must run exactly once.
            m_file.close();
        }
    }

    /**
     * Return the number of records in this file
     * @return the number of records in this file
     */
    public int getRecordCount()
    {
        return m_recordCount;
    }

     /**
     * Return the <code>DBQFinanceRecord</code> at the passed <code>0-based</code> index.
     * @param i the 0-based index
     * @return the <code>DBQFinanceRecord</code>
     */
    public DBQFinanceRecord getRecordAt(int i)
    {
        // Valid indices run from 0 to getRecordCount() - 1. After close the map is null.
        return (DBQFinanceRecord)m_records.get(i);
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
     * Read a single finance record from the file.
     * @return a <code>DBQFinanceRecord</code>
     */
    private DBQFinanceRecord readNextFinanceRecord() throws IOException
    {
        DBQFinanceRecord l_rec = new DBQFinanceRecord();

        // Layout is 6 characters, 2 skipped bytes, then four 4-byte ints. That totals 24 bytes,
        // which must stay equal to SIZE_OF_FIN_REC.
        l_rec.setFinanceNumber(m_file.readFullString(FINANCE_NUMBER_LENGTH));

        //skip unknown 2 bytes
        m_file.skipBytes(2);
        l_rec.setPlaceBegin(m_file.readInt());
        l_rec.setPlaceEnd(m_file.readInt());
        l_rec.setStreetBeg(m_file.readInt());
        l_rec.setStreetEnd(m_file.readInt());

        return l_rec;
    }

}
