package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

class MapMarkerTreeSubIndexItem extends TreeItem implements MapMarkerSubIndexItem {

    /**
     * -1 marks a missing child, both in memory and in the file.
     */
    private long leftOffset = -1;
    private long rightOffset = -1;

    public MapMarkerTreeSubIndexItem(Comparable key, Object value) {
        super(key, value);
    }

    public void setValue(Object value) {
        m_value = value;
    }

    /**
     * Field order must match write(). Key and value must implement WritableTreeKey and
     * WritableTreeValue.
     */
    public void read(DataInput stream) throws IOException {
        // read in the key and the value
        ((WritableTreeKey) m_key).read(stream);
        ((WritableTreeValue) m_value).read(stream);

        // read the descendant offsets
        this.leftOffset = stream.readLong();
        this.rightOffset = stream.readLong();
    }

    /**
     * A record takes the key and value bytes plus 16 bytes for the two long offsets.
     */
    public void write(DataOutput stream) throws IOException {
        // write out the key and the value we are caching here.
        ((WritableTreeKey) m_key).write(stream);
        ((WritableTreeValue) m_value).write(stream);

        // write out the descendant offsets
        stream.writeLong(this.leftOffset);
        stream.writeLong(this.rightOffset);
    }

    long getLeftOffset() {
        return leftOffset;
    }

    long getRightOffset() {
        return rightOffset;
    }

    void setLeftOffset(long offset) {
        leftOffset = offset;
    }

    void setRightOffset(long offset) {
        rightOffset = offset;
    }
}
