/*
 * A value in a file-based inner index together with the link to the next value for the same key.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.IOException;
import java.io.RandomAccessFile;

public class FileInnerIndexValue extends InnerIndexValue {
    public FileInnerIndexValue(MapMarkerIndexValue value, InnerIndexLink link) {
        super(value, link);
    }

    public FileInnerIndexValue(MapMarkerIndexValue value) {
        super(value);
    }

    /**
     * read uses the same order, value then link; changing one without the other misaligns every
     * later field.
     */
    public void write(RandomAccessFile outFile) throws IOException {
        getValue().write(outFile);
        getNextValueLink().write(outFile);        
    }

    public void read(RandomAccessFile inFile) throws IOException {
        getValue().read(inFile);
        getNextValueLink().read(inFile);
    }
}
