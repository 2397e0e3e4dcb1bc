package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.RandomAccessFile;

/**
 * A red-black tree sub index of a multi-level index kept in a RandomAccessFile. All behaviour
 * comes from RedBlackTreeFileInnerIndex; this class only adds the sub index type.
 */
public class TreeFileInnerSubIndex extends RedBlackTreeFileInnerIndex implements IInnerSubIndex {

    public TreeFileInnerSubIndex(final RandomAccessFile index, IFileInnerIndexHelper creator) {
        super(index, creator);
    }
}
