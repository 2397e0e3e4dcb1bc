package com.zalberio.mapmarker.common.dp.binary.index;

/**
 * <p>Title: IntKeyMultiValueTerminalInnerSubIndexHelper</p>
 *
 * <p>Description: This is the inner index type which is used for sub indexes of a multi-value
 * index.</p>
 * @see com.zalberio.mapmarker.common.dp.binary.index.IInnerIndexHelper
 */
public class IntKeyMultiValueTerminalInnerSubIndexHelper extends AbstractTreeInnerSubIndexHelper{

	/**
	 * This flag is the only difference from IntKeySingleValueTreeTerminalInnerSubIndexHelper. Key
	 * and value types are the same.
	 */
	public boolean supportsMultiValue(){
		return true;
	}

	public MapMarkerIndexKey getIndexKeyType(){
		return new MapMarkerIntSubIndexKey();
	}

	public MapMarkerIndexValue getIndexValueType(){
		return new MapMarkerIndexSingleValue();
	}

}
