/*
 * Holds the file offset of the next index level for a non-terminal tree item, plus an in-memory
 * link to that sub-index object. write() records where the offset was stored, so update() can
 * later seek back and overwrite it once the child's real position is known.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.RandomAccessFile;

/** Implementation of a non terminal index item value.
 *
 */
public class MapMarkerSubIndexNextIndexValue implements MapMarkerSubIndexNonTerminalValue
{
    private long indexOffset;
    private long writeOffset;

    private Object subIndex;

    public MapMarkerSubIndexNextIndexValue() {
        // -1 means no next-level offset is known yet.
        this(-1);
    }

    public MapMarkerSubIndexNextIndexValue(long indexOffset) {
        this.indexOffset = indexOffset;
        writeOffset = -1;
        subIndex = null;
    }

    public long getIndexOffset() {
        return indexOffset;
    }

    public void setIndexOffset(long offset) {
        indexOffset = offset;
    }


    public void setSubIndex(Object subIndex) {
        this.subIndex = subIndex;
    }

    public Object getSubIndex() {
        return this.subIndex;
    }


    public void read(DataInput in) throws IOException {
        indexOffset = in.readLong();
    }

    public void write(DataOutput out)
            throws IOException {
        // Requires the output to be a RandomAccessFile; any other DataOutput fails the cast.
        this.writeOffset = ((RandomAccessFile) out).getFilePointer();
        out.writeLong(indexOffset);
    }


    /**
     * Call only after write(), because writeOffset stays -1 until write() has run.
     */
    public void update(RandomAccessFile out) throws IOException {
        // go to the write offset and rewrite the index offset
        out.seek(writeOffset);
        out.writeLong(indexOffset);
    }

}
