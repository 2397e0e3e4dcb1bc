/*
 * Tells the NIO index builder that the index has two levels and which sub-index writes each. Level
 * 0 is a non-terminal tree of int keys that leads into level 1. Level 1 is a terminal tree of int
 * keys, each of which can hold several values.
 */
package com.zalberio.mapmarker.CAN.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.INIOInnerSubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.INIOMultiLevelInnerIndexHelper;
import com.zalberio.mapmarker.common.dp.binary.index.IntKeyMultiValueTerminalNIOInnerSubIndexHelper;
import com.zalberio.mapmarker.common.dp.binary.index.IntKeyTreeNonTerminalNIOInnerSubIndexHelper;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.NonTerminalTreeNIOInnerSubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.TreeNIOInnerSubIndex;
import com.zalberio.mapmarker.utils.RandomAccessDataStream;

/**
 * Builds the two levels of the postal alternate index that AlternatePostalIndexFileHelper
 * reads: the sac, then the encoded LDU with all the street locations of that LDU.
 */
public class AlternatePostalNIOMultiLevelInnerIndexHelper implements INIOMultiLevelInnerIndexHelper
{
	/**
	 * Both sub-indexes write through the same random access stream passed in; any level other than
	 * 0 or 1 throws IllegalArgumentException.
	 */
	public INIOInnerSubIndex getIndexForLevel(int level, RandomAccessDataStream raf)
	{
		switch(level)
		{
			case 0:
				return new NonTerminalTreeNIOInnerSubIndex(raf, new IntKeyTreeNonTerminalNIOInnerSubIndexHelper());
			case 1:
				return new TreeNIOInnerSubIndex(raf, new IntKeyMultiValueTerminalNIOInnerSubIndexHelper());
			default:
				throw new IllegalArgumentException();
		}
	}

	public int getNumberOfLevels()
	{
		return 2;
	}

	public MapMarkerIndexValue getIndexValueType()
	{
		return null;
	}

	public boolean supportsMultiValue()
	{
		// Returns true so that one sac and LDU pair can carry many street locations, which the
		// multi-value terminal level stores.
		return true;
	}
}
