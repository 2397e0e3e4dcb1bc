package com.zalberio.mapmarker.common.dp.binary.index;

/**
 * The value of a street data index: the offset of the street's records in the data file.
 */
public abstract class StreetDataIndexValue extends MapMarkerIndexSingleValue {

    public StreetDataIndexValue(long offset) {
        super(offset);
    }

    public long getStreetOffset() {
        return getOffset();
    }
}
