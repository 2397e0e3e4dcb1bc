/*
 * Sets up a loadable CHE post-info index whose keys are StandardPostInfoIndexKey and whose values
 * are CHE_PostInfoIndexValue; the base class calls these factories to make the blank objects it
 * loads into.
 */
package com.zalberio.mapmarker.CHE.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.SimpleLoadableMapMarkerIndex;
import com.zalberio.mapmarker.common.dp.binary.index.StandardPostInfoIndexKey;

public class CHE_PostInfoIndex extends SimpleLoadableMapMarkerIndex
{
	protected MapMarkerIndexKey getIndexKeyType()
	{
		return new StandardPostInfoIndexKey();
	}

	protected MapMarkerIndexValue getIndexValueType()
	{
		return new CHE_PostInfoIndexValue();
	}
}
