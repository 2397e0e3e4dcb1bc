/*
 * Reads groups of add-on records from a binary data file on request instead of keeping them in
 * memory. init stores the file path and fills the helper-supplied metadata object from the file
 * header. getRecord then gets the file from the shared file provider, seeks to the given position
 * and reads records until the zip code changes or the file ends. Every item read uses the metadata
 * filled in init, so init must run before getRecord.
 */
package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.USA.ValidAddOnRecord;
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
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CityUnz4OnDemandDataAccess implements IDataAccess
{
    /**
     * Supplies the item, metadata and record types; the constructor takes one metadata instance
     * from it, and every read reuses that instance.
     */
    private IDataAccessHelper m_helper;
    private MMJDataFileMetadata m_metadata;
    private String m_fileSpec;
    
    public CityUnz4OnDemandDataAccess( IDataAccessHelper helper )
    {
        m_helper = helper;
        m_metadata = m_helper.getMetadataType();
    }
    
    /* (non-Javadoc)
     * @see IDataAccess#init(java.lang.String)
     */
    public void init( String fileSpec ) throws IOException, DataAccessException
    {
        // Kept for getRecord, which gets the file by this path again on every call.
        m_fileSpec = fileSpec;
        DataInputStream in = null;
        try
        {
            in = new DataInputStream( new BufferedInputStream( new FileInputStream( m_fileSpec ) ) );
            // Fills m_metadata in place from the start of the file; the finally block closes the
            // stream even if this read throws.
            m_metadata.read( in );
        }
        finally
        {
            if ( in != null )
            {
                in.close();
            }
        }
    }

    /* (non-Javadoc)
     * @see IDataAccess#getMetadata()
     */
    public MMJDataFileMetadata getMetadata()
    {
        return m_metadata;
    }
    
    /**
     * Reads one item at the current position and converts it to a record. Returns null at end of
     * file, which is how getRecord finds the end. Corruption, other I/O errors and conversion
     * failures each become a DataAccessException with its own code.
     */
    protected ValidAddOnRecord read( DataInput in ) throws DataAccessException
    {
        ValidAddOnRecord result = null;
        // A new item on each call, so no item state carries over from one record to the next.
        IDataFileDataItem dataItem = m_helper.getDataItemType();        
        try
        {
            dataItem.read( in, m_metadata );
        }
        catch( EOFException e )
        {
            return null;
        }
        catch( MMJEDataCorruptedException e )
        {
            throw new DataAccessException( MMExceptionCodes.ERROR_DATA_ACCESS_DATA_CORRUPTED, e );
        }
        catch( IOException e )
        {
            throw new DataAccessException( MMExceptionCodes.ERROR_DATA_ACCESS_IO, e );
        }
        
        // convert the data item to a data record
        try
        {
            result = (ValidAddOnRecord) m_helper.makeDataRecord( dataItem, m_metadata );
        }
        catch( LocalizationException e )
        {
            throw new DataAccessException( MMExceptionCodes.ERROR_DATA_ACCESS_INVALID_REQUEST, e );
        }
        return result;
    }
    
    /* (non-Javadoc)
     * @see IDataAccess#getRecord(long)
     */
    public Object getRecord( long index ) throws DataAccessException
    {
        SeekableDataInput in = null;
        try
        {
            in = FileProviderFactory.getFileProvider().get( m_fileSpec );
            // The index goes straight to seek, and reading starts at that position.
            in.seek( index );
            List results = new ArrayList();
            ValidAddOnRecord record = read( in );
            // Collects the run of records that share the first record's zip. For zips 12345,
            // 12345, 12346 it returns the first two records, and the third is read and dropped. If
            // the first read hits end of file, the list comes back empty.
            int zip = ( record == null ) ? 0 : record.getZipcode();
            while ( record != null && zip == record.getZipcode() )
            {
                results.add( record );
                record = read( in );
            }
            return results;
        }
        catch ( IOException e )
        {
            throw new DataAccessException( MMExceptionCodes.ERROR_DATA_ACCESS_IO, e );
        }
        finally
        {
            try 
            {
                if ( in != null )
                {
                    // The input goes back to the provider rather than being closed, and only if
                    // get succeeded.
                    FileProviderFactory.getFileProvider().release( in );
                }
            }
            catch( IOException e )
            {
                throw new DataAccessException( MMExceptionCodes.ERROR_DATA_ACCESS_IO, e );
            }
        }
    }

}
