/*
 * Tree index item that also carries a parent link and a red flag, written after the base fields,
 * so RedBlackTreeFileInnerIndex can rebalance the tree in the file.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.IOException;
import java.io.RandomAccessFile;

public class RedBlackTreeFileInnerIndexItem extends TreeFileInnerIndexItem {
    private InnerIndexLink parent;
    private boolean red;

    public RedBlackTreeFileInnerIndexItem(MapMarkerIndexKey key, FileInnerIndexValue value) {
        super(key, value);
        parent = InnerIndexLink.getNoLinkLink();

        // New items start red with a no-link parent, as red-black insertion requires.
        makeRed();
    }

    public boolean isRed() {
        return red;
    }

    public void makeRed() {
        red = true;
    }

    public void makeBlack() {
        red = false;
    }


    public InnerIndexLink getParent() {
        return parent;
    }

    public void write(RandomAccessFile output) throws IOException {
        super.write(output);

        // read must mirror this order: base fields, parent link, then one boolean.
        parent.write(output);
        output.writeBoolean(red);
    }

    public void read(RandomAccessFile input) throws IOException {
        super.read(input);

        parent.read(input);
        red = input.readBoolean();
    }
}
