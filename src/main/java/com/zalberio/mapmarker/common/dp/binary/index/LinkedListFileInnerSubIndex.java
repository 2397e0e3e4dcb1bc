package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.RandomAccessFile;

/**
 * A linked list sub index of a multi-level index kept in a RandomAccessFile. All behaviour comes
 * from LinkedListFileInnerIndex; this class only adds the sub index type.
 */
public class LinkedListFileInnerSubIndex extends LinkedListFileInnerIndex implements IInnerSubIndex {

    public LinkedListFileInnerSubIndex(RandomAccessFile file, IInnerIndexHelper helper) {
        super(file, helper);
    }
}
