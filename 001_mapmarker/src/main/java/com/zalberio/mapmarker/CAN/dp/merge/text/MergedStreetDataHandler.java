package com.zalberio.mapmarker.CAN.dp.merge.text;

import com.zalberio.mapmarker.common.dp.AbstractStreetDataHandler;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.InMemoryTempDataRecordHandler;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Street data handler of the merged CAN data. Its source is the merged street file named by the
 * processing property street_mergedFile: the StreetDataSourceRecords that the merge wrote, one
 * after another, each converted by the merged street convertor.
 */
public class MergedStreetDataHandler extends AbstractStreetDataHandler
{
    private static final String MERGED_FILE_KEY = "street_mergedFile";

    public MergedStreetDataHandler(IDataSourceRecordConvertor convertor, IIntermediateDataHandler intermediateHandler)
    {
        super(new MergedStreetDataSource(), convertor, intermediateHandler, null, new MMJSegmentComparer(),
              new InMemoryTempDataRecordHandler());
    }

    protected void openDataSourceAccess() throws DataSourceException
    {
        getDataSourceAccess().open(new String[] { getDataProperties().getProperty(MERGED_FILE_KEY) });
    }

    protected IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects dataSourceRecordObjects)
    {
        return ((MergedRecordObjects) dataSourceRecordObjects).m_street;
    }

    private static class MergedRecordObjects implements IDataSourceRecordObjects
    {
        private final StreetDataSourceRecord m_street;

        MergedRecordObjects(StreetDataSourceRecord street)
        {
            m_street = street;
        }
    }

    /**
     * Reads the merged street file: the record count, then the records.
     */
    private static class MergedStreetDataSource implements IDataSource
    {
        private DataInputStream m_input;
        private int m_count;
        private int m_read;

        public void open(String[] args) throws DataSourceException
        {
            try
            {
                m_input = new DataInputStream(new BufferedInputStream(new FileInputStream(args[0])));
                m_count = m_input.readInt();
                m_read = 0;
            }
            catch (IOException e)
            {
                throw new DataSourceException("Unable to open the merged street file " + args[0], e);
            }
        }

        public IDataSourceRecordObjects getNextDataSourceRecordObjects() throws DataSourceException
        {
            if (m_read == m_count)
                return null;
            try
            {
                StreetDataSourceRecord street = new StreetDataSourceRecord();
                street.read(m_input);
                m_read++;
                return new MergedRecordObjects(street);
            }
            catch (EOFException e)
            {
                return null;
            }
            catch (IOException e)
            {
                throw new DataSourceException("Unable to read the merged street file", e);
            }
        }

        public void close() throws DataSourceException
        {
            try
            {
                if (m_input != null)
                    m_input.close();
                m_input = null;
            }
            catch (IOException e)
            {
                throw new DataSourceException("Unable to close the merged street file", e);
            }
        }

        public int getRecordCount()
        {
            return m_count;
        }
    }
}
