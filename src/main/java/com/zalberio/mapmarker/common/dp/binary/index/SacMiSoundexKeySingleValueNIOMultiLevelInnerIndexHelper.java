/*
 * Stream-based counterpart of the single-value helper, built over a RandomAccessDataStream. It
 * uses an int-keyed non-terminal tree, then a char-keyed non-terminal tree, then a terminal tree
 * holding one value per key. Levels outside 0 to 2 throw IllegalArgumentException. The value type
 * is null and multiple values are not supported.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.RandomAccessDataStream;

public class SacMiSoundexKeySingleValueNIOMultiLevelInnerIndexHelper implements INIOMultiLevelInnerIndexHelper
{
	public INIOInnerSubIndex getIndexForLevel(int level, RandomAccessDataStream raf)
	{
		switch(level)
		{
			case 0:
				return new NonTerminalTreeNIOInnerSubIndex(raf,new IntKeyTreeNonTerminalNIOInnerSubIndexHelper());
			case 1:
				return new NonTerminalTreeNIOInnerSubIndex(raf, new CharTreeNonTerminalNIOInnerSubIndexHelper());
			case 2:
				return new TreeNIOInnerSubIndex(raf,new IntKeySingleValueTreeTerminalNIOInnerSubIndexHelper());
			default:
				throw new IllegalArgumentException();
		}
	}

	public boolean supportsMultiValue() { return false; }
	public int getNumberOfLevels() { return 3; }
    public MapMarkerIndexValue getIndexValueType() { return null; }
}
