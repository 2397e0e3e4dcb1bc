package com.zalberio.mapmarker.common.dp.binary.index;

/**
 * <p>Title: InnerIndexValue</p>
 *
 * <p>Description: The inner index can store a linked list of values associated with each
 * key in the index.</p>
 */
public class InnerIndexValue{

	private MapMarkerIndexValue value;

	/**
	 * Link to the next value for the same key. NO_LINK ends the chain.
	 */
	private InnerIndexLink nextValueLink;

	public InnerIndexValue(MapMarkerIndexValue value, InnerIndexLink nextValueLink){
		this.value = value;
		this.nextValueLink = nextValueLink;
	}
	public InnerIndexValue(MapMarkerIndexValue value){
		// A lone value starts with an empty next link, so hasNextValue is false.
		this(value,InnerIndexLink.getNoLinkLink());
	}

	public boolean hasNextValue(){
		return nextValueLink.isLink();
	}

	public InnerIndexLink getNextValueLink(){
		return nextValueLink;
	}
	
	public MapMarkerIndexValue getValue(){
		return value;
	}

}
