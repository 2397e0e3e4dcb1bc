package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.RandomAccessFile;

/**
 * Makes the sub index of each level of a multi-level inner index in a RandomAccessFile.
 */
public interface IMultiLevelInnerIndexHelper extends IInnerIndexHelper {

    int getNumberOfLevels();

    IInnerSubIndex getIndexForLevel(int level, RandomAccessFile file);
}
