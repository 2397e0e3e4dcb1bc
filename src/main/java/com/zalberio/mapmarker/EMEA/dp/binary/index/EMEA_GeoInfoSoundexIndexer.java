package com.zalberio.mapmarker.EMEA.dp.binary.index;

import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoDataItem;
import com.zalberio.mapmarker.generic.dp.binary.index.Generic_GeoInfoSoundexIndexer;

import java.util.ArrayList;

/**
 * The EMEA geoinfo soundex indexer. The EMEA geoinfo items use the generic slot layout, so the
 * generic readers of area names are used as they are; a country indexer supplies the keys.
 */
public abstract class EMEA_GeoInfoSoundexIndexer extends Generic_GeoInfoSoundexIndexer
{
    public EMEA_GeoInfoSoundexIndexer()
    {
        super();
    }

    /**
     * Makes the keys of the item's area name 3 and short area name 3 with the country's soundex,
     * each key once. Returns null when the item is null or no name gives a key.
     */
    protected ArrayList makeKeys(GeoInfoDataItem item, Soundex soundex)
    {
        ArrayList list = new ArrayList(2);
        if (item != null)
        {
            String[] names = { getAreaName3(item), getShortAreaName3(item) };
            for (int i = 0; i < names.length; i++)
            {
                if (names[i] != null && names[i].length() > 0)
                {
                    ISoundexKey key = soundex.getSoundex(names[i]);
                    if (key != null && !list.contains(key))
                        list.add(key);
                }
            }
        }
        return list.isEmpty() ? null : list;
    }
}
