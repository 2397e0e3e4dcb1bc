package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.USA.ZipMoveCandidate;
import com.zalberio.mapmarker.USA.ZipMoveSegment;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.IDataAccess;
import com.zalberio.mapmarker.common.dp.binary.IDataAccessHelper;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.utils.FileProviderFactory;
import com.zalberio.mapmarker.utils.SeekableDataInput;

import java.io.BufferedInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * This class reads a zip move data item.  It gets instances of IDataFileDataItem
 * by calling m_helper.getDataItemType().  After calling read on the item, it get
 * an instance of whatever the data is using m_helper.makeDataRecord(item, metadata).
 *
 */
public class ZipMoveOnDemandDataAccess implements IDataAccess {

    /**
     * the helper tells us what kind of data the binary file
     * contains.
     */
    private IDataAccessHelper     m_helper;
    

    /**
     * meta data about the datafile.
     */
    private MMJDataFileMetadata m_metadata;


    /**
     * the file containing the data.
     */
    private String              m_fileSpec;    

    /**
     * Construct a new file data access.
     */
    public ZipMoveOnDemandDataAccess(IDataAccessHelper helper) {
        m_helper   = helper;
        // The metadata object exists from construction, so getMetadata never returns null, but it
        // is only filled by init.
        m_metadata = m_helper.getMetadataType();
    }

    /**
     * Remembers the data file and reads its metadata.
     */
    public void init(String fileSpec) throws IOException, DataAccessException {

        // Only the name is kept; each getRecord fetches its own handle from the file provider.
        m_fileSpec = fileSpec;
        DataInputStream dataIn = null;
        
        try {
            dataIn = new DataInputStream(new BufferedInputStream(new FileInputStream(m_fileSpec)));

            // The stream is needed only for the metadata and is closed straight after.
            m_metadata.read(dataIn);
        }
        finally {
            if( dataIn != null ) {
                dataIn.close();
            }
        }
    }

    /**
     * This method returns the metadata about the datafile.
     *
     * @return metadata about the data in the file.
     */
    public MMJDataFileMetadata getMetadata() {
        return m_metadata;
    }

    /**
     * This method reads an actual data value from the data access.
     *
     * @param offset the offset into the data file.
     *
     * @return the record from the data file. This is a ZipMoveCandidate
     *         holding ZipMoveSegment objects.
     *
     * @throws DataAccessException If an problem is encountered
     *                             transforming the data records.
     */
    public Object getRecord(long offset) throws DataAccessException {

        SeekableDataInput raf = null;

        try {
            // The handle comes from a shared provider and must be given back in the finally block,
            // even when a read fails.
            raf = FileProviderFactory.getFileProvider().get(m_fileSpec);
            raf.seek(offset);
            // Same layout as the preloaded reader: a two-byte count, then the items. The offset
            // must point at the start of a record.
            short          segmentCount   = (short) (0xFFFF & raf.readUnsignedShort());  
            ZipMoveCandidate zipMoveCandidate = new ZipMoveCandidate(segmentCount);
            for( int i=0; i<segmentCount; ++i) {
                zipMoveCandidate.addSegment(read(raf));
            }            
            return zipMoveCandidate;
        }
        catch(IOException ex) {
            throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, ex);
        }
        finally {
            try {
                if( raf != null ) {
                    // A failure to release is also reported as 2102. Throwing from finally
                    // replaces any exception already in flight.
                    FileProviderFactory.getFileProvider().release(raf);
                }
            }
            catch(IOException ex) {
                throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, ex);
            }
        }
    }
    
    private ZipMoveSegment read(DataInput dataInputStream) throws DataAccessException {
        
        ZipMoveSegment   returnValue;
        
        // A new item for each segment, since read fills it in place.
        IDataFileDataItem dataFileItem = m_helper.getDataItemType();
            
        try {
            dataFileItem.read(dataInputStream, getMetadata());
        }
        catch(IOException ex) {
            // 2102 marks an I/O failure, 2101 corrupted data, and 2100 a localization failure
            // below.
            throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, ex);
        }
        catch(MMJEDataCorruptedException ex) {
            throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_DATA_CORRUPTED, ex);
        }
        
        try {
            // The helper must build ZipMoveSegment records, or the cast fails.
            returnValue = (ZipMoveSegment) m_helper.makeDataRecord(
                                            dataFileItem, 
                                            getMetadata());
        }
        catch(LocalizationException ex) {
            throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_INVALID_REQUEST, ex);
        }

        return returnValue;
    }

}
