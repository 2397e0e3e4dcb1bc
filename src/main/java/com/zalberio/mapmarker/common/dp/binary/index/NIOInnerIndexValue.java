package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.RandomAccessDataStream;

import java.io.IOException;

/**
 * InnerIndexValue that is read from and written to a RandomAccessDataStream,
 * followed by the link to the next value.
 *
 * @see InnerIndexLink
 */
public class NIOInnerIndexValue extends InnerIndexValue {
    public NIOInnerIndexValue(MapMarkerIndexValue value, NIOInnerIndexLink link) {
        super(value, link);
    }

    /**
     * Starts with a fresh link object for the next value.
     */
    public NIOInnerIndexValue(MapMarkerIndexValue value) {
        this(value, new NIOInnerIndexLink());
    }

    /**
     * The value comes first and its next link follows it. read must consume them in the same
     * order.
     */
    public void write(RandomAccessDataStream output) throws IOException {
        super.getValue().write(output);
        super.getNextValueLink().write(output);
    }

    public void read(RandomAccessDataStream input) throws IOException {
        super.getValue().read(input);
        super.getNextValueLink().read(input);
    }
}
