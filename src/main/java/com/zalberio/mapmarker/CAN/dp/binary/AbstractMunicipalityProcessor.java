/*
 * Builds the municipality data and index files from two record sources. Address lookup records and
 * then text lookup records become MMJMunicipalityRecord objects, gathered in a HashSet so that
 * records equal under their equals and hashCode are kept once. Each gathered record gets its
 * alternate names and is written to the municip jdr data file, and its key and data offset are
 * appended to the municip tdx file. After both streams close, that temporary index is converted to
 * municip jdx. Subclasses supply only the mapping from a source record to standard elements.
 */
package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.CAN.dp.CANPost.AccentsLookup;
import com.zalberio.mapmarker.CAN.dp.CANPost.IMunicipalityCrossReferenceRecord;
import com.zalberio.mapmarker.CAN.dp.CANPost.MunicipalityLookup;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStandardElements;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexFileConvertor;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.utils.RandomAccessDataStream;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class AbstractMunicipalityProcessor {
    private String m_outputPath;
    private IDataSource m_addressLookupSource;
    private IDataSource m_textLookupSource;
    private AccentsLookup m_accentsLookup;
    private MunicipalityLookup m_municipalityLookup;
    private RandomAccessDataStream m_dataStream;
    private DataOutputStream m_indexStream;
    /**
     * Counts records written; used only for the status log.
     */
    private int m_recordCount;
    /**
     * Counts records for which the municipality lookup returned a non-null alternates collection.
     */
    private int m_recordsWithAlternatesCount;

    protected AbstractMunicipalityProcessor(String outputPath, IDataSource addressLookupSource, IDataSource textLookupSource, AccentsLookup accentsLookup, MunicipalityLookup municipalityLookup) {
        m_outputPath = outputPath;
        m_addressLookupSource = addressLookupSource;
        m_textLookupSource = textLookupSource;
        m_accentsLookup = accentsLookup;
        m_municipalityLookup = municipalityLookup;
    }

    /**
     * Order matters. Both sources are read fully before any output file is created, and index()
     * runs only after both streams are closed, because the convertor reads the finished tdx file.
     * A failure while writing still closes both streams.
     */
    public void process()
    throws DataCreationException {
        // HashSet iteration order is unspecified, so records reach the data file in no defined
        // order.
        Set municipalities = new HashSet();
        try {
            DataCreationLogger.getLogger().logStatus("Processing " + m_addressLookupSource.getRecordCount() + " address records");
            IDataSourceRecordObjects addressObjects;
            while ((addressObjects = m_addressLookupSource.getNextDataSourceRecordObjects()) != null) {
                IStandardElements elements = getStandardElements(addressObjects);
                MMJMunicipalityRecord record = buildMunicipalityRecord(elements);
                municipalities.add(record);
            }
        } catch (DataSourceException DSEx) {
            throw new DataCreationException(DataCreationException.LOCAL_BASE, "Unable to access address lookup", DSEx);
        }
        try {
            DataCreationLogger.getLogger().logStatus("Processing " + m_textLookupSource.getRecordCount() + " text lookup records");
            IDataSourceRecordObjects textObjects;
            while ((textObjects = m_textLookupSource.getNextDataSourceRecordObjects()) != null) {
                IStandardElements elements = getStandardElements(textObjects);
                MMJMunicipalityRecord record = buildMunicipalityRecord(elements);
                municipalities.add(record);
            }
        } catch (DataSourceException DSEx) {
            throw new DataCreationException(DataCreationException.LOCAL_BASE, "Unable to access text lookup", DSEx);
        }
        // Held outside the try so that an index close failure can be raised after the finally
        // block. This only happens when the writing itself succeeded, otherwise the earlier
        // exception propagates instead.
        IOException indexCloseError = null;
        try {
            try {
                DataCreationLogger.getLogger().logStatus("creating output files");
                createOutputFiles();
            } catch (IOException IOEx) {
                throw new DataCreationException(DataCreationException.LOCAL_BASE, "Unable to create output municipalities files", IOEx);
            }
            DataCreationLogger.getLogger().logStatus("process records");
            Iterator iterator = municipalities.iterator();
            while (iterator.hasNext()) {
                MMJMunicipalityRecord record = (MMJMunicipalityRecord)iterator.next();
                m_recordCount++;
                addAlternates(record);
                output(record);
            }
            DataCreationLogger.getLogger().logStatus(m_recordCount + " records processed");
            DataCreationLogger.getLogger().logStatus(m_recordsWithAlternatesCount + " had alternates");
        } finally {
            if (m_dataStream != null) {
                // A data stream close failure is ignored, unlike an index stream close failure.
                try{ m_dataStream.close(); } catch (Throwable t) {}
            }
            if (m_indexStream != null) {
                try { m_indexStream.close(); } catch (IOException IOEx) { indexCloseError = IOEx; } catch (Throwable t){}
            }
        }
        if (indexCloseError != null) {
            throw new DataCreationException(DataCreationException.LOCAL_BASE, "Unable to close output municipalities index file", indexCloseError);
        }
        // Reached only when every record was written and the index stream closed without error.
        index();
    }

    protected abstract IStandardElements getStandardElements(IDataSourceRecordObjects recordObjects);

    /**
     * The accented name is looked up only when the accent indicator is set; otherwise it stays
     * null and makeKey falls back to the plain name.
     */
    private MMJMunicipalityRecord buildMunicipalityRecord(IStandardElements elements) {
        String municipalityWithAccents =
                (elements.getMunicipalityNameAccentIndicator() ? m_accentsLookup.get(elements.getMunicipalityName())
                        : null);
        return new MMJMunicipalityRecord(
                elements.getProvinceCode(),
                elements.getMunicipalityName(),
                municipalityWithAccents);
    }

    private void addAlternates(MMJMunicipalityRecord record) {
        // A null result means no alternates: the record is left unchanged and is not counted.
        Collection alternates = m_municipalityLookup.getAlternates(record.getProvince(), record.getMunicipality());
        if (alternates != null) {
            m_recordsWithAlternatesCount++;
            Iterator iterator = alternates.iterator();
            while (iterator.hasNext()) {
                record.addAlternate(new MMJAlternateItem((IMunicipalityCrossReferenceRecord)iterator.next()));
            }
        }
    }

    private void createOutputFiles()
    throws IOException {
        m_dataStream = new RandomAccessDataStream(new File(StringUtilities.appendToPath(m_outputPath, "municip", "jdr")));
        m_indexStream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(new File(StringUtilities.appendToPath(m_outputPath, "municip", "tdx")))));
    }

    /**
     * The data position is read before the record is written, so each index entry points at the
     * start of its record. Each entry is the key followed by an 8-byte long offset.
     */
    private void output(MMJMunicipalityRecord record)
    throws DataCreationException {
        try {
            long offset = m_dataStream.getFilePointer();
            MapMarkerIndexKey key = makeKey(record);
            key.write(m_indexStream);
            m_indexStream.writeLong(offset);
            write(record);
        } catch (IOException IOEx) {
            throw new DataCreationException(DataCreationException.LOCAL_BASE, "Unable to write output", IOEx);
        }
    }

    /**
     * The key is the province code followed by the accented name when one exists, else the plain
     * name. For example, province ON and municipality Ottawa with no accented form give the key
     * ONOttawa.
     */
    private MapMarkerIndexKey makeKey(MMJMunicipalityRecord record) {
        String keyString;
        if (record.getMunicipalityWithAccents() != null) {
            keyString = record.getMunicipalityWithAccents();
        } else {
            keyString = record.getMunicipality();
        }
        return new MiStringIndexKey(record.getProvince() + keyString);
    }

    private void write(MMJMunicipalityRecord record)
    throws IOException {
        record.write(m_dataStream, null);
    }

    /**
     * Reads the temporary municip tdx index and writes the final municip jdx index using the
     * string-key convertor.
     */
    private void index()
    throws DataCreationException {
        MiStringIndexFileConvertor convertor = new MiStringIndexFileConvertor(
                StringUtilities.appendToPath(m_outputPath, "municip", "tdx"),
                StringUtilities.appendToPath(m_outputPath, "municip", "jdx")
        );
        convertor.convert();
        DataCreationLogger.getLogger().logStatus("Index file converted");
    }
}
