/*
 * Gives record access to a data file. init reads the metadata once through a buffered stream that
 * it then closes, and each getRecord fetches one record from a seekable input obtained for that
 * call. The helper supplies the metadata object, the item type to read and the conversion of a
 * read item into the returned record. init must run before getRecord because it sets the file path
 * used for seeking.
 */
package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.utils.FileProviderFactory;
import com.zalberio.mapmarker.utils.SeekableDataInput;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Presents a data access that reads the MMJDataFile metadata once at init
 * and reads each record from the file as needed.
 */
public class OnDemandDataAccess implements IBulkDataAccess {

    private String fileSpec;
    private MMJDataFileMetadata metadata;
    private IDataAccessHelper helper;

    /**
     * Constructor.
     * 
     * @param helper an instance of IDataAccessHelper
     */
    public OnDemandDataAccess(IDataAccessHelper helper) {
        this.helper = helper;
        // The helper's metadata object is filled in place by init.
        this.metadata = helper.getMetadataType();
    }

    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.common.dp.binary.IDataAccess#init(java.lang.String)
     */
    public void init(String fileSpec) throws IOException {
        this.fileSpec = fileSpec;
        DataInputStream input = null;
        try {
            input = new DataInputStream(
                new BufferedInputStream(new FileInputStream(this.fileSpec)));
            metadata.read(input);
        } finally {
            if (input != null) {
                input.close();
            }
        }
    }

    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.common.dp.binary.IDataAccess#getMetadata()
     */
    public MMJDataFileMetadata getMetadata() {
        return this.metadata;
    }

    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.common.dp.binary.IDataAccess#getRecord(long)
     */
    public Object getRecord(long index) throws DataAccessException {
        Object resultObject = null;
        SeekableDataInput input = null;
        // index is the position passed to seek. Localization, corruption and I/O failures become
        // DataAccessException codes 2100, 2101 and 2102.
        try {
            input = FileProviderFactory.getFileProvider().get(this.fileSpec);
            input.seek(index);
            IDataFileDataItem dataItem = helper.getDataItemType();
            dataItem.read(input, this.metadata);
            resultObject = helper.makeDataRecord(dataItem, this.metadata);
        } catch (LocalizationException lingering) {
            throw new DataAccessException(2100, lingering);
        } catch (MMJEDataCorruptedException lingering) {
            throw new DataAccessException(2101, lingering);
        } catch (IOException lingering) {
            throw new DataAccessException(2102, lingering);
        } finally {
            if (input != null) {
                try {
                    // The input is released on every path; a release failure, thrown from finally,
                    // replaces any exception already in flight.
                    FileProviderFactory.getFileProvider().release(input);
                } catch (IOException lingering) {
                    throw new DataAccessException(2102, lingering);
                }
            }
        }
        return resultObject;
    }
    
    /**
     * Reads the records at the given positions, in their order.
     */
    public List<Object> getRecords(List<Long> offsets) throws DataAccessException {
        // Stops at the first failing offset and discards the records already read.
        List<Object> results = new ArrayList<Object>(offsets.size());
        for (Long offset : offsets) {
            results.add(getRecord(offset.longValue()));
        }
        return results;
    }

    /**
     * Getter for property helper. 
     * 
     * @return Value of property helper.
     */
    protected IDataAccessHelper getHelper() {
        return this.helper;
    }
    
    /**
     * Getter for property fileSpec. 
     * 
     * @return Value of property fileSpec.
     */
    protected String getFileSpec() {
        return this.fileSpec;
    }
    
}
