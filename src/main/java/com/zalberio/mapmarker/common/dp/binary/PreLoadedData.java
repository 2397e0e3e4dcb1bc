package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.utils.IntObjMap;
import com.zalberio.mapmarker.utils.SeekableDataInput;
import com.zalberio.mapmarker.utils.SeekableDataInputNIO;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;

/**
 * PreLoadedData delivers a reference to all data from a 'delimited' format file
 *
 * Each data record was delivered by an inner class object implementing a
 * IDataAccessHelper interface provided to the class.   
 * 
 */
public class PreLoadedData implements IDataAccess {
    /**
     * Maps each record's start offset in the file, cast to int, to its record. Offsets must fit in
     * an int.
     */
    private final IntObjMap dataMap = new IntObjMap();
    
    private final IDataAccessHelper helper;
    private final MMJDataFileMetadata metadata;
    
    public PreLoadedData(IDataAccessHelper helper) {
        this.helper = helper;
        // Created once from the helper; init fills it from the file header.
        this.metadata = helper.getMetadataType();
    }
    
    public MMJDataFileMetadata getMetadata() {
        return metadata;
    }
    
    /**
     * Method to set up internal data structure
     *  
     * @param filename of the data file
     * @throws IOException
     * @throws DataAccessException
     */
    public void init(String filename) throws IOException, DataAccessException {
        SeekableDataInput rawIn = null;
        try {
            rawIn = new SeekableDataInputNIO(new File(filename));
            // The file starts with the metadata header, and records follow until the end.
            rawIn.seek(0);
            metadata.read(rawIn);
            long fileLength = rawIn.length();
            for (;;) {
                // A fresh item each pass, because the previous one is now held in the map.
                IDataFileDataItem dataItem = helper.getDataItemType();
                long position = rawIn.getFilePointer();
                // Stops exactly at the end of the file. An EOFException inside a record also ends
                // the load, and that partial item is not stored.
                if (position == fileLength) {
                    break;
                }
                
                try {
                    dataItem.read(rawIn, metadata);
                } catch (EOFException e) {
                    break; // successful termination
                } catch (MMJEDataCorruptedException e) {
                    // A corrupt record aborts the load. Records already read stay in the map.
                    throw new DataAccessException(2101, e);
                }
                
                dataMap.put((int)position, helper.makeDataRecord(dataItem, metadata));
            }
        } catch (LocalizationException e) {
            throw new DataAccessException(2100, e);
        } finally {
            if (rawIn != null) {
                // Closed on every path; after init all data is in memory.
                rawIn.close();
            }
        }
    }
    
    public Object getRecord(long offset) {
        // Returns null for an offset that is not a record start.
        return dataMap.get((int)offset);
    }

    protected IDataAccessHelper getHelper() {
        return helper;
    }

    protected IntObjMap getDataMap() {
        return dataMap;
    }

}
