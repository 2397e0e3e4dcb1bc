package com.zalberio.mapmarker.CAN.dp.binary.index;

import com.zalberio.mapmarker.CAN.CAN_EnglishSoundex;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.generic.dp.binary.index.Generic_GeoInfoSoundexIndexer;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Makes the keys of the CAN geoinfo soundex index: the CAN English soundex of the municipality
 * (area name 3) and of each of its ';'-separated alternate names, each key once.
 */
public class CAN_GeoInfoSoundexIndexer extends Generic_GeoInfoSoundexIndexer
{
    public CAN_GeoInfoSoundexIndexer()
    {
        sndx = new CAN_EnglishSoundex();
    }

    protected ArrayList makeKeys(GeoInfoDataItem item, MMJComplexDataFileMetadata metaData)
    {
        ArrayList keys = new ArrayList(2);
        addKey(keys, getAreaName3(item));
        String alternates = getAltAreaName3(item);
        if (alternates != null)
        {
            StringTokenizer st = new StringTokenizer(alternates, ";");
            while (st.hasMoreTokens())
                addKey(keys, st.nextToken());
        }
        return keys;
    }

    private void addKey(ArrayList keys, String name)
    {
        if (name == null || name.length() == 0)
            return;
        ISoundexKey key = sndx.getSoundex(name);
        if (key != null && !keys.contains(key))
            keys.add(key);
    }
}
