package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.EngineMemoryModel;
import com.zalberio.mapmarker.EngineThreadingModel;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.USA.ZipMoveCandidate;
import com.zalberio.mapmarker.USA.ZipMoveSegment;
import com.zalberio.mapmarker.USA.dp.binary.index.ZipMoveIndex;
import com.zalberio.mapmarker.USA.dp.binary.index.ZipMoveNoTypesIndex;
import com.zalberio.mapmarker.USA.dp.binary.index.ZipMoveNoTypesReadOnlyIndex;
import com.zalberio.mapmarker.USA.dp.binary.index.ZipMoveNoTypesSingleThreadedIndexFile;
import com.zalberio.mapmarker.USA.dp.binary.index.ZipMoveReadOnlyIndex;
import com.zalberio.mapmarker.USA.dp.binary.index.ZipMoveSingleThreadedIndexFile;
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
import java.util.Properties;

/**
 * Zip move fetcher that chooses the index and data access types.
 * 
 * This is the place where threadsafety and small/large memory model
 * are determined.
 * 
 */

class ZipMoveFetcher extends AbstractZipMoveFetcher {

    public ZipMoveFetcher(String dataSetPath, Properties engineProperties, Properties application) throws DataDictionaryIntializationException {
        super(dataSetPath, engineProperties, application);
    }
    
    /**
     * This method is overriden by sub classes to return the 
     * DataAccess implementation to use.
     * 
     * @return the type of data access.
     */
    protected IDataAccess getDataAccessType()
    {
        IDataAccess dataAccessType = null;
        // Small memory with threads reads each record on demand. Small memory without threads
        // caches on-demand reads. Large memory with threads loads the whole file in init. Large
        // memory without threads defers the load.
        if (EngineMemoryModel.useSmallMemoryModel()) {
            if (EngineThreadingModel.isThreadsafe()) {
                dataAccessType = new ZipMoveOnDemandDataAccess(getDataAccessHelperType());
            } else {
                dataAccessType = new CachingDataAccess(new ZipMoveOnDemandDataAccess(getDataAccessHelperType()));
            }
        } else {
            if (EngineThreadingModel.isThreadsafe()) {
                dataAccessType = new ZipMovePreLoadedData(getDataAccessHelperType());
            } else {
                dataAccessType = new DeferredLoadingDataAccess(new ZipMoveOnDemandDataAccess(getDataAccessHelperType()));
            }
        }
        return dataAccessType;
    }

    /**
     * This method constructs the zip move index of the correct type.
     * 
     * @return the index type.
     */
    protected IMapMarkerIndex getIndexType()
    {
        IMapMarkerIndex indexType = null;
        // The small memory model always uses the read-only index, whatever the threading model.
        if (EngineMemoryModel.useSmallMemoryModel()) {
            indexType = new ZipMoveReadOnlyIndex();
        } else {
            if (EngineThreadingModel.isThreadsafe()) {
                indexType = new ZipMoveIndex();
            } else {
                indexType = new ZipMoveSingleThreadedIndexFile();
            }
        }
        return indexType;
        
    }
        
    /**
     * This method constructs an index of the correct type.
     * 
     * @return the index type.
     */
    protected IMapMarkerIndex getNoTypesIndexType()
    {
        IMapMarkerIndex indexType = null;
        // Mirrors getIndexType for the no-types index; keep the two choices in step.
        if (EngineMemoryModel.useSmallMemoryModel()) {
            indexType = new ZipMoveNoTypesReadOnlyIndex();
        } else {
            if (EngineThreadingModel.isThreadsafe()) {
                indexType = new ZipMoveNoTypesIndex();
            } else {
                indexType = new ZipMoveNoTypesSingleThreadedIndexFile();
            }
        }
        return indexType;        
    }
    
    /**
     * This class is used to abstract the type of preload
     * data instance that is created.
     * 
     */
    private class ZipMovePreLoadedData extends PreLoadedData {
        
        /**
         * this constructor passes the data access helper
         * to the super class.
         */
        private ZipMovePreLoadedData(IDataAccessHelper helper)
        {
            super(helper);
        }
        
        /**
         * this method reads all the data in the file.
         * 
         * @param fileName the file to read
         * 
         * @throws DataAccessException If a problem is encountered in the data records.
         */
        public void init(String fileName) throws IOException, DataAccessException
        {
                    
            // Reads the whole file once: metadata first, then records back to back until the end.
            SeekableDataInput ins = new SeekableDataInputNIO(new File(fileName));

            try {

                MMJDataFileMetadata metadata = getMetadata();
                // The metadata sits at the head of the file, so record offsets count from the file
                // start, past it.
                metadata.read(ins);

                long           fileLength = ins.length();
                long           currentOffset;
                short          segmentCount;
                ZipMoveCandidate zipMoveCandidate;
                
                try {

                    while(true) {

                        currentOffset = ins.getFilePointer();
                        // An exact match with the length is a clean stop. A record cut off mid-way
                        // raises EOFException instead, which is also treated as the end; records
                        // loaded before it stay in the map.
                        if (currentOffset == fileLength) {
                            // we've reached the end of the data file.
                            break;
                        }

                        // Each record starts with a two-byte segment count, followed by that many
                        // data items.
                        segmentCount = (short) (0xFFFF & ins.readUnsignedShort());
                        
                        zipMoveCandidate = new ZipMoveCandidate(segmentCount);
                        for( short i=0; i<segmentCount; ++i) {
                            // A new item for each segment, since read fills the item it is given.
                            IDataFileDataItem item = getHelper().getDataItemType();
                            item.read(ins, metadata);
                            ZipMoveSegment segment = (ZipMoveSegment)getHelper().makeDataRecord(item, metadata);
                            zipMoveCandidate.addSegment(segment);
                        }
                        
                        // Keyed by the record's start offset, the same offset getRecord seeks to
                        // on demand. The int key requires offsets to fit in an int.
                        getDataMap().put((int)currentOffset, zipMoveCandidate);
                    } // end while
                }
                catch(MMJEDataCorruptedException ex) {
                    // Same error codes as ZipMoveOnDemandDataAccess: 2101 for corrupted data, 2100
                    // for localization.
                    throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_DATA_CORRUPTED, ex);
                }
                catch(LocalizationException ex) {
                    throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_INVALID_REQUEST, ex);
                } 
                catch (EOFException e) {
                    // OK, just return.
                }
            }
            finally {
                if( ins != null ) {
                    ins.close();
                }
            }
        }        
    }
}
