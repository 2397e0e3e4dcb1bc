package com.zalberio.mapmarker.CAN.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.AbstractInputIndexFileHelper;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;

/**
 * Reads the entries of the temporary postal alternate index (.tpx): an
 * AlternatePostalIndexKey (sac, encoded LDU) for each street location.
 */
public class AlternatePostalInputIndexFileHelper extends AbstractInputIndexFileHelper
{
	public MapMarkerIndexKey getIndexKeyType()
	{
		return new AlternatePostalIndexKey();
	}
}
