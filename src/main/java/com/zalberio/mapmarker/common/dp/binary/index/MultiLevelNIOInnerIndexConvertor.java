/*
 * Makes the converter's inner index a MultiLevelNIOInnerIndex over the converter's inner index
 * stream, with the helper cast to the NIO multi-level helper type.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public class MultiLevelNIOInnerIndexConvertor extends AbstractNIOInnerIndexConvertor {

	/**
	 * Constructor for MultiLevelNIOInnerIndexConvertor
	 */
	public MultiLevelNIOInnerIndexConvertor(IInputIndexFileHelper inputHelper, INIOMultiLevelInnerIndexHelper helper, MapMarkerIndexFileMetadata metadata) {
		super(inputHelper,helper,metadata);
	}

	protected INIOInnerIndex getInnerIndex() {
		return new MultiLevelNIOInnerIndex(this.getInnerIndexFile(),(INIOMultiLevelInnerIndexHelper)getInnerIndexHelper());
	}

}
