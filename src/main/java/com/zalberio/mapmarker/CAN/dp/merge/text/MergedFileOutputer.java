/*
 * Writes the merge results to a binary file headed by a 4-byte street count. The constructor
 * writes a zero placeholder, and output appends the streets and no-match streets of each result
 * while counting them. close must be called last: it flushes and closes the stream, then reopens
 * the file to overwrite the placeholder with the real count.
 */
package com.zalberio.mapmarker.CAN.dp.merge.text;

import com.zalberio.mapmarker.CAN.dp.merge.IMergeOutputRecordOutputer;
import com.zalberio.mapmarker.CAN.dp.merge.MergeOutputRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Collection;
import java.util.Iterator;

/**
 * Writes every street of the merge results, merged or not, to the merged street file that
 * MergedStreetDataHandler reads: the number of streets, then the StreetDataSourceRecords.
 */
public class MergedFileOutputer implements IMergeOutputRecordOutputer
{
    private String m_fileName;
    private DataOutputStream m_out;
    private int m_count;

    public MergedFileOutputer(String fileName) throws DataSourceException
    {
        m_fileName = fileName;
        try
        {
            m_out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(fileName)));
            // Placeholder count, replaced in close. A file that is never closed keeps 0 here, so a
            // reader yields no streets from it.
            m_out.writeInt(0);
        }
        catch (IOException e)
        {
            throw new DataSourceException("Unable to create the merged street file " + fileName, e);
        }
    }

    public void output(MergeOutputRecord record) throws DataSourceException
    {
        if (record == null)
            return;
        write(record.getStreets());
        write(record.getNoMatchStreets());
    }

    private void write(Collection streets) throws DataSourceException
    {
        if (streets == null)
            return;
        try
        {
            // The count rises once per record written, so it covers both the merged or unmerged
            // streets and the no-match streets.
            for (Iterator it = streets.iterator(); it.hasNext(); m_count++)
                ((StreetDataSourceRecord) it.next()).write(m_out);
        }
        catch (IOException e)
        {
            throw new DataSourceException("Unable to write the merged street file " + m_fileName, e);
        }
    }

    /**
     * Closes the file and writes the number of streets at its start.
     */
    public void close() throws DataSourceException
    {
        try
        {
            // Closing first flushes the buffered records to the file. Writing the count at the
            // start of the reopened file then replaces only its first four bytes.
            m_out.close();
            try (RandomAccessFile file = new RandomAccessFile(m_fileName, "rw"))
            {
                file.writeInt(m_count);
            }
        }
        catch (IOException e)
        {
            throw new DataSourceException("Unable to close the merged street file " + m_fileName, e);
        }
    }
}
