/*
 * Pairs an index key with its inner value, which can chain further values for that key; both are
 * set only at construction.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public class InnerIndexItem {

	private MapMarkerIndexKey key;
	private InnerIndexValue value;

	public InnerIndexItem(MapMarkerIndexKey key, InnerIndexValue value){
		this.key = key;
		this.value = value;
	}

	public MapMarkerIndexKey getKey(){
		return key;
	}

	public InnerIndexValue getValue(){
		return value;
	}

}
