package com.zalberio.mapmarker.USA.dp.DBQ;

import com.zalberio.mapmarker.USA.USAEnglishSoundex;
import com.zalberio.mapmarker.USA.USA_GeoSoundexKey;
import com.zalberio.mapmarker.USA.USA_StreetCandidateAddress;
import com.zalberio.mapmarker.USA.dp.DBQ.index.MIIndex;
import com.zalberio.mapmarker.USA.dp.DBQ.info.DBQCompressedSegment;
import com.zalberio.mapmarker.USA.dp.DBQ.info.DBQRangeInfo;
import com.zalberio.mapmarker.USA.dp.DBQ.info.DBQSegmentInfo;
import com.zalberio.mapmarker.USA.dp.DBQ.io.DBQLittleEndianRandomAccessFile;
import com.zalberio.mapmarker.USA.dp.DBQ.readers.DBQFrequentStringReader;
import com.zalberio.mapmarker.USA.dp.DBQ.readers.DBQRangeReader;
import com.zalberio.mapmarker.USA.dp.DBQ.readers.DBQSegmentReader;
import com.zalberio.mapmarker.USA.dp.DBQ.readers.DBQStreetReader;
import com.zalberio.mapmarker.USA.dp.DBQ.readers.DBQZipTableReader;
import com.zalberio.mapmarker.USA.dp.IUSA_SegmentDataSourceRecord;
import com.zalberio.mapmarker.USA.dp.binary.USA_Geo2SacRecord;
import com.zalberio.mapmarker.USA.dp.binary.USA_GeoBase;
import com.zalberio.mapmarker.USA.dp.binary.USA_Post2SacRecord;
import com.zalberio.mapmarker.USA.dp.binary.USA_PostalBase;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.UDGeo2SacDataHandler;
import com.zalberio.mapmarker.common.dp.UDPost2SacDataHandler;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.FrequentDataFileStrings;
import com.zalberio.mapmarker.utils.LongPoint;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.midev.geometry.DirectPosition;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * An IDataSource for reading the street records AND segment information
 * form a user dictionary.
 */
public class DBQStreetRecordDataSource implements IDataSource
{    
    /** The path to the user dictionary. */
    private String m_path;
    /** The base name of the user dictionary, without an extension. */
    private String m_baseName;
    /** The finance file load for the dictionary. */
    private DBQFinanceFile m_financeFile;
    /** The zip master file loaded for the dictionary. */
    private DBQZipMasterFile m_zipMasterFile;
    /** The zip master index loaded for the dictionary. */
    private MIIndex m_zipMasterIndex;
    /** 
     * The order of the zip master index in m_zipMasterIndex.
     * This value is retrieved at initialization, and cached for quicker
     * lookups later on.
     */
    private int m_zipMasterIndexNumber;
    /** The cityline file for the dictionary, if one was found. */
    private DBQLastLineFile m_lastLineFile;
    
    /** The total number of records in the finance file. */
    private int m_financeRecordCount;
    /** The # of the current record being read from the finance file. */
    private int m_currentFinanceRecordNumber;
    /** The current finance record being read. */
    private DBQFinanceRecord m_currentFinanceRecord;
    /**
     *  The UDR file the street, segment and range data is read from.
     */
    private DBQLittleEndianRandomAccessFile m_udrFile;
    /** 
     * The current street, read from the UDR, that we will return
     * data from.
     */
    private USA_StreetCandidateAddress m_currentStreet;
    /**
     * The current data from the current segments on the current
     * street, read from the UDR file.
     */
    private List m_currentSegments = new LinkedList();
    /**
     * An iterator for m_currentSegments, used to hand out one
     * segment per returned data record.
     */
    private Iterator m_segmentIterator;
    /**
     * The most recently read DBQSegmentInfo, before it is converted 
     * into an ISegmentDataSourceRecord.
     */
    private DBQSegmentInfo m_currentSegmentInfo = new DBQSegmentInfo();
    /**
     * The previously read DBQSegmentInfo on the current street, used
     * as the basis for reading the next segment.
     */
    private DBQSegmentInfo m_lastSegmentInfo = new DBQSegmentInfo();
    /**
     * The most recently read DBQRangeInfo, before it is converted 
     * into an IRangeDataSourceRecord.
     */
    private DBQRangeInfo m_lastRangeInfo = new DBQRangeInfo();
    /**
     * The table of frequently used name elements (street names, block
     * numbers, suffixes, etc).  This value is read from the UDR file.
     */
    private FrequentDataFileStrings m_frequentStrings;
    /**
     * The table of zip codes.  This value is read from the UDR file.
     */
    private DBQZipTable m_zipTable;
    
    /** The total number of finance areas read. */
    private long m_totalFinanceAreas = 0;
    /** The total number of streets read. */
    private long m_totalStreetsRead = 0;
    /** The total number of segments read. */
    private long m_totalSegmentsRead = 0;
    /** The total number of ranges read. */
    private long m_totalRangesRead = 0;
    /** The total number of invalid segments read. */
    private long m_invalidSegments = 0;
    /** The total number of streets read with no segment data. */
    private long m_streetsWithoutSegments = 0; 
    
    
    /** Used to build the POST2SAC index from the UD segment data. */
    private UDPost2SacDataHandler m_post2sacHandler;
    /** Used to build the GEO2SAC index from the UD segment data. */
    private UDGeo2SacDataHandler m_geo2sacHandler;
    
    /**
     * Used to get a soundex value of the city names that we're
     * reading from UD.
     */
    private Soundex m_soundex;
     
    /**
     * The handlers are fed POST2SAC and GEO2SAC records as segments are converted during reading.
     */
    public DBQStreetRecordDataSource(UDPost2SacDataHandler post2sacHandler,
                                              UDGeo2SacDataHandler geo2sacHandler)
    {
        this.m_post2sacHandler = post2sacHandler;
        this.m_geo2sacHandler = geo2sacHandler;
        this.m_soundex = new USAEnglishSoundex();
    }

    /**
     * @see IDataSource#open(String[])
     */
    public void open(String[] params) throws DataSourceException
    {
        // params is an array of:
        //
        // - path to where the dbq dictionary is
        // - basename of the dbq dictionary
        
        m_path = params[0];
        // params must hold at least two entries: the directory and the base name.
        m_baseName = params[1];
        
        DataCreationLogger.getLogger().logStatus("Attempting to open user dictionary: " + 
                                                                m_baseName + " in " + m_path);
        // initialize the finance file loaded up, so we know
        // where to look in the UDR  
        try
        {
            m_financeFile = new DBQFinanceFile(m_path, m_baseName, ".ufd");
            m_financeFile.init();
            m_financeRecordCount = m_financeFile.getRecordCount();
            // An empty finance file is rejected, so open() always has record 0 to start from.
            if (m_financeRecordCount == 0)
                throw new DBQDataSourceException(DBQDataSourceException.FINANCE_EMPTY);

        }
        catch (FileNotFoundException fnfe) {throw new DBQDataSourceException(DBQDataSourceException.NO_FINANCE);}
        catch (IOException ioe) {throw new DBQDataSourceException(DBQDataSourceException.FINANCE_OPEN);}
        
        // initialize the zip master file loaded up, so we know
        // where to look. 
        try
        {
            m_zipMasterFile = new DBQZipMasterFile(m_path, m_baseName, ".zmd");
            m_zipMasterFile.init();
        }
        catch (FileNotFoundException fnfe) {throw new DBQDataSourceException(DBQDataSourceException.NO_ZIPMASTER);}
        catch (IOException ioe) {throw new DBQDataSourceException(DBQDataSourceException.ZIPMASTER_OPEN);}
        
        
        try
        {
            m_zipMasterIndex = new MIIndex(StringUtilities.appendToPath(m_path, m_baseName, ".zmx"));
            m_zipMasterIndex.init();
        }
        catch (FileNotFoundException fnfe) {throw new DBQDataSourceException(DBQDataSourceException.NO_ZIPMASTER_INDEX);}
        catch (IOException ioe) {throw new DBQDataSourceException(DBQDataSourceException.ZIPMASTER_INDEX_OPEN);}
        
        // save the index number of the zipmaster
        m_zipMasterIndexNumber = m_zipMasterIndex.getIdxNum("ZIPMASTR");
        // A negative number means the index has no ZIPMASTR entry.
        if (m_zipMasterIndexNumber < 0)
            throw new DBQDataSourceException(DBQDataSourceException.ZIPMASTER_INDEX_ACCESS);
        
        // initialize the last line file; a missing file is tolerated
        try
        {
            // A missing .cld file is only logged and leaves m_lastLineFile null. Any other read
            // error fails open().
            m_lastLineFile = new DBQLastLineFile(m_path, m_baseName, ".cld");
            m_lastLineFile.init();
        }
        catch (FileNotFoundException fnfe) 
        {
            DataCreationLogger.getLogger().logInternalError("No cityline file found.");
        }
        catch (IOException ioe) 
        {
            DataCreationLogger.getLogger().logInternalError("Error reading cityline file: " + ioe.getMessage());
            DataCreationLogger.getLogger().logStackTrace(ioe);
            throw new DBQDataSourceException(DBQDataSourceException.CITYLINE_OPEN);
        }
        
        // now read the UDR file to start reading the data it holds...
        try
        {
            m_udrFile = new DBQLittleEndianRandomAccessFile(new RandomAccessFile(StringUtilities.appendToPath(m_path, m_baseName, "udr"), "r"));
            initUDRFile();
        }
        catch (FileNotFoundException fnfe) {throw new DBQDataSourceException(DBQDataSourceException.NO_UDR);}
        catch (IOException ioe) {throw new DBQDataSourceException(DBQDataSourceException.UDR_OPEN);}
        
        // we're good to read!  Get the first finance record...
        incrementFinanceRecord();
        startNewFinanceArea();
    }
    
    private void initUDRFile() throws DataSourceException
    {
        // read the magic number
        try
        {
            if (this.m_udrFile.readInt() != 1653937171)
                throw new DBQDataSourceException(DBQDataSourceException.UDR_MAGIC);
        }
        catch (IOException ioe)
        {
            throw new DBQDataSourceException(DBQDataSourceException.UDR_ACCESS);
        }
        
        // make sure the version numbers are high enough
        try
        {
            // Files with a version below 518 are rejected.
            if (m_udrFile.readUnsignedShort() < 518)
                throw new DBQDataSourceException(DBQDataSourceException.UDR_VERSION);
        }
        catch (IOException ioe)
        {
            throw new DBQDataSourceException(DBQDataSourceException.UDR_ACCESS);
        }
        
        // skip copyright data
        try
        {
            m_udrFile.skipBytes(IDBQConstants.DBQ_COPYRIGHT_LENGTH + 1);
        }
        catch (IOException ioe)
        {
            throw new DBQDataSourceException(DBQDataSourceException.UDR_ACCESS);
        }
        
        // read the frequent string table
        try 
        {
            m_frequentStrings = DBQFrequentStringReader.read(m_udrFile);
        }
        catch (IOException ioe)
        {throw new DBQDataSourceException(DBQDataSourceException.UDR_STRING_TABLES);}
        
        
        // read the zip code table
        try 
        {
            m_zipTable = DBQZipTableReader.read(m_udrFile);
        }
        catch (IOException ioe)
        {throw new DBQDataSourceException(DBQDataSourceException.UDR_ZIP_TABLE);}
            
    }

    /**
     * @see IDataSource#close()
     */
    public void close() throws DataSourceException
    { 
        // Each handle is set to null once closed, so a repeated close skips it.
        try
        {
            if (m_financeFile != null)
            {
                m_financeFile.close();
                m_financeFile = null;
            }
                        
            if (m_zipMasterFile != null)
            {
                m_zipMasterFile.close();
                m_zipMasterFile = null;
            }
                        
            if (m_lastLineFile != null)
            {
                m_lastLineFile.close();
                m_lastLineFile = null;
            }
            
            if (m_zipMasterIndex != null)
            {
                m_zipMasterIndex.close();
                m_zipMasterIndex= null;
            }
            
            if (m_udrFile != null)
            {
                m_udrFile.close();
                m_udrFile = null;
            }
        }
        catch (IOException ioe)
        {
            throw new DataSourceException(12);
        }
        
        // Statistics are logged only after every file closed without error.
        DataCreationLogger.getLogger().logStatus("\nFinished reading data from user dictionary: " + m_baseName);
        DataCreationLogger.getLogger().logStatus("\tRead " + getFinanceAreasProcessed() + " finance areas.");
        DataCreationLogger.getLogger().logStatus("\tRead " + getStreetsRead() + " streets.");
        DataCreationLogger.getLogger().logStatus("\tRead " + getSegmentsRead() + " segments.");
        DataCreationLogger.getLogger().logStatus("\tRead " + getRangesRead() + " ranges.");
        DataCreationLogger.getLogger().logStatus("\tRead " + getInvalidSegments() + " invalid segmemts.");
        DataCreationLogger.getLogger().logStatus("\tRead " + getStreetsWithoutSegments() + " streets with no segmemts.\n\n");
    }

    /**
     * @see IDataSource#getNextDataSourceRecordObjects()
     * 
     * This implementation reads the next record from the dictionary's
     * user dictionary file.  If the dictionary contains segment
     * data, the segment data for the current street is read as well.
     * The street information is returned.
     * 
     */
    public IDataSourceRecordObjects getNextDataSourceRecordObjects()
        throws DataSourceException
    {
        // Buffered segments must be drained before the file is read further. Reading the next
        // street would replace m_currentStreet while segments of the previous one are still
        // pending.
        if (this.moreStreetsAlreadyRead())
        {
            // there are streets in the filter that are already
            // read that need to get returned.
            return convertNextStreet();
        }
        
        else if (moreStreetsInCurrentFinanceArea())
        {
            // the next street is available in the file to be
            // read, and so is the associated segment data
            readNextStreet();
            // readNextStreet() may skip empty streets into later finance areas, or leave
            // m_currentStreet null at the end. In that case this returns null.
            return convertNextStreet();
        }
        
        else if (moreFinanceAreas())
        {
            // there aren't any more streets in this finance
            // area, but there are finance areas to process.
            // increment the finance record, which will 
            // put us at the next finance area, then
            // start reading from it's first street.
            incrementFinanceRecord();
            startNewFinanceArea();
            // the next street is avaliable in the file to read
            readNextStreet();
            return convertNextStreet();
        }
        
        else
        {
            // nothing left in the data source
            DataCreationLogger.getLogger().logStatus("Read " + this.m_totalStreetsRead + " streets from data file.");
            return null;
        }
    }
    
    public int getRecordCount()
    {
        // No count is computed. Records are returned one per valid segment, which is known only
        // while reading.
        return -1;
    }

    private boolean moreStreetsAlreadyRead()
    {
        // One record is returned per valid segment, each pairing the same street with one segment.
        // convertNextSegment() removes segments as they are handed out, so this turns false once
        // the street's segments are used up.
        return m_currentSegments != null && m_currentSegments.size() > 0;
    }
    
    private boolean moreStreetsInCurrentFinanceArea() throws DataSourceException
    {
        try
        {
            // The area is treated as finished once the pointer reaches one byte before the finance
            // record's street end.
            if (m_udrFile.getFilePointer() >= this.m_currentFinanceRecord.getStreetEnd() - 1)
                // finished reading all streets from this finance area.
                return false;
            return true;
        }
        catch (IOException ioe) {throw new DBQDataSourceException(DBQDataSourceException.UDR_ACCESS);}
    }

    private boolean moreFinanceAreas()
    {
        // After incrementFinanceRecord(), the counter holds the index of the next unread record.
        // Once it reaches the count, every area has been started.
        return m_currentFinanceRecordNumber < m_financeRecordCount;
    }

    private void incrementFinanceRecord()
    {
        m_totalFinanceAreas++; 
        // Post-increment reads the record at the current 0-based index, then points the counter at
        // the next one.
        m_currentFinanceRecord = m_financeFile.getRecordAt(m_currentFinanceRecordNumber++);
    }
    
    private void readNextStreet() throws DataSourceException
    {
        // this routine sets the following values:
        //
        //     - m_currentStreet
        //     - m_segmentIterator (the iterator over m_currentSegments)
        
        m_currentStreet = this.readNextStreetCandidateAddress();
        if (m_currentStreet == null)
        {
            // have reached the end of the list
            return;
        }
        
        m_totalStreetsRead++;
               
        // initialize search for segments
        m_lastSegmentInfo = new DBQSegmentInfo();
        // The range basis is reset once per street, not per segment. Within a street, each range
        // is read relative to the last range of any earlier segment.
        m_lastRangeInfo = new DBQRangeInfo();
        // Stays true only until the first segment is read, valid or not. After the loop, a true
        // value therefore means the street had no segment data at all.
        m_bFirstSegment = true;
        
        // read each segment for this street
        while ((m_currentSegmentInfo = readNextSegmentInfo()) != null)
        {
            m_totalSegmentsRead++;
            
            // read information for all the ranges on this segment
            ArrayList rangeInfos = new ArrayList();
            DBQRangeInfo rangeInfo; 
            while ((rangeInfo = readNextRangeInfo()) != null)
            {
                m_totalRangesRead++;
                rangeInfos.add(rangeInfo);
                m_lastRangeInfo = rangeInfo;
            }
            
            // create the real segment data record, if the segment
            // is valid
            if (validSegment())
                m_currentSegments.add(convert(m_currentSegmentInfo, rangeInfos));
            
            // now we've read all the data for the current segment,
            // prepare for reading the next one.  
            // Save the activly read information as the "last" stuff, so
            // we can use it as default values for the next segment being
            // read, if needed.
            m_bFirstSegment = false;
            // This must follow convert(), which takes a non-first segment's origin from
            // m_lastSegmentInfo's last point. The segment reader then uses it as the basis for the
            // next segment. It is updated even when the segment was rejected as invalid, so the
            // next origin still follows the previous segment in the file.
            m_lastSegmentInfo = m_currentSegmentInfo;
        }
        
        // all the segments, ranges, etc for this street have been read.
        if (m_currentSegments.size() == 2)
        {
            // the two segments may contain the same data;
            // merge them into one if so.
            this.collapeDuplicateSegments();
        }
        
        // streets with no segments are skipped --
        // get the data for the next street.
        if (m_currentSegments.size() == 0) 
        {
            // True here means the reader found no segments. False means segments were read but
            // validSegment() rejected every one.
            if (m_bFirstSegment)
            {
                m_streetsWithoutSegments++;
                DataCreationLogger.getLogger().logInternalError("Street contains no segment data.");
            }
            else
            {
                DataCreationLogger.getLogger().logInternalError("No valid segments on street.");
            }
            if (!moreStreetsInCurrentFinanceArea())
            {
                // finished with current finance area, so 
                // go to the next one.
                if (moreFinanceAreas())
                {
                    incrementFinanceRecord();
                    startNewFinanceArea();
                }
                else
                {
                    // this is it for streets
                    DataCreationLogger.getLogger().logInternalError("No more streets.");
                    // A null street makes convertNextStreet() return null, which ends the data
                    // source.
                    m_currentStreet = null;
                    return;
                }
            }
            // Recurses until a street with at least one valid segment is found, or the data runs
            // out.
            readNextStreet();
            return;
        }
        
        m_segmentIterator = m_currentSegments.iterator();
    }
    
    private USA_StreetCandidateAddress readNextStreetCandidateAddress() throws DataSourceException
    {
        try 
        {
            return DBQStreetReader.read(m_udrFile, m_frequentStrings);
        }
        catch (IOException ioe) {throw new DBQDataSourceException(DBQDataSourceException.UDR_ACCESS);}
    }
    
    
    // the SAC of the finance area currently under process.
    private int getCurrentSAC()
    {
        // The finance number must parse as an int.
        int sac =  Integer.parseInt(m_currentFinanceRecord.getFinanceNUmber()); 
        
        // if the sac is 999999, set it to max int so that it appears to be as
        // high as possible
        if (sac == 999999)
            sac = Integer.MAX_VALUE;
        
        return sac;
    }
    
    // boolean variable to flag the first segment
    // of the street.  This determines if we should
    // get the position of the start of the street
    private boolean m_bFirstSegment = true;
    
    private boolean validSegment() throws DataSourceException
    {
        String leftZip = this.m_zipTable.getZipCode(m_currentSegmentInfo.getLeftZipNumber());
        
        try
        {
            int iZipMasterRecord = m_zipMasterIndex.findIntKey(m_zipMasterIndexNumber, Integer.parseInt(leftZip));
            // Index 0 means the zip was not found. The segment is then accepted without a finance
            // area check.
            if (iZipMasterRecord == 0)
                // no zip master data to check against
                return true;
            DBQZipMasterRecord zipMasterRecord = m_zipMasterFile.getZipMasterRecordAt(iZipMasterRecord);
            // The zip master's finance record number is 1-based while getRecordAt() takes a
            // 0-based index. The segment is kept only when that area's finance number equals the
            // current one's.
            if (equalStrings(m_financeFile.getRecordAt(zipMasterRecord.getFinanceRecordNumber() - 1).getFinanceNUmber(), m_currentFinanceRecord.getFinanceNUmber()))
                return true;
            else
            {
                // Rejected segments are counted here and still advance m_bFirstSegment and
                // m_lastSegmentInfo in readNextStreet().
                m_invalidSegments++;
                return false;
            }
        }
        catch (IOException ioe)
        {
            throw new DBQDataSourceException(DBQDataSourceException.ZIPMASTER_INDEX_ACCESS);
        }
    }
    
    private void collapeDuplicateSegments() throws DataSourceException
    {
        IUSA_SegmentDataSourceRecord first = (IUSA_SegmentDataSourceRecord) m_currentSegments.get(0);
        IUSA_SegmentDataSourceRecord second = (IUSA_SegmentDataSourceRecord) m_currentSegments.get(1);
        
        if (equivalent(first, second))
        {
            // equivalent() showed that points, area names, postcodes and census blocks match. The
            // kept segment gets both sets of ranges.
            first.getRanges().addAll(second.getRanges());
            // A fresh list replaces the old one. The iterator is created afterwards in
            // readNextStreet(), so it sees the collapsed list.
            m_currentSegments = new LinkedList();
            m_currentSegments.add(first);
        }
    }
    
    private boolean equivalent(IUSA_SegmentDataSourceRecord first, 
                                        IUSA_SegmentDataSourceRecord second) throws DataSourceException
    {
        // Only area names 1 and 3, postcode 1, census block and points are compared on each side.
        // Other fields may differ and the segments still collapse.
        if (!equalStrings(first.getLeftAreaName1(), second.getLeftAreaName1()))
            return false;
        if (!equalStrings(first.getLeftAreaName3(), second.getLeftAreaName3()))
            return false;
        if (!equalStrings(first.getLeftPostCode1(), second.getLeftPostCode1()))
            return false;
        if (!equalStrings(first.getLeftCensusBlock(), second.getLeftCensusBlock()))
            return false;
        
        if (!equalStrings(first.getRightAreaName1(), second.getRightAreaName1()))
            return false;
        if (!equalStrings(first.getRightAreaName3(), second.getRightAreaName3()))
            return false;
        if (!equalStrings(first.getRightPostCode1(), second.getRightPostCode1()))
            return false;
        if (!equalStrings(first.getRightCensusBlock(), second.getRightCensusBlock()))
            return false;
        
        // now compare the point lists
        if (!comparePointLists(first.getPoints(), second.getPoints()))
        {
            return false;
        }
        
        return true;
    }

    private boolean comparePointLists(List points1, List points2)
    {
        // Two null lists count as equal. One null and one non-null list do not.
        if (points1 == null || points2 == null)
        {
            if (points1 == null && points2 == null)
                return true;
            return false;
        }
                
        if (points1.size() != points2.size())
            return false;
        
        for (int i = 0 ; i < points1.size() ; ++i)
        {
            // Points are compared in order with DirectPosition.equals. The same points in reverse
            // order do not match.
            if (!((DirectPosition) points1.get(i)).equals(((DirectPosition) points2.get(i))))
                return false;
        }
        return true;
    }
    
    private ISegmentDataSourceRecord convert(DBQSegmentInfo segmentInfo, ArrayList rangeInfos) 
                                                                throws DataSourceException
    {
        String leftZip = this.m_zipTable.getZipCode(segmentInfo.getLeftZipNumber());
        String rightZip = this.m_zipTable.getZipCode(segmentInfo.getRightZipNumber());
        
        DBQZipMasterRecord leftZipMasterRecord = null;
        DBQZipMasterRecord rightZipMasterRecord = null;
        
        try
        {
            int iLeftZipMasterRecord = m_zipMasterIndex.findIntKey(m_zipMasterIndexNumber, Integer.parseInt(leftZip));
            int iRightZipMasterRecord = m_zipMasterIndex.findIntKey(m_zipMasterIndexNumber, Integer.parseInt(rightZip));
            // Both lookups return 0 when the zip has no zip master entry. When both sides hit the
            // same nonzero record, it is read once and shared.
            if (iLeftZipMasterRecord != 0 && iLeftZipMasterRecord == iRightZipMasterRecord)
            {
                // left and right zips are the same so just use the same zip record for both
                leftZipMasterRecord = m_zipMasterFile.getZipMasterRecordAt(iLeftZipMasterRecord);
                rightZipMasterRecord = leftZipMasterRecord;
            }
            else
            {
                if (iLeftZipMasterRecord != 0)
                    leftZipMasterRecord = this.m_zipMasterFile.getZipMasterRecordAt(iLeftZipMasterRecord);
                if (iRightZipMasterRecord != 0)
                    rightZipMasterRecord = this.m_zipMasterFile.getZipMasterRecordAt(iRightZipMasterRecord);
            }
        }
        catch (IOException ioe) {throw new DBQDataSourceException(DBQDataSourceException.ZIPMASTER_INDEX_ACCESS);}

        
        // set default, empty values for the left and right state and city.  Since
        // we don't know we need them yet, only get them if we will need them.
        String leftState = null;
        String leftCity = null;
        String rightState = null;
        String rightCity = null;
        
        ArrayList ranges = null;
        
        if (rangeInfos != null)
        {
            Iterator iter = rangeInfos.iterator();
            ranges = new ArrayList(rangeInfos.size());
            
            while (iter.hasNext())
            {
                DBQRangeInfo ri = (DBQRangeInfo) iter.next();
                    
                // A lastline number of 0 means the range names no city line. Any other value
                // requires the .cld file, even though open() tolerates it being missing.
                if (ri.getLastLineNumber() != 0)
                {
                    if (m_lastLineFile == null)
                        throw new DBQDataSourceException(DBQDataSourceException.CITYLINE_OPEN);
                    
                    DBQLastLineRecord lastLineRecord = m_lastLineFile.getRecordAt(ri.getLastLineNumber());
                    if (lastLineRecord == null)
                    {
                        // couldn't read lastline 
                        DataCreationLogger.getLogger().logInternalError("Error: no lastline record #" + ri.getLastLineNumber());
                        throw new  DataSourceException(DBQDataSourceException.CITYLINE_READ);
                    }
                    
                    // 0 marks a left range, 1 a right range
                    if (leftState == null && ri.getLeftRight() == 0)
                    {
                        leftState = lastLineRecord.getState();
                        leftCity = lastLineRecord.getCityName();
                    }
                    else if (rightState == null && ri.getLeftRight() == 1)
                    {
                        rightState = lastLineRecord.getState();
                        rightCity = lastLineRecord.getCityName();
                    }
                }
                
                // convert the DBQRangeInfo to the data source record
                ranges.add(convert(ri));
            }
        }
        
        // set default information, if nessesary
        String tempLeftState = null;
        String tempLeftCity = null;
        String tempRightState = null;
        String tempRightCity = null;
        // Precedence is a non-empty lastline value, then the zip master's preferred value, then
        // null. Each of state and city is decided separately.
        if (leftState != null && leftState.length() > 0)
            tempLeftState = leftState;
        else if (leftZipMasterRecord != null)
            tempLeftState = leftZipMasterRecord.getPreferredState();
        if (leftCity != null && leftCity.length() > 0)
            tempLeftCity = leftCity;
        else if (leftZipMasterRecord != null)
            tempLeftCity = leftZipMasterRecord.getPreferredCity();
        
        if (rightState != null && rightState.length() > 0)
            tempRightState = rightState;
        else if (rightZipMasterRecord != null)
            tempRightState = rightZipMasterRecord.getPreferredState();
        if (rightCity != null && rightCity.length() > 0)
            tempRightCity = rightCity;
        else if (rightZipMasterRecord != null)
            tempRightCity = rightZipMasterRecord.getPreferredCity();
        
        // if this is the first segment on the address, add the
        // street originating point.  The originating point
        // is set equal to the left zip master record origin.
        if (m_bFirstSegment && leftZipMasterRecord != null)
        {
            // Stored coordinates are scaled down by 100000, e.g. a stored X of -7398765 becomes
            // -73.98765.
            DirectPosition origin = new DirectPosition(leftZipMasterRecord.getXCoord() / 100000.0,
                                                                                                 leftZipMasterRecord.getYCoord() / 100000.0);
            segmentInfo.getCompressedSegment().setOrigin(origin);
        }
        else if (m_bFirstSegment)
        {
            DataCreationLogger.getLogger().logInternalError("Unable to get left zipcode record for first segment on street.");
            // no zip master record to take the origin from, so use (0, 0)
            segmentInfo.getCompressedSegment().setOrigin(new DirectPosition(0.0, 0.0));
        }
        else
        {
            // make the origin equal to the last point of the previous segment
            // on the street
            LongPoint p = m_lastSegmentInfo.getCompressedSegment().getLastPoint();
            // If the previous segment has no last point, no origin is set on this segment.
            if (p != null)
            {
                segmentInfo.getCompressedSegment().setOrigin(
                        new DirectPosition(p.getX() / 100000.0,
                                                         p.getY() / 100000.0));
            }
        }
        
        // add the data to the SAC handler indexes
        this.updateSacHandlers(leftZip, tempLeftState, tempLeftCity);
        updateSacHandlers(rightZip, tempRightState, tempRightCity);
        
        return new DBQSegmentDataSourceRecord(
                segmentInfo, 
                leftZip,  tempLeftState, tempLeftCity,
                rightZip, tempRightState, tempRightCity,
                leftZipMasterRecord,
                rightZipMasterRecord,
                ranges);
    }
    
    private void updateSacHandlers(String zip, String state, String city)
    {
        // update POST2SAC with the zip
        if (zip != null && !"00000".equals(zip))
        {
            USA_PostalBase postal = new USA_PostalBase(Integer.parseInt(zip));
            USA_Post2SacRecord p2sRec = new USA_Post2SacRecord(postal, getCurrentSAC());
            m_post2sacHandler.addRecord(p2sRec);
        }
        
        // update the GEO2SAC
        if (state != null && city != null && !state.equals("") && !city.equals(""))
        {
            MiSoundexKey skey = this.getSoundex(city);
            USA_GeoSoundexKey key = new USA_GeoSoundexKey(state, skey);
            USA_GeoBase geo = new USA_GeoBase(key);
            USA_Geo2SacRecord g2sRec = new USA_Geo2SacRecord(geo, getCurrentSAC());
            m_geo2sacHandler.addRecord(g2sRec);
        }
    }
    
    private MiSoundexKey getSoundex(String s)
    {
        return (MiSoundexKey) m_soundex.getSoundex(s);
    }
    
    private IRangeDataSourceRecord convert(DBQRangeInfo rinf)
    {
        return new DBQRangeDataSourceRecord(rinf);
    }
    
    private DBQSegmentInfo readNextSegmentInfo() throws DataSourceException
    {
        try
        {
            // The reader is given the previous segment as its basis and returns null when the
            // street has no more segments.
            return DBQSegmentReader.read(m_udrFile, m_lastSegmentInfo);
        }
        catch (IOException ioe) {throw new DBQDataSourceException(DBQDataSourceException.UDR_ACCESS);}
    }
    
    private DBQRangeInfo readNextRangeInfo() throws DataSourceException
    {
        try
        {
            // A null result ends the current segment's ranges.
            return DBQRangeReader.read(m_udrFile, m_currentSegmentInfo, m_lastRangeInfo);
        }
        catch (IOException ioe) {throw new DBQDataSourceException(DBQDataSourceException.UDR_ACCESS);}
    }
    
    private void startNewFinanceArea() throws DataSourceException
    {
        // move the UDR file to the first street of this 
        // finance area. 
        try
        {
            // Every street read for this area starts at this position.
            // moreStreetsInCurrentFinanceArea() compares the pointer against the area's street
            // end.
            m_udrFile.seek(m_currentFinanceRecord.getStreetBegin() + 112L);
        }
        catch (IOException ioe) {throw new DBQDataSourceException(DBQDataSourceException.UDR_ACCESS);}
    }
    
    private IDataSourceRecordObjects convertNextStreet()
    {
        if (m_currentStreet == null)
        {
            DataCreationLogger.getLogger().logStatus("Read " + m_totalStreetsRead + " streets from data file.");
            return null;
        }
        
        // Prints every 100th street. A street with several segments returns several records, so
        // the same count may print more than once. The "\r" rewrites the same console line.
        if (m_totalStreetsRead % 100 == 0)
            DataCreationLogger.getLogger().logStatusNoLF("Read " + m_totalStreetsRead + " streets from data file.\r");
        
        // the data source factory will consolidate these addresses
        return new DBQStreetDataSourceRecord(new DBQAddressDataSourceRecord(m_currentStreet), 
                                                                    getCurrentSAC(), // sac
                                                                    convertNextSegment());
    }
    
    private ISegmentDataSourceRecord convertNextSegment()
    {
        // Requires the iterator set up by readNextStreet(). Removing through the iterator shrinks
        // m_currentSegments, which ends moreStreetsAlreadyRead().
        ISegmentDataSourceRecord r = (ISegmentDataSourceRecord) m_segmentIterator.next();
        
        // Since this record won't be used as data record objects again, remove it 
        // from the list to save memory.
        m_segmentIterator.remove();
        
        return r;
    }
    
    public long getFinanceAreasProcessed()
    {
        return this.m_totalFinanceAreas;
    }
    
    public long getStreetsRead()
    {
        return m_totalStreetsRead;
    }
    
    public long getSegmentsRead()
    {
        return m_totalSegmentsRead;
    }
    
    public long getRangesRead()
    {
        return m_totalRangesRead;
    }
    
    public long getInvalidSegments()
    {
        return m_invalidSegments;
    }
    
    public long getStreetsWithoutSegments()
    {
        return m_streetsWithoutSegments;
    }
    
    private boolean equalStrings(String s1, String s2)
    {
        // Two nulls are equal. A null compared with a non-null string is unequal in either order.
        if (s1 == s2)
            return true;
        else if (s1 == null)
            return false;
        else
            return s1.equals(s2);
    }
}
