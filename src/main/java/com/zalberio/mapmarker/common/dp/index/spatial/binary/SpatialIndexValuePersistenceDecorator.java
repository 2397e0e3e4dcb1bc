package com.zalberio.mapmarker.common.dp.index.spatial.binary;

import java.io.DataInput;
import java.io.IOException;

/**
 * Reads the value part of an entry of a spatial index file: the number of the record
 * in the data file whose base name is given (the index file's name without ".spx").
 */
public class SpatialIndexValuePersistenceDecorator {

    private final String m_dataFileBaseName;

    public SpatialIndexValuePersistenceDecorator(String dataFileBaseName) {
        m_dataFileBaseName = dataFileBaseName;
    }

    public int read(DataInput in) throws IOException {
        return in.readInt();
    }
}
