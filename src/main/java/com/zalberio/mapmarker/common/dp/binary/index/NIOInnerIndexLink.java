package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.IRandomAccessStream;
import com.zalberio.mapmarker.utils.RandomAccessDataStream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * InnerIndexLink that remembers the stream position it was read from or
 * written to, so that it can be rewritten in place by update.
 */
public class NIOInnerIndexLink extends InnerIndexLink {
    public NIOInnerIndexLink() {
    }

    public NIOInnerIndexLink(long link) {
        super(link);
    }

    /**
     * Records where the long starts before writing it, so update can seek back there later. The
     * output must also be an IRandomAccessStream.
     */
    public void write(DataOutput output) throws IOException {
        super.setLinkToLink(((IRandomAccessStream) output).getFilePointer());
        output.writeLong(super.getLink());
    }

    /**
     * Records the position the same way, so a link that was read can also be rewritten in place.
     */
    public void read(DataInput input) throws IOException {
        super.setLinkToLink(((IRandomAccessStream) input).getFilePointer());
        super.setLink(input.readLong());
    }

    /**
     * A recorded position of -1 writes nothing. Otherwise the link is rewritten at its own
     * position and the caller's stream position is restored.
     */
    public void update(RandomAccessDataStream index) throws IOException {
        if (super.getLinkToLink() != -1) {
            long oldPosition = index.getFilePointer();
            index.seek(super.getLinkToLink());
            write(index);
            index.seek(oldPosition);
        }
    }
}
