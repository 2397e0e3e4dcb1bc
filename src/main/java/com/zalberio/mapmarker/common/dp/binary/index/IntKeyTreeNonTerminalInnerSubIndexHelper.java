package com.zalberio.mapmarker.common.dp.binary.index;

/**
 * <p>Title: IntKeyTreeNonTerminalInnerSubIndexHelper</p>
 *
 * <p>Description: This is the inner index helper which handles multi valued, non-terminal keys
 * (ie nodes which are neither root nor leaf).  It works with keys of type
 * MapMarkerIntSubIndexKey</p>
 * @see com.zalberio.mapmarker.common.dp.binary.index.AbstractTreeNonTerminalInnerSubIndexHelper
 */
public class IntKeyTreeNonTerminalInnerSubIndexHelper
extends AbstractTreeNonTerminalInnerSubIndexHelper{

	/**
	 * Returns a new key instance on each call. The value type is left to the non-terminal base
	 * class.
	 */
	public MapMarkerIndexKey getIndexKeyType(){
		return new MapMarkerIntSubIndexKey();
	}

}
