package com.zalberio.mapmarker.CAN.dp.binary.index;

import com.zalberio.mapmarker.CAN.CAN_EnglishSoundex;
import com.zalberio.mapmarker.CAN.CAN_GeoSoundexKey;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.generic.dp.binary.index.Generic_GeoInfoSoundexIndexer;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Makes the keys of the CAN geoinfo soundex index: the province (area name 1) with the
 * soundex of the municipality (area name 3) and of each of its ';'-separated alternate names.
 */
public class CAN_GeoInfoSoundexIndexer extends Generic_GeoInfoSoundexIndexer
{
    public CAN_GeoInfoSoundexIndexer()
    {
        sndx = new CAN_EnglishSoundex();
    }

    protected ArrayList makeKeys(GeoInfoDataItem item, MMJComplexDataFileMetadata metaData) throws DataCreationException
    {
        String province = null;
        try
        {
            if (item.hasString(0))
                province = item.getString(0);
        }
        catch (MMJETypeArraySizeExceededException e)
        {
            throw new DataCreationException(e);
        }
        ArrayList keys = new ArrayList(2);
        addKey(keys, province, getAreaName3(item));
        String alternates = getAltAreaName3(item);
        if (alternates != null)
        {
            StringTokenizer st = new StringTokenizer(alternates, ";");
            while (st.hasMoreTokens())
                addKey(keys, province, st.nextToken());
        }
        return keys;
    }

    private void addKey(ArrayList keys, String province, String name)
    {
        if (name == null || name.length() == 0)
            return;
        CAN_GeoSoundexKey key = new CAN_GeoSoundexKey(province, (MiSoundexKey) sndx.getSoundex(name));
        if (!keys.contains(key))
            keys.add(key);
    }
}
