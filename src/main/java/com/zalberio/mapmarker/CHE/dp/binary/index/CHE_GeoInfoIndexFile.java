/*
 * Makes the CHE geo-info index file build its entries with a string key and a multi-value payload.
 * Both factory methods return the inner item type: one empty, ready to be filled on read, and one
 * from a given key and value.
 */
package com.zalberio.mapmarker.CHE.dp.binary.index;

import com.zalberio.mapmarker.EMEA.dp.binary.index.EMEA_GeoInfoIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileItem;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

public class CHE_GeoInfoIndexFile extends EMEA_GeoInfoIndexFile {
	public MapMarkerIndexFileItem getIndexItem()
	{
		return new CHE_MiStringIndexFileItem();
	}

	/**
	 * The key must be a MiStringIndexKey and the value a MapMarkerIndexMultiValue; any other type
	 * fails with ClassCastException.
	 */
	public MapMarkerIndexFileItem getIndexItem(MapMarkerIndexKey indexKey, MapMarkerIndexValue indexValue)
	{
		return new CHE_MiStringIndexFileItem((MiStringIndexKey)indexKey, (MapMarkerIndexMultiValue)indexValue);
	}

	class CHE_MiStringIndexFileItem extends MapMarkerIndexFileItem{
		public CHE_MiStringIndexFileItem()
		{
			// The no-argument form starts from a fresh empty key and value, for the base file code
			// to fill.
			this(new MiStringIndexKey(), new MapMarkerIndexMultiValue());
		}
	
		public CHE_MiStringIndexFileItem(MiStringIndexKey indexKey, MapMarkerIndexMultiValue indexValue)
		{
			super(indexKey, indexValue);
		}

	}
}
