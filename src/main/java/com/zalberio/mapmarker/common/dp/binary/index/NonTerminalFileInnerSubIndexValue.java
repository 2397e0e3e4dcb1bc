/*
 * Value of a non-terminal file sub index that records, in selfLink, the file position at which it
 * was last read or written, so other items can point back to it.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.IOException;
import java.io.RandomAccessFile;

public class NonTerminalFileInnerSubIndexValue extends FileInnerIndexValue {
    InnerIndexLink selfLink = InnerIndexLink.getNoLinkLink();

    public NonTerminalFileInnerSubIndexValue(InnerIndexLink next) {
        super(next, null);
    }

    public InnerIndexLink getSelfLink() {
        return selfLink;
    }

    public void write(RandomAccessFile output) throws IOException {
        // The position is taken before the value is written, so selfLink holds this value's start
        // offset rather than its end.
        selfLink.setLink(output.getFilePointer());

        getValue().write(output);
    }

    public void read(RandomAccessFile input) throws IOException {
        selfLink.setLink(input.getFilePointer());

        getValue().read(input);
    }
}
