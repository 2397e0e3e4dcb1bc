/*
 * Drives the building of binary data files from five input data sets: street, postinfo, geoinfo,
 * post2sac and geo2sac. Each set is handled in order: initialize stores the process properties, a
 * preProcess method opens and prepares that set's handler, and a process method gives the work to
 * the MMJDataWriter, which holds this provider, then closes the handler. The getNext methods read
 * records from the handlers, and for street, postinfo and geoinfo they turn the records into items
 * with the builder and the metadata that subclasses supply. Alternate street index files are
 * opened once per file name and kept in a cache until closeAllAternateIndexes.
 */
package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataHandler;
import com.zalberio.mapmarker.common.dp.PhaseProgressBounds;
import com.zalberio.mapmarker.common.dp.PhaseProgressBoundsProvider;
import com.zalberio.mapmarker.common.dp.ProgressBarUpdaterProvider;
import com.zalberio.mapmarker.common.dp.UserCancelledRuntimeException;
import com.zalberio.mapmarker.common.dp.binary.index.BrowseInputIndexFileHelper;
import com.zalberio.mapmarker.common.dp.binary.index.BrowseMultiValueNIOMultiLevelInnerIndexHelper;
import com.zalberio.mapmarker.common.dp.binary.index.GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.common.dp.binary.index.IFileInnerIndexConvertor;
import com.zalberio.mapmarker.common.dp.binary.index.IndexFileConvertor;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MiSoundexMultiValueIndexFileConvertor;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexFileConvertor;
import com.zalberio.mapmarker.common.dp.binary.index.MultiLevelNIOInnerIndexConvertor;
import com.zalberio.mapmarker.common.dp.binary.index.SacMiSoundexInputIndexFileHelper;
import com.zalberio.mapmarker.common.dp.binary.index.SacMiSoundexKeyMultiValueNIOMultiLevelInnerIndexHelper;
import com.zalberio.mapmarker.common.dp.binary.index.SacMiSoundexKeySingleValueNIOMultiLevelInnerIndexHelper;
import com.zalberio.mapmarker.common.dp.binary.index.StandardPostInfoIndexFileConvertor;
import com.zalberio.mapmarker.utils.DebugLevel;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public abstract class AbstractDataProvider implements IDataProvider {
    /**
     * Largest number of frequent strings asked of the street, postinfo and geoinfo handlers during
     * pre-processing.
     */
    protected static final int MAX_FREQUENT_STRINGS = 255;

    /**
     * False until a subclass calls setForUserDictioary(true).
     */
    public boolean forUserDictionary() {
        return this.userDictionary;
    }
    private boolean userDictionary;

    protected void setForUserDictioary(boolean forUserDictioary)
    {
        this.userDictionary=forUserDictioary;
    }



    /**
     * Used by getNextStreetGroup, getNextPostInfoItem and getNextGeoInfoItem, but no code here
     * assigns it, so a subclass must. getNextStreetGroup sets it to null once the street records
     * run out, to release its memory.
     */
    protected MMJStreetBuilder m_dataBuilder;


    protected Properties m_processProperties;
    /**
     * Built when the field is initialized, before initialize runs, so at that point the writer
     * only holds a reference to this provider whose properties are still null.
     */
    protected MMJDataWriter m_dataWriter = new MMJDataWriter(this);

    public AbstractDataProvider() {
    }

    /**
     * Must run before any method that reads m_processProperties; the path and file-name getters
     * would otherwise throw NullPointerException.
     */
    public void initialize(Properties processProperties) throws DataCreationException {
        m_processProperties = processProperties;
    }

    protected String getStreetFileBaseName() {
        return m_processProperties.getProperty("street_outputFile");
    }

    protected String getPostInfoFileBaseName() {
        return m_processProperties.getProperty("postInfo_outputFile");
    }

    protected String getGeoInfoFileBaseName() {
        return m_processProperties.getProperty("geoInfo_outputFile");
    }

    /**
     * The vendor and data type code written into each data file's metadata, and read back as the
     * candidates' StreetDataType: the processing property vendorAndDataType, 0 when not set or
     * when this provider only lends its metadata to a user dictionary provider (not initialized).
     */
    protected int getVandorAndDataType() {
        if (m_processProperties == null) {
            return 0;
        }
        // The value is trimmed first, so " 12 " gives 12; a non-numeric value makes
        // Integer.parseInt throw NumberFormatException.
        return Integer.parseInt(m_processProperties.getProperty("vendorAndDataType", "0").trim());
    }

    /**
     * Only a DataSourceException from open is wrapped. Exceptions from prepare or from gathering
     * frequent strings pass through unchanged. The frequent strings are read after prepare, and
     * the writer depends on them being set.
     */
    public void preProcessStreetDataSet() throws DataCreationException {
        try {
            m_streetDataHandler.open(m_processProperties);
        } catch (DataSourceException dse) {
            throw new DataCreationException(DataCreationException.STREET_DATA_FILE, dse);
        }

        m_streetDataHandler.prepare();
        m_streetFrequentStrings = m_streetDataHandler.getFrequentDataFileStrings(MAX_FREQUENT_STRINGS);
    }

    protected FrequentDataFileStrings m_streetFrequentStrings;

    /**
     * The post2sac and geo2sac sets only open and prepare; they gather no frequent strings.
     */
    public void preProcessPost2SacDataSet() throws DataCreationException {
        try {
            m_post2sacDataHandler.open(m_processProperties);
        } catch (DataSourceException dse) {
            throw new DataCreationException(DataCreationException.POST2SAC_DATA_FILE, dse);
        }

        m_post2sacDataHandler.prepare();
    }

    public void preProcessGeo2SacDataSet() throws DataCreationException {
        try {
            m_geo2sacDataHandler.open(m_processProperties);
        } catch (DataSourceException dse) {
            throw new DataCreationException(DataCreationException.GEO2SAC_DATA_FILE, dse);
        }

        m_geo2sacDataHandler.prepare();
    }

    public void preProcessPostInfoDataSet() throws DataCreationException {
        try {
            m_postInfoDataHandler.open(m_processProperties);
        } catch (DataSourceException dse) {
            throw new DataCreationException(DataCreationException.POSTINFO_DATA_FILE, dse);
        }

        m_postInfoDataHandler.prepare();
        m_postinfoFrequentStrings = m_postInfoDataHandler.getFrequentDataFileStrings(MAX_FREQUENT_STRINGS);
    }

    protected FrequentDataFileStrings m_postinfoFrequentStrings;

    public void preProcessGeoInfoDataSet() throws DataCreationException {
        try {
            m_geoInfoDataHandler.open(m_processProperties);
        } catch (DataSourceException dse) {
            throw new DataCreationException(DataCreationException.GEOINFO_DATA_FILE, dse);
        }

        m_geoInfoDataHandler.prepare();
        m_geoinfoFrequentStrings = m_geoInfoDataHandler.getFrequentDataFileStrings(MAX_FREQUENT_STRINGS);
    }

    protected FrequentDataFileStrings m_geoinfoFrequentStrings;

    /**
     * Assigned by subclasses. Each handler is used by one preProcess method, one process method
     * and one getNext method.
     */
    protected IDataHandler m_streetDataHandler;
    protected IDataHandler m_postInfoDataHandler;
    protected IDataHandler m_geoInfoDataHandler;
    protected IDataHandler m_post2sacDataHandler;
    protected IDataHandler m_geo2sacDataHandler;

    // these methods support the Output process
    // the following return the configured output path for the various output
    // files
    public String getPostInfoFilePath() {
        return m_processProperties.getProperty("postInfo_outputFilePath");
    }

    public String getGeoInfoFilePath() {
        return m_processProperties.getProperty("geoInfo_outputFilePath");
    }

    public String getPost2SacFilePath() {
        return m_processProperties.getProperty("post2sac_outputFilePath");
    }

    public String getGeo2SacFilePath() {
        return m_processProperties.getProperty("geo2sac_outputFilePath");
    }

    public String getStreetFilePath() {
        return m_processProperties.getProperty("street_outputFilePath");
    }

    /**
     * createStreetFileStatistics(true) runs whatever gatherStatistics is, so the statistics object
     * exists while the streets are written; the flag only decides whether it is saved to a file
     * afterwards.
     */
    public void processStreets(boolean gatherStatistics) throws DataCreationException {
        StreetDataFileStatistics.createStreetFileStatistics(true);

        try {
            m_dataWriter.processStreets(getStreetFileBaseName());
        } catch (OutOfMemoryError oome) {
            DataCreationLogger.getLogger().logStackTrace(oome);
            throw new DataCreationException(DataCreationException.OUT_OF_MEMORY, oome);
        } catch (UserCancelledRuntimeException ucre) {
            throw ucre;
        } catch (RuntimeException re) {
            DataCreationLogger.getLogger().logStackTrace(re);
            throw new DataCreationException(DataCreationException.STREET_DATA_FILE, re);
        } finally {
            if (DebugLevel.getDebugLevel(DebugLevel.COMPONENT_DATA_CREATE) >= DebugLevel.DEBUG_LOW) {
                DataCreationLogger.getLogger().logMemoryUsage();
                DataCreationLogger.getLogger().logStatus("Closing street data handler.");
            }

            try {
                m_streetDataHandler.close();
            } catch (DataSourceException dse) {
            }

            if (DebugLevel.getDebugLevel(DebugLevel.COMPONENT_DATA_CREATE) >= DebugLevel.DEBUG_LOW)
                DataCreationLogger.getLogger().logMemoryUsageWithGC();

        }

        // The statistics go to the street output path plus the base name with ".sts". An
        // IOException here is only logged, so a failed statistics write does not fail the street
        // phase.
        if (gatherStatistics) {
            try {
                String stats = StreetDataFileStatistics.getStreetFileStatisticsObject().getStatistics();
                PrintStream ps = new PrintStream(new FileOutputStream(StringUtilities.appendToPath(getStreetFilePath(), getStreetFileBaseName(), ".sts")));
                ps.println(stats);
                ps.close();
            } catch (IOException ioe) {
                DataCreationLogger.getLogger().logStackTrace(ioe);
            }
        }
    }

    /**
     * Like processStreets, the handler is closed on both paths; a close failure after a runtime
     * failure is ignored. Runtime failures
     * become 300 and close failures 301. The postinfo, geo2sac and post2sac methods follow the
     * same scheme with 500/501, 700/701 and 800/801.
     */
    public void processGeoInfo(boolean gatherStatistics) throws DataCreationException {
        try {
            m_dataWriter.processGeoInfo(getGeoInfoFileBaseName());
            if (DebugLevel.getDebugLevel(DebugLevel.COMPONENT_DATA_CREATE) >= DebugLevel.DEBUG_LOW) {
                DataCreationLogger.getLogger().logMemoryUsage();
                DataCreationLogger.getLogger().logStatus("Closing geoinfo data handler.");
            }
            m_geoInfoDataHandler.close();
            if (DebugLevel.getDebugLevel(DebugLevel.COMPONENT_DATA_CREATE) >= DebugLevel.DEBUG_LOW) {
                DataCreationLogger.getLogger().logMemoryUsageWithGC();
            }
        } catch (RuntimeException re) {
            try {
                m_geoInfoDataHandler.close();
            } catch (DataSourceException dse) {
            }
            throw new DataCreationException(DataCreationException.GEOINFO_DATA_FILE, re);
        } catch (DataSourceException dse) {
            throw new DataCreationException(DataCreationException.GEOINFO_RECORD, dse);
        }
        // Statistics are written only after a successful process and close, because both catch
        // blocks throw first.
        if (gatherStatistics)

        {
            // Builds the output name from the geoInfo path and file properties, the same values
            // that getGeoInfoFilePath and getGeoInfoFileBaseName read.
            DataFileStatistics.getStatisticsInstance().outputStatistics(StringUtilities.appendToPath(m_processProperties.getProperty("geoInfo_outputFilePath"), m_processProperties.getProperty("geoInfo_outputFile")));
        }
	}

    /**
     * No statistics file is written here, whatever the value of gatherStatistics.
     */
    public void processGeo2Sac(boolean gatherStatistics) throws DataCreationException {
        try {
            m_dataWriter.processGeo2Sac();
            if (DebugLevel.getDebugLevel(DebugLevel.COMPONENT_DATA_CREATE) >= DebugLevel.DEBUG_LOW) {
                DataCreationLogger.getLogger().logMemoryUsage();
                DataCreationLogger.getLogger().logStatus("Closing geo2sac data handler.");
            }
            m_geo2sacDataHandler.close();
            if (DebugLevel.getDebugLevel(DebugLevel.COMPONENT_DATA_CREATE) >= DebugLevel.DEBUG_LOW) {
                DataCreationLogger.getLogger().logMemoryUsageWithGC();

            }
        } catch (RuntimeException re) {
            try {
                m_geo2sacDataHandler.close();
            } catch (DataSourceException dse) {
            }
            throw new DataCreationException(DataCreationException.GEO2SAC_DATA_FILE, re);
        } catch (DataSourceException dse) {
            throw new DataCreationException(DataCreationException.GEO2SAC_RECORD, dse);
        }
    }

    public void processPostInfo(boolean gatherStatistics) throws DataCreationException {
        try {
            m_dataWriter.processPostInfo(getPostInfoFileBaseName());
            if (DebugLevel.getDebugLevel(DebugLevel.COMPONENT_DATA_CREATE) >= DebugLevel.DEBUG_LOW) {
                DataCreationLogger.getLogger().logMemoryUsage();
                DataCreationLogger.getLogger().logStatus("Closing postinfo data handler.");
            }
            m_postInfoDataHandler.close();
            if (DebugLevel.getDebugLevel(DebugLevel.COMPONENT_DATA_CREATE) >= DebugLevel.DEBUG_LOW) {
                DataCreationLogger.getLogger().logMemoryUsageWithGC();
            }
        } catch (RuntimeException re) {
            try {
                m_postInfoDataHandler.close();
            } catch (DataSourceException dse) {
            }
            throw new DataCreationException(DataCreationException.POSTINFO_DATA_FILE, re);
        } catch (DataSourceException dse) {
            throw new DataCreationException(DataCreationException.POSTINFO_RECORD, dse);
        }
        if (gatherStatistics) {
            DataFileStatistics.getStatisticsInstance().outputStatistics(StringUtilities.appendToPath(m_processProperties.getProperty("postInfo_outputFilePath"), m_processProperties.getProperty("postInfo_outputFile")));
        }
	}

    public void processPost2Sac(boolean gatherStatistics) throws DataCreationException {
        try {
            m_dataWriter.processPost2Sac();

            if (DebugLevel.getDebugLevel(DebugLevel.COMPONENT_DATA_CREATE) >= DebugLevel.DEBUG_LOW) {
                DataCreationLogger.getLogger().logMemoryUsage();
                DataCreationLogger.getLogger().logStatus("Closing post2sac data handler.");
            }
            m_post2sacDataHandler.close();
            if (DebugLevel.getDebugLevel(DebugLevel.COMPONENT_DATA_CREATE) >= DebugLevel.DEBUG_LOW) {
                DataCreationLogger.getLogger().logMemoryUsageWithGC();
            }
        } catch (RuntimeException re) {
            try {
                m_post2sacDataHandler.close();
            } catch (DataSourceException dse) {
            }
            throw new DataCreationException(DataCreationException.POST2SAC_DATA_FILE, re);
        } catch (DataSourceException dse) {
            throw new DataCreationException(DataCreationException.POST2SAC_RECORD, dse);
        }
    }

    /**
     * One-record lookahead kept between calls: it holds the first record of the next group, which
     * was read while finding where the previous group ended.
     */
    protected MultiSegmentStreet m_currentMultiStreet = null;

    /**
     * Groups consecutive street records that have equal keys and does not sort them. For records
     * keyed A, A, B, the first call returns group A with two streets and keeps B in
     * m_currentMultiStreet. The second call returns group B. The third call finds no record, logs
     * the builder summary, drops the builder and returns null. A further call after that would
     * reach the null builder only if the handler produced more records.
     */
    public StreetDataGroup getNextStreetGroup() throws DataCreationException {
        StreetDataGroup group = null;

        if (m_currentMultiStreet == null) {
            m_currentMultiStreet = (MultiSegmentStreet) m_streetDataHandler.getNextDataRecord();
            if (m_currentMultiStreet == null) {
                DataCreationLogger.getLogger().logStatus(m_dataBuilder.getSummaryInfo());

                if (DebugLevel.getDebugLevel(DebugLevel.COMPONENT_DATA_CREATE) >= DebugLevel.DEBUG_LOW) {
                    DataCreationLogger.getLogger().logMemoryUsage();
                    DataCreationLogger.getLogger().logStatus("Setting data builder to null.");
                }

                // release memory from builder
                m_dataBuilder = null;

                if (DebugLevel.getDebugLevel(DebugLevel.COMPONENT_DATA_CREATE) >= DebugLevel.DEBUG_LOW) {
                    DataCreationLogger.getLogger().logMemoryUsageWithGC();
                }

                // move the progress bar to the end of the phase
                PhaseProgressBounds bounds = PhaseProgressBoundsProvider.getInstance().getBounds(1);
                if (bounds != null)
                    ProgressBarUpdaterProvider.getUpdaterInstance().update(bounds.getEnd());
                return null;
            }
        }

        // assume that if we have a current segment then we have a current builder
        boolean groupFound = false;
        // Ends when the input runs out or when the key of the held record differs from the group
        // key. That differing record stays in m_currentMultiStreet for the next call.
        while (!groupFound) {

            if (m_currentMultiStreet == null) {
                groupFound = true;
            } else {
                if (group == null) {
                    // A new group takes its SAC and key from its first record.
                    group = new StreetDataGroup(m_currentMultiStreet.getSac(), m_currentMultiStreet.getKey());
                    group.addStreet(m_dataBuilder.buildStreetFromRecord(m_currentMultiStreet, getStreetMetadata()), m_currentMultiStreet.getBrowseKeys(), m_currentMultiStreet.getAlternateDataItems());
                    m_currentMultiStreet = null;
                } else {
                    // Keys are compared with equals, so keys that are not adjacent in the input
                    // start separate groups.
                    if (group.getKey().equals(m_currentMultiStreet.getKey())) {
                        group.addStreet(m_dataBuilder.buildStreetFromRecord(m_currentMultiStreet, getStreetMetadata()), m_currentMultiStreet.getBrowseKeys(), m_currentMultiStreet.getAlternateDataItems());
                        m_currentMultiStreet = null;
                    } else {
                        groupFound = true;
                    }
                }
                // A new record is read only after the current one has gone into the group, so no
                // record is skipped or read twice.
                if (!groupFound && m_currentMultiStreet == null)
                    m_currentMultiStreet = (MultiSegmentStreet) m_streetDataHandler.getNextDataRecord();
            }

        } // end loop
        return group;
    }

    /**
     * Only alternate type 0 is offered. The extension and file methods below return null for any
     * other type.
     */
    public byte[] getAlternateStreetBrowseSupportedTypes() {
        return new byte[]{0};
    }

    public byte[] getAlternateStreetSearchSupportedTypes() {
        return new byte[]{0};
    }

    public String getAlternateBrowseTypeTempIndexExtension(byte indexType) {
        switch (indexType) {
            case 0:
                return ".pbt";
            default:
                return null;
        }
    }

    public String getAlternateSearchTypeTempIndexExtension(byte indexType) {
        switch (indexType) {
            case 0:
                return ".pst";
            default:
                return null;
        }
    }

    public String getAlternateBrowseTypeFinalIndexExtension(byte indexType) {
        switch (indexType) {
            case 0:
                return ".pbx";
            default:
                return null;
        }
    }

    public String getAlternateSearchTypeFinalIndexExtension(byte indexType) {
        switch (indexType) {
            case 0:
                return ".pdx";
            default:
                return null;
        }
    }

    /**
     * Opens, creating it if needed, the street output path plus the base name with ".pbt".
     * Repeated calls return the same cached file through getAlternateIndexFileForName.
     */
    public RandomAccessFile getAlternateBrowseIndexFile(byte indexType) throws DataCreationException {
        switch (indexType) {
            case 0: {
                String baseName = m_processProperties.getProperty("street_outputFile");
                String ext = getAlternateBrowseTypeTempIndexExtension(indexType);
                if (ext == null)
                    return null;

                return getAlternateIndexFileForName(StringUtilities.appendToPath(this.getStreetFilePath(), baseName, ext));

            }
            default:
                return null;
        }
    }

    /**
     * Same as the browse method, but with the ".pst" temporary extension.
     */
    public RandomAccessFile getAlternateSearchIndexFile(byte indexType) throws DataCreationException {
        switch (indexType) {
            case 0: {
                String baseName = m_processProperties.getProperty("street_outputFile");
                String ext = getAlternateSearchTypeTempIndexExtension(indexType);
                if (ext == null)
                    return null;

                return getAlternateIndexFileForName(StringUtilities.appendToPath(this.getStreetFilePath(), baseName, ext));

            }
            default:
                return null;
        }
    }

    /**
     * Each item is removed from the cache before its file is closed. If a close fails, the
     * exception is thrown at once and the items not yet reached stay in the list.
     */
    public void closeAllAternateIndexes() throws DataCreationException {
        if (m_alternateIndexFiles != null) {
            Iterator iterator = m_alternateIndexFiles.iterator();

            while (iterator.hasNext()) {
                AlternateIndexFileCacheItem item = (AlternateIndexFileCacheItem) iterator.next();
                iterator.remove();
                try {
                    item.getIndexFile().close();
                } catch (IOException ioe) {
                    throw new DataCreationException(DataCreationException.STREET_INDEX_FILE, ioe);
                }
            }
        }
    }

    /**
     * Pairs a file name with its open file, so getAlternateIndexFileForName can look up files by
     * exact name.
     */
    private class AlternateIndexFileCacheItem {
        String indexFileName;
        RandomAccessFile indexFile;

        public AlternateIndexFileCacheItem(String fileName, RandomAccessFile indexFile) {
            this.indexFileName = fileName;
            this.indexFile = indexFile;
        }

        public String getIndexFileName() {
            return indexFileName;
        }

        public RandomAccessFile getIndexFile() {
            return indexFile;
        }
    }

    /**
     * Created on first use by getAlternateIndexFileForName; null means no alternate file has been
     * opened.
     */
    protected List m_alternateIndexFiles = null;

    /**
     * Searches the cache for an exact name match and returns the file already open. If none
     * matches, it opens the file in "rw" mode, which creates it if missing, and caches it, so each
     * name maps to one open file. An open failure is logged and wrapped as a street index file
     * error.
     */
    protected RandomAccessFile getAlternateIndexFileForName(String fileName) throws DataCreationException {
        if (m_alternateIndexFiles == null)
            m_alternateIndexFiles = new ArrayList();

        Iterator iterator = m_alternateIndexFiles.iterator();

        while (iterator.hasNext()) {
            AlternateIndexFileCacheItem item = (AlternateIndexFileCacheItem) iterator.next();
            if (fileName.equals(item.getIndexFileName())) {
                return item.getIndexFile();
            }
        }

        // file does not exist in cache
        RandomAccessFile file;
        try {
            file = new RandomAccessFile(fileName, "rw");
        } catch (IOException ioe) {
            DataCreationLogger.getLogger().logError(new StringBuffer().append("Unable to open alternate index: ").append(fileName).toString());
            throw new DataCreationException(DataCreationException.STREET_INDEX_FILE, ioe);
        }

        m_alternateIndexFiles.add(new AlternateIndexFileCacheItem(fileName, file));
        return file;
    }

    /**
     * Supplied by subclasses. Street, postinfo and geoinfo records are built against this
     * metadata.
     */
    public abstract MMJComplexDataFileMetadata getStreetMetadata() throws DataCreationException;

    public abstract MMJComplexDataFileMetadata getPostInfoMetadata() throws DataCreationException;

    public abstract MMJComplexDataFileMetadata getGeoInfoMetadata() throws DataCreationException;

    /**
     * A new default SacMetadata on each call, for both post2sac and geo2sac.
     */
    public SacMetadata getPost2SacMetadata() throws DataCreationException {
        return new SacMetadata();
    }

    public SacMetadata getGeo2SacMetadata() throws DataCreationException {
        return new SacMetadata();
    }

    /**
     * Returns null by default, which means no geoinfo soundex indexer; subclasses may override
     * this.
     */
    public GeoInfoSoundexIndexer getGeoInfoSoundexIndexer() {
        return null;
    }

    public IFileInnerIndexConvertor getStreetIndexFileConvertor()
    {
        // Search convertor for the main street index: SAC/soundex input with single-value
        // multi-level entries. The browse and alternate convertors below swap in different input
        // and inner helpers.
        return new MultiLevelNIOInnerIndexConvertor(new SacMiSoundexInputIndexFileHelper(), new SacMiSoundexKeySingleValueNIOMultiLevelInnerIndexHelper(), new MapMarkerMultiLevelIndexFileMetadata(3));
    }

    public IFileInnerIndexConvertor getStreetBrowseIndexFileConvertor()
    {
        return new MultiLevelNIOInnerIndexConvertor(new BrowseInputIndexFileHelper(), new BrowseMultiValueNIOMultiLevelInnerIndexHelper(), new MapMarkerMultiLevelIndexFileMetadata(3));    }

    public IFileInnerIndexConvertor getStreetAlternateSearchTypeIndexFileConvertor(byte alternateType)
    {
        switch (alternateType)
        {
            case 0:
                // Differs from the main street search convertor only in using the multi-value key
                // helper, because one alternate key can point to several streets.
                return new MultiLevelNIOInnerIndexConvertor(new SacMiSoundexInputIndexFileHelper(), new SacMiSoundexKeyMultiValueNIOMultiLevelInnerIndexHelper(),new MapMarkerMultiLevelIndexFileMetadata(3));
        }
        return null;
    }

    public IFileInnerIndexConvertor getStreetAlternateBrowseTypeIndexFileConvertor(byte alternateType)
    {
        switch (alternateType)
        {
            case 0:
                return new MultiLevelNIOInnerIndexConvertor(new BrowseInputIndexFileHelper(), new BrowseMultiValueNIOMultiLevelInnerIndexHelper(), new MapMarkerMultiLevelIndexFileMetadata(3));

        }
        return null;
    }

    /**
     * Returns whatever the handler returns, cast to the record type; null means the input has run
     * out.
     */
    public MMJGeo2SacRecord getNextGeo2SacRecord() throws DataCreationException {
        return (MMJGeo2SacRecord) m_geo2sacDataHandler.getNextDataRecord();
    }

    public MMJPost2SacRecord getNextPost2SacRecord() throws DataCreationException {
        return (MMJPost2SacRecord) m_post2sacDataHandler.getNextDataRecord();
    }

    public IndexFileConvertor getPostInfoIndexFileConvertor(String baseDataFileName, String indexFileName) {
        return new StandardPostInfoIndexFileConvertor(baseDataFileName, indexFileName);
    }

    /**
     * Returns null when the handler has no more records. Otherwise it builds the data item from
     * the record's binary content with the builder and the postinfo metadata, and pairs it with
     * the record's key.
     */
    public MMJPostInfoItem getNextPostInfoItem() throws DataCreationException {
        MMJPostInfoItem item = null;
        MMJPostInfoRecord record = null;

        record = (MMJPostInfoRecord) m_postInfoDataHandler.getNextDataRecord();

        if (record != null) {
            // BUILD RECORD FROM BInARY DATA
            PostInfoDataItem pii = (PostInfoDataItem) m_dataBuilder.buildPostInfoFromRecord(record.getRecord(), getPostInfoMetadata());

            item = new MMJPostInfoItem(pii, record.getKey());
        }

        return item;
    }

    /**
     * Follows the same steps as getNextPostInfoItem, using the geoinfo handler and metadata.
     */
    public MMJGeoInfoItem getNextGeoInfoItem() throws DataCreationException {
        MMJGeoInfoItem item = null;
        MMJGeoInfoRecord record = null;

        record = (MMJGeoInfoRecord) m_geoInfoDataHandler.getNextDataRecord();

        if (record != null) {
            // BUILD RECORD FROM BInARY DATA
            GeoInfoDataItem gii = (GeoInfoDataItem) m_dataBuilder.buildGeoInfoFromRecord(record.getRecord(), getGeoInfoMetadata());

            item = new MMJGeoInfoItem(gii, record.getKey());
        }

        return item;
    }

    public IndexFileConvertor getExactMatchGeoInfoIndexConvertor(String baseDataFileName, String indexFileName) {
        return new MiStringIndexFileConvertor(baseDataFileName, indexFileName);
    }

    public IndexFileConvertor getSoundexGeoInfoIndexConvertor(String baseDataFileName, String indexFileName) {
        return new MiSoundexMultiValueIndexFileConvertor(baseDataFileName, indexFileName);
    }

    }
