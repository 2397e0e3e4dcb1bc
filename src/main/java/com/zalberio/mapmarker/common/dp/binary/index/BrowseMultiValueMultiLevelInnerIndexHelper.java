/*
 * Builds the sub-index for each of the three browse levels over one RandomAccessFile. Level 0 is a
 * tree keyed by int keys, level 1 is a tree keyed by char keys, and level 2 is a multi-value
 * linked list. Each call creates a fresh sub-index and helper.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.RandomAccessFile;

public class BrowseMultiValueMultiLevelInnerIndexHelper implements IMultiLevelInnerIndexHelper {

    public BrowseMultiValueMultiLevelInnerIndexHelper() {}

    public IInnerSubIndex getIndexForLevel(int level, RandomAccessFile subIndexFile) {
        switch(level) {
        case 0:
            return new NonTerminalTreeFileInnerSubIndex(subIndexFile, new IntKeyTreeNonTerminalInnerSubIndexHelper());
        case 1:
            return new NonTerminalTreeFileInnerSubIndex(subIndexFile, new CharTreeNonTerminalInnerSubIndexHelper());
        case 2:
            return new LinkedListFileInnerSubIndex(subIndexFile, new BrowseKeyMultiValueTerminalInnerSubIndexHelper());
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
