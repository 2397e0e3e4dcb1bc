/*
 * Supplies merged Canadian streets to the street data pipeline. When the properties name a
 * combined postal file, openDataSourceAccess first runs the whole merge: it loads the postal
 * records into memory, reads streets from the database, merges each street and writes the merged
 * file. It then opens that file with MergedStreetDataSource, which yields each decoded street
 * wrapped in MergedRecordObjects; makeDataSourceRecord unwraps it again. The merged file name must
 * be set in either case.
 */
package com.zalberio.mapmarker.CAN.dp.merge.text;

import com.zalberio.mapmarker.CAN.dp.CANPost.AccentsLookup;
import com.zalberio.mapmarker.CAN.dp.merge.IMergeSource;
import com.zalberio.mapmarker.CAN.dp.merge.InputRecordMerger;
import com.zalberio.mapmarker.CAN.dp.merge.postgresql.CAN_PostgreSQLStreetMergeHandler;
import com.zalberio.mapmarker.CAN.dp.text.CAN_TextDataSource;
import com.zalberio.mapmarker.common.dp.AbstractStreetDataHandler;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.InMemoryTempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLDataHandler;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLDataSource;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Street data handler of the merged CAN data. Its source is the merged street file named by the
 * processing property street_mergedFile: the StreetDataSourceRecords that the merge wrote, one
 * after another, each converted by the merged street convertor. When a combined file is named
 * (merge_combinedFile), the merge runs first and writes that file.
 */
public class MergedStreetDataHandler extends AbstractStreetDataHandler
{
    private static final String MERGED_FILE_KEY = "street_mergedFile";
    private static final String COMBINED_FILE_KEY = "merge_combinedFile";
    private static final String PROVINCE_KEY = "merge_province";

    public MergedStreetDataHandler(IDataSourceRecordConvertor convertor, IIntermediateDataHandler intermediateHandler)
    {
        super(new MergedStreetDataSource(), convertor, intermediateHandler, null, new MMJSegmentComparer(),
              new InMemoryTempDataRecordHandler());
    }

    protected void openDataSourceAccess() throws DataSourceException
    {
        Properties properties = getDataProperties();
        // Without merge_combinedFile no merge runs, and the merged file must already exist from an
        // earlier run.
        if (properties.getProperty(COMBINED_FILE_KEY) != null)
            merge(properties);
        getDataSourceAccess().open(new String[] { properties.getProperty(MERGED_FILE_KEY) });
    }

    /**
     * Merges the streets of the PostgreSQL street table (selectStatement) of the province
     * merge_province with the postal records of the combined file merge_combinedFile into the
     * merged street file.
     */
    private static void merge(Properties properties) throws DataSourceException
    {
        CAN_TextDataSource combined = new CAN_TextDataSource();
        // CANPostMergeSource reads the whole combined file in its constructor, which is why the
        // file can be closed right after.
        combined.open(new String[] { properties.getProperty(COMBINED_FILE_KEY) });
        IMergeSource postalRecords = new CANPostMergeSource(combined);
        combined.close();
        IDataSource streets = new PostgreSQLDataSource(properties);
        PostgreSQLDataHandler.openDataSource(streets, properties);
        try
        {
            // The outputer is closed in a finally block, so the street count is written to the
            // file header even if the merge throws. The street source is closed afterwards in the
            // outer block.
            MergedFileOutputer outputer = new MergedFileOutputer(properties.getProperty(MERGED_FILE_KEY));
            try
            {
                new CAN_PostgreSQLStreetMergeHandler(streets, new MergeInputRecordBuilder(),
                    new InputRecordMerger(properties.getProperty(PROVINCE_KEY), postalRecords,
                        new PostalRangeMerger(new AccentsLookup()), new PostalSideFilter()), outputer).merge();
            }
            finally
            {
                outputer.close();
            }
        }
        finally
        {
            streets.close();
        }
    }

    protected IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects dataSourceRecordObjects)
    {
        // The cast expects the objects made by MergedStreetDataSource; the street inside is
        // already decoded and is returned as is.
        return ((MergedRecordObjects) dataSourceRecordObjects).m_street;
    }

    /**
     * Carries an already decoded street through the IDataSourceRecordObjects interface.
     */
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
                // The first four bytes hold the street count written by MergedFileOutputer.close;
                // reading stops after that many records.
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
            // Ends the stream once the header count is reached. A file shorter than its count ends
            // early through the EOFException below instead of failing.
            if (m_read == m_count)
                return null;
            try
            {
                StreetDataSourceRecord street = new StreetDataSourceRecord();
                street.read(m_input);
                // A record is counted only after a full read, so a record cut off by the end of
                // the file is neither counted nor returned.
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
                // The null check lets close be called before open, or twice.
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
            // The header count, which can exceed the number of records actually read if the file
            // ends early.
            return m_count;
        }
    }
}
