package com.zalberio.mapmarker.common.dp.intermediate;

/**
 * Implementation of IDataRecordID. Contains a long representing an offset
 *  in the intermediate file.
 *  
 */
public class IntermediateFileStreetDataRecordID implements IDataRecordID{

    /**
     * There is no equals or hashCode, so two IDs with the same offset are distinct in collections.
     */
    private long offset;

    /**
     * Construct an IntermediateFileStreetDataRecordID
     *
     * @param offset a long
     */
    public IntermediateFileStreetDataRecordID(long offset){
        // The offset is not validated; negative values are accepted.
        this.offset = offset;
    }

    /**
     * Get the offset.
     *
     * @return the offset stored in the Id.
     */

    public long getOffset(){
        return offset;
    }
}
