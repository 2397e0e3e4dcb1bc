/*
 * Chooses which index and data-access implementations the CityUnz lookups use, based on the
 * engine's memory and threading models. Each factory method follows the same pattern: the small
 * memory model gets read-only classes, and the larger model gets either thread-safe classes or
 * single-threaded index-file classes. For add-on record data, the large thread-safe model reads
 * the whole file into a map keyed by zip during init, through the inner CityUnz4PreLoadedData
 * class. The other models use the on-demand reader, either bare or wrapped.
 */
package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.EngineMemoryModel;
import com.zalberio.mapmarker.EngineThreadingModel;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.USA.ValidAddOnRecord;
import com.zalberio.mapmarker.USA.dp.binary.index.CityStateZipMultiLevelIndex;
import com.zalberio.mapmarker.USA.dp.binary.index.CityStateZipMultiLevelReadOnlyIndex;
import com.zalberio.mapmarker.USA.dp.binary.index.CityStateZipMultiLevelSingleThreadedIndexFile;
import com.zalberio.mapmarker.USA.dp.binary.index.CityUnz4LoadableIndex;
import com.zalberio.mapmarker.USA.dp.binary.index.CityUnz4ReadOnlyIndex;
import com.zalberio.mapmarker.USA.dp.binary.index.CityUnzReadOnlyIndex;
import com.zalberio.mapmarker.USA.dp.binary.index.CityUnzValidAddOnSingleThreadedIndexFile;
import com.zalberio.mapmarker.USA.dp.binary.index.CityUnzZipIndex;
import com.zalberio.mapmarker.USA.dp.binary.index.CityUnzZipSingleThreadedIndexFile;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.CachingDataAccess;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.DeferredLoadingDataAccess;
import com.zalberio.mapmarker.common.dp.binary.IDataAccess;
import com.zalberio.mapmarker.common.dp.binary.IDataAccessHelper;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.PreLoadedData;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerIndex;
import com.zalberio.mapmarker.utils.SeekableDataInput;
import com.zalberio.mapmarker.utils.SeekableDataInputNIO;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

class CityUnzFetcher extends AbstractCityUnzFetcher
{
    /**
     * Construct a CityUnzFetcher
     * 
     * @param dictPath
     *            path to data files
     * @param settings
     *            settings
     * @param fallbacks
     *            default settings
     */
    CityUnzFetcher( String dictPath, Properties settings, Properties fallbacks ) throws DataDictionaryIntializationException
    {
        super( dictPath, settings, fallbacks );
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalberio.mapmarker.USA.dp.binary.AbstractCityUnzFetcher#getUniqueZipIndexType()
     */
    protected IMapMarkerIndex getUniqueZipIndexType()
    {
        // The memory model is checked before the threading model, so the small memory model uses
        // the read-only index whether or not the engine is thread-safe.
        if ( EngineMemoryModel.useSmallMemoryModel() )
        {
            return new CityUnzReadOnlyIndex();
        }
        else
        {
            if ( EngineThreadingModel.isThreadsafe() )
            {
                return new CityUnzZipIndex();
            }
            else
            {
                return new CityUnzZipSingleThreadedIndexFile();
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalberio.mapmarker.USA.dp.binary.AbstractCityUnzFetcher#getCityStateZipIndexType()
     */
    protected IMapMarkerIndex getCityStateZipIndexType()
    {
        if ( EngineMemoryModel.useSmallMemoryModel() )
        {
            return new CityStateZipMultiLevelReadOnlyIndex();
        }
        else
        {
            if ( EngineThreadingModel.isThreadsafe() )
            {
                return new CityStateZipMultiLevelIndex();
            }
            else
            {
                return new CityStateZipMultiLevelSingleThreadedIndexFile();
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalberio.mapmarker.USA.dp.binary.AbstractCityUnzFetcher#getCityUnz4DataAccessType()
     */
    protected IDataAccess getCityUnz4DataAccessType()
    {
        // Four combinations. The small model reads from the file on each request and is wrapped in
        // CachingDataAccess when not thread-safe. The large thread-safe model builds the full
        // zip-keyed map in CityUnz4PreLoadedData. The large single-threaded model wraps the
        // on-demand reader in DeferredLoadingDataAccess.
        if ( EngineMemoryModel.useSmallMemoryModel() )
        {
            if ( EngineThreadingModel.isThreadsafe() )
            {
                return new CityUnz4OnDemandDataAccess( new CityUnz4DataAccessHelper() );
            }
            else
            {
                return new CachingDataAccess( new CityUnz4OnDemandDataAccess( new CityUnz4DataAccessHelper() ) );
            }
        }
        else
        {
            if ( EngineThreadingModel.isThreadsafe() )
            {
                // This branch takes its helper from getCityUnz4DataAccessHelperType, while the
                // other three branches build a CityUnz4DataAccessHelper directly.
                return new CityUnz4PreLoadedData( getCityUnz4DataAccessHelperType() );
            }
            else
            {
                return new DeferredLoadingDataAccess( new CityUnz4OnDemandDataAccess( new CityUnz4DataAccessHelper() ) );
            }
        }
    }

    /**
     * Fills the inherited data map, from zip code to a list of records, in one sequential pass
     * over the file during init.
     */
    private class CityUnz4PreLoadedData extends PreLoadedData
    {
        private CityUnz4PreLoadedData( IDataAccessHelper helper )
        {
            super( helper );
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.zalberio.mapmarker.common.dp.binary.PreLoadedData#init(java.lang.String)
         */
        public void init( String fileSpec ) throws IOException, DataAccessException
        {
            // The seekable input lets the loop compare the file pointer with the file length to
            // detect the last record.
            SeekableDataInput in = new SeekableDataInputNIO( new File( fileSpec ) );
            try
            {
                // read the metadata
                MMJDataFileMetadata metadata = getMetadata();
                metadata.read( in );
                // -1 means no group has started yet. Unless a record's zip is -1, the first record
                // takes the else branch, which also stores the empty starting list under key -1.
                int previousZip = -1;
                List results = new ArrayList();
                // If end of file is reached before the length check fires, the EOFException
                // handler stores the last group. Other IOExceptions are not caught here and pass
                // out of init.
                try
                {
                    IDataFileDataItem dataItem = getHelper().getDataItemType();
                    dataItem.read( in, metadata );
                    ValidAddOnRecord record = (ValidAddOnRecord) getHelper().makeDataRecord( dataItem, metadata );
                    long end = in.length();
                    while ( true )
                    {
                        // Grouping relies on records of one zip being next to each other. Each
                        // change of zip closes the current list and stores it, so a zip that
                        // appears again later is put a second time under the same key.
                        if ( previousZip == record.getZipcode() )
                        {
                            results.add( record );
                        }
                        else
                        {
                            // Add records to List and reset previousZip
                            getDataMap().put( previousZip, results );
                            results = new ArrayList();
                            previousZip = record.getZipcode();
                            results.add( record );
                        }
                        // Checked after the current record has been placed, so the last group is
                        // stored here when the last record ends exactly at the file length. For
                        // zips A, A, B, the map gets A with two records when B is reached, and B
                        // with one record here.
                        if ( end == in.getFilePointer() )
                        {
                            // Add records to List for last zip
                            getDataMap().put( previousZip, results );
                            break;
                        }
                        // A new item for each record, as in the on-demand reader.
                        dataItem = getHelper().getDataItemType();
                        dataItem.read( in, metadata );
                        record = (ValidAddOnRecord) getHelper().makeDataRecord( dataItem, metadata );
                    }
                }
                catch ( MMJEDataCorruptedException e )
                {
                    // Corrupt data or a failed conversion stops the whole load as a
                    // DataAccessException; groups already put stay in the map.
                    throw new DataAccessException( MMExceptionCodes.ERROR_DATA_ACCESS_DATA_CORRUPTED, e );
                }
                catch ( LocalizationException e )
                {
                    throw new DataAccessException( MMExceptionCodes.ERROR_DATA_ACCESS_INVALID_REQUEST, e );
                }
                catch ( EOFException e )
                {
                    // end of file: store the records of the last zip
                    getDataMap().put( previousZip, results );
                }
            }
            finally
            {
                if ( in != null )
                {
                    // Closes the input on every exit path, including the exceptions rethrown
                    // above.
                    in.close();
                }
            }
        }
    };

    /*
     * (non-Javadoc)
     * 
     * @see com.zalberio.mapmarker.USA.dp.binary.AbstractCityUnzFetcher#getAddOnIndexType()
     */
    protected IMapMarkerIndex getAddOnIndexType()
    {
        // Same selection order as the other index factories: the memory model first, then the
        // threading model.
        if ( EngineMemoryModel.useSmallMemoryModel() )
        {
            return new CityUnz4ReadOnlyIndex();
        }
        else
        {
            if ( EngineThreadingModel.isThreadsafe() )
            {
                return new CityUnz4LoadableIndex();
            }
            else
            {
                return new CityUnzValidAddOnSingleThreadedIndexFile();
            }
        }
    }
}
