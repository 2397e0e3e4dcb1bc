/*
 * Makes the converter's inner index a MultiLevelFileInnerIndex over the converter's inner index
 * file, with the helper cast to the multi-level helper type.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public class MultiLevelFileInnerIndexConvertor extends AbstractFileInnerIndexConvertor{

	public MultiLevelFileInnerIndexConvertor(IInputIndexFileHelper inputHelper, IInnerIndexHelper helper, MapMarkerIndexFileMetadata metadata) {
		super(inputHelper,helper,metadata);
	}

	protected IInnerIndex getInnerIndex() {
		return new MultiLevelFileInnerIndex(this.getInnerIndexFile(),(IMultiLevelInnerIndexHelper)getInnerIndexHelper());
	}

}
