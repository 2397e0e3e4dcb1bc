package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.USA.dp.binary.USA_PostalBase;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBinaryIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileItem;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.PostInfoIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.StandardPostInfoIndexValue;

/**
 * The USA post info index file: USA postal keys with post info offsets.
 */
public class USA_PostInfoIndexFile extends MapMarkerBinaryIndexFile
{
	protected MapMarkerIndexFileItem getIndexItem()
	{
		return new MapMarkerIndexFileItem(new PostInfoIndexKey(new USA_PostalBase()), new StandardPostInfoIndexValue());
	}

	/**
	 * The key must be a PostInfoIndexKey and the value a StandardPostInfoIndexValue, or the casts throw.
	 */
	protected MapMarkerIndexFileItem getIndexItem(MapMarkerIndexKey key, MapMarkerIndexValue value)
	{
		return new MapMarkerIndexFileItem((PostInfoIndexKey) key, (StandardPostInfoIndexValue) value);
	}

	protected MapMarkerIndexFileMetadata getIndexMetadataType()
	{
		return new MapMarkerIndexFileMetadata();
	}
}
