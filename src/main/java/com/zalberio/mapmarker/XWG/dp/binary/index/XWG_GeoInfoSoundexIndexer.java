/*
 * Builds the index keys of one geoinfo item. It finds the country number, gathers the distinct
 * names of the four area levels with their alternates, and makes a soundex key and a string key
 * for each name, all under that country.
 */
package com.zalberio.mapmarker.XWG.dp.binary.index;

import com.zalberio.mapmarker.XWG.XWGSoundex;
import com.zalberio.mapmarker.XWG.dp.binary.XWG_SoundexKey;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.FrequentDataFileStrings;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItemAccessor;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.utils.BlobUtilities;
import com.zalberio.mapmarker.utils.ISO3166;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;

/**
 * Keys each world geoinfo item under its country number with the soundex and the string key of
 * every area name and alternate name it holds; the country is -1 when it has no ISO number.
 */
public class XWG_GeoInfoSoundexIndexer extends GeoInfoSoundexIndexer
{
	public XWG_GeoInfoSoundexIndexer()
	{
		sndx = new XWGSoundex();
	}

	protected ArrayList makeKeys(GeoInfoDataItem item, MMJComplexDataFileMetadata metadata) throws DataCreationException
	{
		try
		{
			int country = -1;
			// Byte 36 wins, then short 32. A string at 32 counts only if it is a known ISO3 code,
			// whose number parses despite its leading zeros, so "042" gives 42.
			if (item.hasByte(36))
				country = GenericDataItemAccessor.getDataByte(36, item);
			else if (item.hasShort(32))
				country = GenericDataItemAccessor.getDataShort(32, item);
			else if (item.hasString(32) && ISO3166.findCountryByISO3(GenericDataItemAccessor.getDataString(32, item)) != null)
				country = Integer.parseInt(ISO3166.findCountryByISO3(GenericDataItemAccessor.getDataString(32, item)).getCountryNumber());

			// A linked set drops names repeated across levels and alternates while keeping their
			// order.
			LinkedHashSet<String> names = new LinkedHashSet<String>();
			for (int i = 0; i < 4; i++)
			{
				if (item.hasString(i))
					names.add(GenericDataItemAccessor.getDataString(i, item));
				else if (item.hasByte(32 + i))
					names.add(metadata.getFrequentStrings().getFrequentString(i, FrequentDataFileStrings.convertByteToIndex(GenericDataItemAccessor.getDataByte(32 + i, item))));
				if (item.hasBlob(32 + i))
					names.addAll(Arrays.asList(BlobUtilities.decodeStringArray(GenericDataItemAccessor.getDataBlob(32 + i, item))));
			}

			ArrayList keys = new ArrayList();
			for (String name : names)
			{
				// Either key may be null and is then skipped. The contains check keeps a single
				// key where two names share a soundex or string key.
				for (ISoundexKey key : new ISoundexKey[] { sndx.getSoundex(name), XWGSoundex.getStringKey(name) })
				{
					XWG_MultiLevelSoundexIndexKey indexKey;
					if (key != null && !keys.contains(indexKey = new XWG_MultiLevelSoundexIndexKey((XWG_SoundexKey) key, country)))
						keys.add(indexKey);
				}
			}
			return keys;
		}
		catch (LocalizationException | java.io.IOException e)
		{
			// Decoding failures become the DataCreationException the indexer declares.
			throw new DataCreationException(e);
		}
	}
}
