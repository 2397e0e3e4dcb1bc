package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 A Null MapMarkerIndexValue which contains no attributes at all. This may
 be useful for quick key testing indices where the key appears in another index
 such as a classification list.
 */
public class MapMarkerIndexNullValue implements MapMarkerIndexValue {
    /**
    Empty method. There is nothing to write in there.
    */
    public void write(DataOutput out) throws IOException {
    }

    /**
    Empty method. There is nothing to read from there.
    */
    public void read(DataInput in) throws IOException {
    }

}
