package com.zalberio.mapmarker.FIN.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.IDataProvider;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJDataWriter;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.MMJPostInfoItem;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.PostInfoIndexValue;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 *  Internal class extension for the Finland data writer.
 */

public class FINDataWriter extends MMJDataWriter
{

    //
    //  Local reference to the corresponding abstract provider.
    //
    private IDataProvider m_provider;
        
    //
    //  Variables for post info data - data and index file readers / writers.
    //
    
    private RandomAccessFile m_postInfoDataFile;
    /**
     * Both files stay null until the first post info item arrives. An empty data set creates
     * neither file.
     */
    private RandomAccessFile m_postInfoIndexFile;
    
    
    /**
     *  DataWriter constructor - takes a provider instance.
     */
    public FINDataWriter(IDataProvider provider)
    {
        super(provider);
        // Kept here because the post info steps call provider methods directly.
        m_provider = provider;
    }


    /**
     *  Method to process post info data - takes a base filename for the post info data file.
     */

    public void processPostInfo(String postInfoFileBaseName) throws DataCreationException
    {
        //
        //  Tell the provider that we want to preprocess the post info data set first.
        //
        m_provider.preProcessPostInfoDataSet();

        // Files are created lazily, so a run with no items writes nothing to disk.
        boolean bFirst = true;
        
        //
        //  Obtain the first post info item.
        //
        MMJPostInfoItem item = m_provider.getNextPostInfoItem();
        
        //
        //  Now loop until we have reached the end of the post info data set.
        //
        boolean bLoopDone = false;
        try
        {
        while (item != null)
        {
            if (bFirst)
            {
                //
                //  If it is the first post info item then we need to create a new index file and a new data file.
                //
                bFirst = false;
                
                // The data file is created with its metadata header already written. The first
                // index entry therefore points just past that header, not at offset 0.
                createPostInfoIndexFile(postInfoFileBaseName);
                createPostInfoDataFile(postInfoFileBaseName, m_provider.getPostInfoMetadata());
                
                try
                {
                    //
                    //  Write the first index record (for the first post info item).
                    //
                    writePostInfoIndexEntry(item.getKey(), m_postInfoDataFile.getFilePointer());                    
                }
                catch (IOException e)
                {
                    throw new DataCreationException(500, e);
                }
            }
            else
            {
                // Identical to the first-item branch apart from file creation.
                try
                {
                    //
                    //  Write the index record for the current post info item.
                    //
                    writePostInfoIndexEntry(item.getKey(), m_postInfoDataFile.getFilePointer());
                }
                catch (IOException e)
                {
                    throw new DataCreationException(500, e);
                }
            }
            
            //                
            //  Write the current post info item to the data file.
            //
            IDataFileDataItem record = item.getItem();
            // A null record still gets an index entry but adds no bytes. Its offset equals the
            // next item's offset. For example, if the pointer is at 120 when the null item
            // arrives, both it and the following item are indexed at 120.
            if (record != null)
            {
                try
                {
                    record.write(m_postInfoDataFile, m_provider.getPostInfoMetadata());
                }
                catch (IOException e)
                {
                    throw new DataCreationException(500, e);
                }
                catch (MMJEDataCorruptedException e)
                {
                   throw new DataCreationException(500, e);                 
                }
            }
        
            // A null item ends the data set.
            item = m_provider.getNextPostInfoItem();
        }
        bLoopDone = true;
        }
        finally
        {
            if (!bLoopDone)
            {
                closePostInfoFilesQuietly();
            }
        }


        //
        //  Close the data and index files as they are no longer required.
        //
        
        try
        {
            // The null checks cover the case where no item arrived and the files were never
            // opened.
            if (m_postInfoIndexFile != null)
            {
                m_postInfoIndexFile.close();
            }
            
            if (m_postInfoDataFile != null)
            {
                m_postInfoDataFile.close();
            }
        }
        catch (java.io.IOException e)
        {
            DataCreationLogger.getLogger().logError("Error closing data files.");
            DataCreationLogger.getLogger().logInternalError(e.getMessage());
            DataCreationLogger.getLogger().logStackTrace(e);
            
            throw new DataCreationException(500, e);
        }
    }

    
    /**
     *  Closes any open post info files, ignoring close errors, after a failed run.
     */
    
    private void closePostInfoFilesQuietly()
    {
        try
        {
            if (m_postInfoIndexFile != null)
            {
                m_postInfoIndexFile.close();
            }
        }
        catch (IOException e)
        {
        }
        try
        {
            if (m_postInfoDataFile != null)
            {
                m_postInfoDataFile.close();
            }
        }
        catch (IOException e)
        {
        }
    }


    /**
     *  This method creates a new post info data file in the provider's post info file path and writes
     *  the supplied data file metadata object to it.
     */
    
    private void createPostInfoDataFile(String postInfoFileBaseName, MMJComplexDataFileMetadata metadata) throws DataCreationException
    {
        try
        {
            // Error code 500 is used for data file failures; index file failures use 600.
            m_postInfoDataFile = new RandomAccessFile(StringUtilities.appendToPath(m_provider.getPostInfoFilePath(), postInfoFileBaseName, ".jdr"), "rw");
            // The metadata header goes first, so every record offset written to the index lies
            // beyond it.
            metadata.write(m_postInfoDataFile);
        }
        catch (IOException e)
        {
            throw new DataCreationException(500, e);
        }
    }


    /**
     *  This method creates a new post info index file in the provider's post info file path.
     */
    
    private void createPostInfoIndexFile(String postInfoFileBaseName) throws DataCreationException
    {
        try
        {
            // The index file has no header. Records start at offset 0.
            m_postInfoIndexFile = new RandomAccessFile(StringUtilities.appendToPath(m_provider.getPostInfoFilePath(), postInfoFileBaseName, ".tdx"), "rw");
        }
        catch (IOException e)
        {
            throw new DataCreationException(600, e);
        }        
    }
    
    
    /**
     *  This method creates and writes a new index record for a post code. The record is compiled using the key and value passed into this
     *  method and these are used to create and write a suitably formatted index record to the open post info index file.
     */
    
    private void writePostInfoIndexEntry(MapMarkerIndexKey key, long offset) throws DataCreationException
    {
        // Each index record is the key followed immediately by the data file offset. Readers
        // depend on this order.
        PostInfoIndexValue value = new PostInfoIndexValue(offset);
        
        try
        {
            key.write(m_postInfoIndexFile);
            value.write(m_postInfoIndexFile);
        }
        catch (IOException e)
        {
            throw new DataCreationException(600, e);
        }
    }    
}
