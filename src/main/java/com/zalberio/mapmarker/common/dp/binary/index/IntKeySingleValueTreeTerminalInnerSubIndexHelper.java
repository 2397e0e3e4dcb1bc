package com.zalberio.mapmarker.common.dp.binary.index;

/**
 * <p>Title: IntKeySingleValueTreeTerminalInnerSubIndexHelper</p>
 *
 * <p>Description: This is the inner index helper which handles unique keys (ie no multiple
 * values per key)</p>
 * @see com.zalberio.mapmarker.common.dp.binary.index.IInnerIndexHelper
 */
public class IntKeySingleValueTreeTerminalInnerSubIndexHelper
extends AbstractTreeInnerSubIndexHelper {

	/**
	 * Unique keys only. The key and value types match the multi-value helper, which differs only
	 * in this flag.
	 */
	public boolean supportsMultiValue(){
		return false;
	}

	public MapMarkerIndexKey getIndexKeyType(){
		return new MapMarkerIntSubIndexKey();
	}

	public MapMarkerIndexValue getIndexValueType(){
		return new MapMarkerIndexSingleValue();
	}

}
