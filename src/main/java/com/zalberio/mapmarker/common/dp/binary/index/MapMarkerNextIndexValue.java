package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.DataInput;
import java.io.IOException;

/**
 Value which contains offset for the next index. It is used
 by MultiLevelIndex. This value contains just offset that can be used to load
 next sub index.
 */
public class MapMarkerNextIndexValue implements INextIndexValue{

    /**
     Next Index Offset.
     */
    private long offset;

    /**
     Returns offset of the next index.
     @return long
     */
    public long getOffset(){
        return offset;
    }


    /**
     * Reads the next index offset from DataInput.
     * @param in DataInput from which next index offset is read.
     * @throws IOException.
     */
    public void read(DataInput in) throws IOException{
        // Reads the offset as an eight-byte long; it gives the start of the next sub index in the
        // file.
        offset = in.readLong();
    }

}
