/*
 * Pairs one StandardPostInfoIndexKey with a MapMarkerIndexMultiValue, as one entry of the CHE
 * post-info index file; the no-argument form starts both out empty.
 */
package com.zalberio.mapmarker.CHE.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileItem;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.StandardPostInfoIndexKey;

class CHE_PostInfoIndexItem extends MapMarkerIndexFileItem
{
	public CHE_PostInfoIndexItem()
	{
		this(new StandardPostInfoIndexKey(), new MapMarkerIndexMultiValue());
	}

	public CHE_PostInfoIndexItem(StandardPostInfoIndexKey indexKey, MapMarkerIndexMultiValue indexValue)
	{
		super(indexKey, indexValue);
	}
}
