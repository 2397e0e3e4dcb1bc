/*
 * Same three-level layout as the RandomAccessFile helper, built over a RandomAccessDataStream. It
 * uses an int-keyed non-terminal tree, then a char-keyed non-terminal tree, then a terminal tree
 * holding several values per key. Only levels 0 to 2 are accepted, matching getNumberOfLevels. No
 * value type is given.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.RandomAccessDataStream;

public class SacMiSoundexKeyMultiValueNIOMultiLevelInnerIndexHelper implements INIOMultiLevelInnerIndexHelper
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
				return new TreeNIOInnerSubIndex(raf,new IntKeyMultiValueTerminalNIOInnerSubIndexHelper());
			default:
				throw new IllegalArgumentException();
		}
	}

	public int getNumberOfLevels()
	{ 
		return 3; 
	}
	
	public MapMarkerIndexValue getIndexValueType() 
	{ 
		return null; 
	}
	
	public boolean supportsMultiValue() 
	{ 
		return true; 
	}
}
