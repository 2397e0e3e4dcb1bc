/*
 * A linked list item that stores a next-item link after the base item's own fields on disk. read
 * and write must keep the base fields first and the link last so records stay readable.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.RandomAccessDataStream;

import java.io.IOException;

public class LinkedListNIOInnerIndexItem extends NIOInnerIndexItem {
    private NIOInnerIndexLink fNextLink = new NIOInnerIndexLink();

    public LinkedListNIOInnerIndexItem(MapMarkerIndexKey key, NIOInnerIndexValue value) {
        super(key, value);
    }

    public InnerIndexLink getNextLink() {
        return fNextLink;
    }

    // file access
    public void write(RandomAccessDataStream stream) throws IOException {
        super.write(stream);
        fNextLink.write(stream);
    }

    public void read(RandomAccessDataStream stream) throws IOException {
        super.read(stream);
        fNextLink.read(stream);
    }
}
