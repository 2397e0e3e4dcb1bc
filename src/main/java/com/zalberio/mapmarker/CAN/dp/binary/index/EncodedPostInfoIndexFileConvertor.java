/*
 * Plugs the encoded post info key and the standard post info value into the single-value
 * convertor, which rewrites the temporary index as the final one. getIndexFileType returns an
 * anonymous binary index file whose items and metadata come from the same helper.
 */
package com.zalberio.mapmarker.CAN.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBinaryIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileItem;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.SingleValueIndexFileConvertor;

/**
 * Converts the temporary post info index of the Canadian data build into the
 * index EncodedLoadablePostInfoIndexFile reads.
 */
public class EncodedPostInfoIndexFileConvertor extends SingleValueIndexFileConvertor
{
	/**
	 * A single helper is shared by all convertors; it has no fields and only creates new key and
	 * value objects.
	 */
	private static final EncodedPostInfoIndexFileHelper HELPER = new EncodedPostInfoIndexFileHelper();

	public EncodedPostInfoIndexFileConvertor(String originalIndex, String newIndex)
	{
		super(originalIndex, newIndex);
	}

	protected MapMarkerIndexKey getIndexKeyType()
	{
		return HELPER.getIndexKeyType();
	}

	protected MapMarkerIndexValue getIndexValueType()
	{
		return HELPER.getIndexValueType();
	}

	protected MapMarkerBinaryIndexFile getIndexFileType()
	{
		return new MapMarkerBinaryIndexFile()
		{
			// Returns an item with fresh empty key and value objects, ready to be filled when
			// entries are read.
			protected MapMarkerIndexFileItem getIndexItem()
			{
				return new MapMarkerIndexFileItem(HELPER.getIndexKeyType(), HELPER.getIndexValueType());
			}

			// Wraps an existing key and value without copying them, for writing entries out.
			protected MapMarkerIndexFileItem getIndexItem(MapMarkerIndexKey key, MapMarkerIndexValue value)
			{
				return new MapMarkerIndexFileItem(key, value);
			}

			protected MapMarkerIndexFileMetadata getIndexMetadataType()
			{
				return new MapMarkerIndexFileMetadata();
			}
		};
	}
}
