package com.zalberio.mapmarker.common.dp.binary.index;

/**
 * <p>Title: IntKeyMultiValueTerminalNIOInnerSubIndexHelper</p>
 *
 * <p>Description: This is the inner index type which is used for sub indexes of a multi-value
 * index.</p>
 * @see com.zalberio.mapmarker.common.dp.binary.index.IInnerIndexHelper
 * 
 */
public class IntKeyMultiValueTerminalNIOInnerSubIndexHelper extends AbstractTreeNIOInnerSubIndexHelper{

	/**
	 * This flag is the only difference from IntKeySingleValueTreeTerminalNIOInnerSubIndexHelper.
	 * Key and value types are the same.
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
