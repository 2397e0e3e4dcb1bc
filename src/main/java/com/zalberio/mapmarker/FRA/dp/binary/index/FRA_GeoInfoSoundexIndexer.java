package com.zalberio.mapmarker.FRA.dp.binary.index;

import com.zalberio.mapmarker.FRA.FRAFrenchSoundex;
import com.zalberio.mapmarker.FRA.dp.binary.FRA_GeoInfoPreLoadedDataHelper;
import com.zalberio.mapmarker.FRA.dp.binary.FRA_GeoInfoRecord;
import com.zalberio.mapmarker.FRA.dp.binary.FRA_SoundexKey;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Indexer extension for the French geoinfo file. This class creates 2 kinds
 * of keys - SoundexKey and StringKey for each place name. For a key to be created
 * there must be a min. of 1 valid character.
 */
public class FRA_GeoInfoSoundexIndexer extends GeoInfoSoundexIndexer {


    private FRA_GeoInfoPreLoadedDataHelper m_geoInfoHelper = new FRA_GeoInfoPreLoadedDataHelper();

    public  FRA_GeoInfoSoundexIndexer()
    {
        // sndx is the inherited encoder that makeKeysForArea(String) calls, so every soundex key
        // this indexer builds uses French rules.
        sndx = new FRAFrenchSoundex();
    }

    /**
     * Generates all possible <code>ISoundexKeys</code> for an item in the geoinfo file
     */
    protected ArrayList makeKeys(GeoInfoDataItem item, MMJComplexDataFileMetadata metadata) throws DataCreationException
    {
        FRA_GeoInfoRecord record;
        try
        {
            // The cast assumes the French helper always returns an FRA_GeoInfoRecord. A
            // LocalizationException is logged and rethrown wrapped, so one bad item stops key
            // creation.
            record = (FRA_GeoInfoRecord) m_geoInfoHelper.makeDataRecord(item, metadata);
        }
        catch (LocalizationException e)
        {
            DataCreationLogger.getLogger().logError("Error converting data item into FRA_GeoInfoRecord.");
            throw new DataCreationException(e);
        }

        //use a HashSet to avoid duplicate entries
        Set keys = new HashSet();

        /*always index Area3 and Area4*/
        keys.addAll(makeKeysForArea(record.getAreaName3()));
        // The alternate name arrays may be null. The array overload then returns an empty
        // collection.
        keys.addAll(makeKeysForArea(record.getAltAreaName3Array()));
        keys.addAll(makeKeysForArea(record.getAreaName4()));
        keys.addAll(makeKeysForArea(record.getAltAreaName4Array()));

        /*Index Area2 only if Areas 3 & 4 components are missing*/
        if (keys.size() == 0)
        {
            keys.addAll(makeKeysForArea(record.getAreaName2()));
            keys.addAll(makeKeysForArea(record.getAltAreaName2Array()));
        }

        /*Index Area 1 only if all the prior components are missing*/
        if (keys.size() == 0)
        {
            keys.addAll(makeKeysForArea(record.getAreaName1()));
            keys.addAll(makeKeysForArea(record.getAltAreaName1Array()));
        }

        // An item with no usable names gets only a log entry, and the method returns an empty list
        // rather than failing.
        if (keys.size() == 0)
            DataCreationLogger.getLogger().logError("No soundex keys created!");

        // The HashSet merges keys that are equal across areas, so the list order is unspecified.
        return new ArrayList(keys);
    }

    private Collection makeKeysForArea(String[] areaname)
    {
        Set keys = new HashSet();
        for (int i = 0; areaname != null && i < areaname.length; i++)
        {
            keys.addAll(makeKeysForArea(areaname[i]));
        }
        return keys;
    }

    /**
     * Generates all possible <code>ISoundexKeys</code> for an area name
     * @return  - Collection<ISoundexKeys> for a place name
     */
    private Collection makeKeysForArea(String areaname)
    {
        Set keys = new HashSet();
        // Null or empty names produce no keys. Every other name gets a soundex key and a string
        // key, each added or logged on its own.
        if (!StringUtilities.isEmpty(areaname))
        {
            ISoundexKey key = sndx.getSoundex(areaname);
            if (key != null)
            {
                keys.add(key);
                // The key is kept even when its first char is '\0'. The cast assumes the French
                // encoder returns an FRA_SoundexKey.
                if (((FRA_SoundexKey)key).getFirstChar() == '\0')
                    DataCreationLogger.getLogger().logInternalError("Null first char in string key! AreaName = " + areaname);
            }
            else
                DataCreationLogger.getLogger().logInternalError("Null soundex key created! AreaName: " + areaname);

            // The string key comes from the static helper, not from sndx.
            key = FRAFrenchSoundex.getStringKey(areaname);
            if (key != null)
            {
                keys.add(key);
                if (((FRA_SoundexKey) key).getFirstChar() == '\0')
                    DataCreationLogger.getLogger().logInternalError("Null first char in string key! AreaName = " + areaname);
            }
            else
                DataCreationLogger.getLogger().logInternalError("Null string key created! AreaName: " + areaname);
        }

        return keys;
    }
}
