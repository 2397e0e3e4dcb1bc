/*
 * An inner index key and value pair that also records the file position it was last written to or
 * read from.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The item to insert into an inner index.
 */
public class FileInnerIndexItem extends InnerIndexItem {
    private InnerIndexLink selfLink;

    public FileInnerIndexItem(MapMarkerIndexKey key, FileInnerIndexValue value) {
        super(key, value);
        selfLink = InnerIndexLink.getNoLinkLink();
    }

    public InnerIndexLink getSelfLink() {
        return selfLink;
    }

    public void write(RandomAccessFile outFile) throws IOException {
        // The self link is captured before anything is written, so it points at the key's first
        // byte; callers must seek to the target position first.
        selfLink.setLink(outFile.getFilePointer());
        getKey().write(outFile);
        ((FileInnerIndexValue)getValue()).write(outFile);
    }

    public void read(RandomAccessFile inFile) throws IOException {
        // Reading records the current position the same way, so reading at an item's offset
        // restores its self link.
        selfLink.setLink(inFile.getFilePointer());
        getKey().read(inFile);
        ((FileInnerIndexValue)getValue()).read(inFile);
    }
}
