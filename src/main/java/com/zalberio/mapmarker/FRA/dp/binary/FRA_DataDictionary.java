/*
 * Turns a parsed input address into the lookup keys of one French dictionary: soundex or string
 * keys of the town, a postal base, the soundex of the street name and a browse collation key. It
 * also supplies the French fetchers that read the dictionary's records by those keys. The soundex
 * and collation generator are static, so every dictionary shares them. A user dictionary gets no
 * geoinfo or postinfo fetcher.
 */
package com.zalberio.mapmarker.FRA.dp.binary;

import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_DataDictionary;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_Geo2SacRecord;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoBase;
import com.zalberio.mapmarker.EMEA.dp.binary.index.EMEA_GeoInfoSoundexIndexFile;
import com.zalberio.mapmarker.FRA.FRAFrenchSoundex;
import com.zalberio.mapmarker.FRA.FRA_AddressUtils;
import com.zalberio.mapmarker.FRA.FRA_ScoringHelper;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoFetcherImpl;
import com.zalberio.mapmarker.common.dp.binary.IAddressFetcher;
import com.zalberio.mapmarker.common.dp.binary.IDataAccessHelper;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.common.dp.binary.IGeoInfoFetcher;
import com.zalberio.mapmarker.common.dp.binary.IPostInfoFetcher;
import com.zalberio.mapmarker.common.dp.binary.IPostalBase;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.MiSoundexGeoBase;
import com.zalberio.mapmarker.common.dp.binary.StandardPostalBase;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBrowseMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiSoundexIndexKey;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * One French dictionary: the keys of an input address (soundex of the street and of the town,
 * postcode, browse collation key) and the French fetchers of its records.
 */
public class FRA_DataDictionary extends EMEA_DataDictionary
{
    /**
     * Shared by all French dictionaries; the street, town and geoinfo index keys all come from
     * this one soundex.
     */
    private static final Soundex m_soundex = new FRAFrenchSoundex();

    /**
     * Built with the same locale and rules as the street convertor, so browse keys of input match
     * those stored.
     */
    private static final CollationKeyGenerator m_collationKeyGenerator =
            new CollationKeyGenerator(new Locale("fr", "FRA"), FRA_ScoringHelper.getCollationRules());

    public FRA_DataDictionary(int dictionaryNumber, Properties dataManagerSettings) throws DataDictionaryIntializationException
    {
        super(dictionaryNumber, dataManagerSettings);
    }

    /**
     * The town (area name 3) as a geographic base: a soundex base for a geographic centroid, else
     * a base of area name 3 and, when asked for, of area name 4.
     */
    protected IGeoBase[] getGeoBases(Address pa, IConstraints preferences)
    {
        // An empty town gives null before any preference is read.
        String an3 = pa.getAreaName3();
        if (FRA_AddressUtils.isEmpty(an3))
        {
            return null;
        }
        // Boolean.valueOf is true only for "true" in any case; a missing or other value means
        // false, so the soundex key is used.
        boolean isStringKey = Boolean.valueOf(preferences.getCustomString("KEY_GEOBASE_STRING_ONLY")).booleanValue();
        ISoundexKey key = isStringKey ? FRAFrenchSoundex.getStringKey(an3) : m_soundex.getSoundex(an3);
        // A town with no soundex key yields null rather than an empty array.
        if (key == null)
        {
            return null;
        }
        // The centroid preference wins: one plain soundex base is returned, and
        // KEY_GEOBASE_FOR_AREA4 is not consulted.
        if (Boolean.valueOf(preferences.getCustomString("KEY_GEOBASE_FOR_GEOGRAPHIC_CENTROID")).booleanValue())
        {
            return new IGeoBase[] { new MiSoundexGeoBase((MiSoundexKey) key) };
        }
        // Example: centroid false and area4 true give two bases with the same key, one at level 3
        // and one at level 4; with area4 false, only the level-3 base is returned.
        List bases = new ArrayList();
        bases.add(new EMEA_GeoBase((MiSoundexKey) key, (short) 3));
        if (Boolean.valueOf(preferences.getCustomString("KEY_GEOBASE_FOR_AREA4")).booleanValue())
        {
            bases.add(new EMEA_GeoBase((MiSoundexKey) key, (short) 4));
        }
        return (IGeoBase[]) bases.toArray(new IGeoBase[bases.size()]);
    }

    protected IPostalBase makePostalBase(String postcode)
    {
        // A blank postcode gives null; otherwise the trimmed text is used, so " 75001 " becomes
        // "75001".
        return FRA_AddressUtils.isEmpty(postcode) ? null : new StandardPostalBase(postcode.trim());
    }

    protected MMJGeo2SacRecord getGeo2SacRecordType()
    {
        return new EMEA_Geo2SacRecord();
    }

    protected CollationKeyGenerator getCollationKeyGenerator()
    {
        return m_collationKeyGenerator;
    }

    protected Soundex getSoundex()
    {
        return m_soundex;
    }

    protected IAddressFetcher initAddressFetcher()
    {
        return new FRA_AddressFetcher(getDataManagerSettings(), null);
    }

    /** A user dictionary has no geoinfo file. */
    protected IGeoInfoFetcher initGeoInfoFetcher() throws DataDictionaryIntializationException
    {
        if (isUserDictionary())
        {
            return null;
        }
        // Reads geoinfo.sdx through the EMEA soundex index file, with data served by the French
        // preloaded helper.
        return new GeoInfoFetcherImpl(getDictionaryPath(), getDataManagerSettings(), null)
        {
            protected IDataAccessHelper getDataAccessHelperType()
            {
                return new FRA_GeoInfoPreLoadedDataHelper();
            }

            protected IMapMarkerIndex getGeoInfoIndexType()
            {
                return new EMEA_GeoInfoSoundexIndexFile();
            }

            protected String getGeoInfoIndexFileName()
            {
                return "geoinfo.sdx";
            }

            // the town under its soundex, one of the keys FRA_GeoInfoSoundexIndexer indexes it by
            protected MapMarkerIndexKey[] makeGeoInfoIndexKeys(Address address, IConstraints constraints)
            {
                // Only the soundex key is used here, even when KEY_GEOBASE_STRING_ONLY is set; a
                // town with no soundex gives null.
                ISoundexKey key = m_soundex.getSoundex(address.getAreaName3());
                return key == null ? null : new MapMarkerIndexKey[] { new MiSoundexIndexKey((MiSoundexKey) key) };
            }
        };
    }

    protected IPostInfoFetcher initPostInfoFetcher() throws DataDictionaryIntializationException
    {
        // Like the geoinfo fetcher, none is made for a user dictionary.
        return isUserDictionary() ? null : new FRA_PostInfoFetcherImpl(getDictionaryPath(), getDataManagerSettings(), null);
    }

    /** The soundex key of the street name (main address). */
    public ISoundexKey[] makeStreetBases(Address addr, IConstraints constraints)
    {
        // A street name with no soundex key gives null rather than an empty array.
        ISoundexKey key = m_soundex.getSoundex(addr.getMainAddress());
        return key == null ? null : new ISoundexKey[] { key };
    }

    /** The collation key of the street name (main address), for browsing the street names in order. */
    public MapMarkerIndexKey[] makeBrowseBases(Address addr, IConstraints constraints)
    {
        // This guard comes before charAt(0) below, so an empty main address returns null instead
        // of throwing.
        if (FRA_AddressUtils.isEmpty(addr.getMainAddress()))
        {
            return null;
        }
        // Trimmed and upper-cased exactly as FRA_StreetConvertor.makeBrowseKey does, and -1 stands
        // where that method puts the record's sac.
        String browseStrKey = addr.getMainAddress().trim().toUpperCase();
        int[] collationKey = getCollationKeyGenerator().getCollationKey(browseStrKey);
        return new MapMarkerIndexKey[] { new MapMarkerBrowseMultiLevelIndexKey(-1, browseStrKey.charAt(0), collationKey) };
    }
}
