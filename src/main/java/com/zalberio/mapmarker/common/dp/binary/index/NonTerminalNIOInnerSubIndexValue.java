/*
 * Counterpart of NonTerminalFileInnerSubIndexValue for a RandomAccessDataStream: reading or
 * writing notes the current stream offset in selfLink, so the value's own position can be handed
 * out through getSelfLink.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.RandomAccessDataStream;

import java.io.IOException;

/**
 * Non-terminal value that records its own position in the stream.
 *
 * @see InnerIndexLink
 */
public class NonTerminalNIOInnerSubIndexValue extends NIOInnerIndexValue {
    NIOInnerIndexLink selfLink = new NIOInnerIndexLink();

    public NonTerminalNIOInnerSubIndexValue(NIOInnerIndexLink next) {
        super(next, null);
    }

    public NIOInnerIndexLink getSelfLink() {
        return selfLink;
    }

    public void write(RandomAccessDataStream output) throws IOException {
        // selfLink must be set before getValue writes, while the file pointer still points at the
        // start of this value.
        selfLink.setLink(output.getFilePointer());

        getValue().write(output);
    }

    public void read(RandomAccessDataStream input) throws IOException {
        // Reading records the position the same way, so a value loaded from the stream knows where
        // it lives.
        selfLink.setLink(input.getFilePointer());

        getValue().read(input);
    }
}
