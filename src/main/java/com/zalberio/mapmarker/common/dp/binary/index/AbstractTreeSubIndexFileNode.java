/*
 * Holds one node of a tree-shaped sub-index as read from a file: a key, a value decoded by the
 * subclass, and the file offsets of its left and right children. Child nodes are separate objects
 * linked in later through attachLeft and attachRight, so getLeft and getRight return null until
 * then.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.DataInput;
import java.io.IOException;

public abstract class AbstractTreeSubIndexFileNode implements ITreeSubIndexFileNode {
    private MapMarkerIndexKey key;
    private Object value;
    private ITreeSubIndexFileNode left, right;
    private long leftOffset, rightOffset;

    public AbstractTreeSubIndexFileNode(MapMarkerIndexKey key, Object value) {
        this.key = key;
        this.value = value;
    }

    public MapMarkerIndexKey getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public ITreeSubIndexFileNode getLeft() {
        return left;
    }

    public ITreeSubIndexFileNode getRight() {
        return right;
    }

    public long getLeftOffset() {
        return leftOffset;
    }

    public long getRightOffset() {
        return rightOffset;
    }

    public void attachLeft(ITreeSubIndexFileNode left) {
        this.left = left;
    }

    public void attachRight(ITreeSubIndexFileNode right) {
        this.right = right;
    }

    /**
     * On disk the order is key, value, left offset, right offset. The key object passed to the
     * constructor is filled in place rather than replaced.
     */
    public void read(DataInput in) throws IOException {
        key.read(in);
        readValue(in);
        leftOffset = in.readLong();
        rightOffset = in.readLong();
    }

    protected abstract void readValue(DataInput in) throws IOException;

}
