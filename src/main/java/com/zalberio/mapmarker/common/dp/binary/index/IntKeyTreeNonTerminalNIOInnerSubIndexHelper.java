package com.zalberio.mapmarker.common.dp.binary.index;

/**
 * <p>Title: IntKeyTreeNonTerminalNIOInnerSubIndexHelper</p>
 *
 * <p>Description: This is the inner index helper which handles multi valued, non-terminal keys
 * (ie nodes which are neither root nor leaf) and can generate keys of type
 * MapMarkerIntSubIndexKey.</p>
 * @see com.zalberio.mapmarker.common.dp.binary.index.IInnerIndexHelper
 * @see com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIntSubIndexKey
 * 
 */
public class IntKeyTreeNonTerminalNIOInnerSubIndexHelper
extends AbstractTreeNonTerminalNIOInnerSubIndexHelper{

	/**
	 * Returns a new key instance on each call. The value type is left to the non-terminal NIO base
	 * class.
	 */
	public MapMarkerIndexKey getIndexKeyType(){
		return new MapMarkerIntSubIndexKey();
	}

}
