package com.zalberio.mapmarker.CAN.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.StandardPostInfoIndexValue;

/**
 * The entries of the Canadian post info index: encoded postal code keys, each
 * with the offset of its post info record.
 */
public class EncodedPostInfoIndexFileHelper
{
	public MapMarkerIndexKey getIndexKeyType()
	{
		return new EncodedPostInfoIndexKey();
	}

	public MapMarkerIndexValue getIndexValueType()
	{
		return new StandardPostInfoIndexValue();
	}
}
