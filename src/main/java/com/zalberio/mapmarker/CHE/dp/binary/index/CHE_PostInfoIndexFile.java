/*
 * Defines the binary CHE post-info index file: its items are CHE_PostInfoIndexItem, pairing a
 * post-info key with a multi-value, and its metadata is the plain MapMarkerIndexFileMetadata type.
 */
package com.zalberio.mapmarker.CHE.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBinaryIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileItem;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.StandardPostInfoIndexKey;

public class CHE_PostInfoIndexFile extends MapMarkerBinaryIndexFile
{
	public MapMarkerIndexFileItem getIndexItem()
	{
		return new CHE_PostInfoIndexItem();
	}

	public MapMarkerIndexFileItem getIndexItem(MapMarkerIndexKey indexKey, MapMarkerIndexValue indexValue)
	{
		// Callers must pass a StandardPostInfoIndexKey and a MapMarkerIndexMultiValue; any other
		// type throws ClassCastException.
		return new CHE_PostInfoIndexItem((StandardPostInfoIndexKey)indexKey, (MapMarkerIndexMultiValue)indexValue);
	}

	public MapMarkerIndexFileMetadata getIndexMetadataType()
	{
		return new MapMarkerIndexFileMetadata();
	}
}
