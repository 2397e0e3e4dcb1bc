package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A TreeItem that can be written to and read from a file together
 * with the file positions of its left and right children.
 */
class WritableTreeItem
    extends TreeItem
{
    /**
     * -1 means no child, which is the value writeSubtree returns for the nil node.
     */
    private long leftChildPosition = -1;
    private long rightChildPosition = -1;


    /**
     * Creates a WritableTreeItem with the given key-value pair.
     */

    public WritableTreeItem(WritableTreeKey key,
                            WritableTreeValue value)
    {
        super(key, value);
    }


    public void setLeftChildPosition(long position)
    {
        leftChildPosition = position;
    }


    public long getLeftChildPosition()
    {
        return leftChildPosition;
    }


    public void setRightChildPosition(long position)
    {
        rightChildPosition = position;
    }


    public long getRightChildPosition()
    {
        return rightChildPosition;
    }


    public void write(RandomAccessFile file) throws IOException
    {
        // Tree items are written as follows:
        // Node Info, Value Info, Left Pos, Right Pos
        ((WritableTreeKey)getKey()).write(file);
        ((WritableTreeValue)getValue()).write(file);
        // The child positions are fixed 8-byte longs after the key and value. A rewrite through
        // update therefore covers the same bytes only if the key and value sizes are unchanged.
        file.writeLong(leftChildPosition);
        file.writeLong(rightChildPosition);
    }


    public void update(RandomAccessFile file, long position) throws IOException
    {
        // After the rewrite the file pointer sits just after this record, not at the end of the
        // file.
        file.seek(position);
        write(file);
    }


    public void read(DataInput file) throws IOException
    {
        // Tree items are read as follows:
        // Node Info, Value Info, Left Pos, Right Pos
        ((WritableTreeKey)getKey()).read(file);
        ((WritableTreeValue)getValue()).read(file);
        // The field order must match write: key, value, left position, right position.
        leftChildPosition = file.readLong();
        rightChildPosition = file.readLong();
    }

}
