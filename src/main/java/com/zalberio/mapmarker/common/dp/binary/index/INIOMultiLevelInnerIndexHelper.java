package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.RandomAccessDataStream;

/**
 * Makes the sub index of each level of a multi-level inner index in a mapped stream.
 */
public interface INIOMultiLevelInnerIndexHelper extends IInnerIndexHelper {

    int getNumberOfLevels();

    INIOInnerSubIndex getIndexForLevel(int level, RandomAccessDataStream file);
}
