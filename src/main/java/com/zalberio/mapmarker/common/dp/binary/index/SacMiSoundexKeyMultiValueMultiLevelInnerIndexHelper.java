/*
 * Describes a three-level inner index over a RandomAccessFile. Level 0 is a non-terminal tree
 * keyed by int and level 1 a non-terminal tree keyed by char. Level 2 is a terminal tree that
 * holds several values per key. Any other level throws IllegalArgumentException, and the value
 * type is reported as null.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.RandomAccessFile;

public class SacMiSoundexKeyMultiValueMultiLevelInnerIndexHelper implements IMultiLevelInnerIndexHelper
{
	public IInnerSubIndex getIndexForLevel(int level, RandomAccessFile raf)
	{
		switch(level)
		{
			case 0:
				return new NonTerminalTreeFileInnerSubIndex(raf,new IntKeyTreeNonTerminalInnerSubIndexHelper());
			case 1:
				return new NonTerminalTreeFileInnerSubIndex(raf, new CharTreeNonTerminalInnerSubIndexHelper());
			case 2:
				return new TreeFileInnerSubIndex(raf,new IntKeyMultiValueTerminalInnerSubIndexHelper());
			default:
				throw new IllegalArgumentException();
		}
	}

	public boolean supportsMultiValue() { return true; }
	public int getNumberOfLevels() { return 3; }
    public MapMarkerIndexValue getIndexValueType() { return null; }
}
