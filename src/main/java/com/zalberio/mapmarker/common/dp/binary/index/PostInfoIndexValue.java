package com.zalberio.mapmarker.common.dp.binary.index;

/**
 * The value of a postinfo index: the offset of the entries in the data file.
 */
public class PostInfoIndexValue extends MapMarkerIndexSingleValue {

    public PostInfoIndexValue(long offset) {
        super(offset);
    }

    public long getPostalOffset() {
        return getOffset();
    }
}
