/*
 * Builds the sub-index for each of the three browse levels over one RandomAccessDataStream. Level
 * 0 is an int-keyed tree, level 1 is a char-keyed tree, and level 2 is a multi-value linked list.
 * Each call creates a new sub-index and helper.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.RandomAccessDataStream;

public class BrowseMultiValueNIOMultiLevelInnerIndexHelper implements INIOMultiLevelInnerIndexHelper {

    public BrowseMultiValueNIOMultiLevelInnerIndexHelper() {}

    public INIOInnerSubIndex getIndexForLevel(int level, RandomAccessDataStream subIndexFile) {
        switch(level) {
        case 0:
            return new NonTerminalTreeNIOInnerSubIndex(subIndexFile, new IntKeyTreeNonTerminalNIOInnerSubIndexHelper());
        case 1:
            return new NonTerminalTreeNIOInnerSubIndex(subIndexFile, new CharTreeNonTerminalNIOInnerSubIndexHelper());
        case 2:
            return new LinkedListNIOInnerSubIndex(subIndexFile, new BrowseKeyMultiValueTerminalNIOInnerSubIndexHelper());
        // Any level outside 0 to 2 throws IllegalArgumentException.
        default:
            throw new IllegalArgumentException();
        }
    }

    public int getNumberOfLevels() {
        return 3;
    }

	public MapMarkerIndexValue getIndexValueType() {
		return null;
	}

	public boolean supportsMultiValue() {
		return true;
	}
}
