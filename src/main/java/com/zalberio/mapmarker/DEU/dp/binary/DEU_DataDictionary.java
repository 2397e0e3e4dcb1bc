/*
 * Builds the German lookup keys for the EMEA dictionary base. Area names 3 and 4 become geographic
 * bases keyed by soundex or string keys, and alternate bases serve later fallback passes. It also
 * builds postal bases from the zip prefix, collation-based browse keys and street soundex keys,
 * and it filters sac lists. initSac2FnData reads the dictionary's sac-to-file-name data and sets
 * the AP and user-dictionary flags. The fetcher factories and getDictionaryGeographyInfo read the
 * AP flag when they are called, so they see the stored value only after that read. Several methods
 * read custom settings from the shared constraints object, and some change them for the length of
 * one call.
 */
package com.zalberio.mapmarker.DEU.dp.binary;

import com.zalberio.mapmarker.DEU.DEUGermanSoundex;
import com.zalberio.mapmarker.DEU.DEU_AddressUtils;
import com.zalberio.mapmarker.DEU.DEU_Constraints;
import com.zalberio.mapmarker.DEU.DEU_DictionaryGeographyInfo;
import com.zalberio.mapmarker.DEU.DEU_ScoringHelper;
import com.zalberio.mapmarker.DEU.parser.DEU_ParsePostAddressRule;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_DataDictionary;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_Geo2SacRecord;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoBase;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.IDictionaryGeographyInfo;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.IAddressFetcher;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.common.dp.binary.IGeoInfoFetcher;
import com.zalberio.mapmarker.common.dp.binary.IPostInfoFetcher;
import com.zalberio.mapmarker.common.dp.binary.IPostalBase;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSac2FnData;
import com.zalberio.mapmarker.common.dp.binary.MiSoundexGeoBase;
import com.zalberio.mapmarker.common.dp.binary.StandardPostalBase;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBrowseMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

/**
 * German subclass of the EMEA data dictionary; keys are built with one static German soundex and
 * one static German collation generator shared by all instances.
 */
public class DEU_DataDictionary extends EMEA_DataDictionary
{
    // error messages
    private static final String NO_SAC2FN_FILE = "exception.no.sac2fn";
    /**
     * Message key for an IOException other than a missing file while reading the sac-to-file-name
     * data; NO_SAC2FN_FILE covers the missing-file case.
     */
    private static final String SAC2FN_FILE_OPEN = "exception.open.sac2fn";

    /**
     * Names of custom constraint settings; those read in this class are parsed with the Boolean
     * constructor, so an absent value or anything other than "true" in any letter case counts as
     * false.
     */
    public static final String KEY_GEOBASE_FOR_AREA1 = "KEY_GEOBASE_FOR_AREA1";
    public static final String KEY_GEOBASE_FOR_AREA3 = "KEY_GEOBASE_FOR_AREA3";
    public static final String KEY_GEOBASE_FOR_AREA4 = "KEY_GEOBASE_FOR_AREA4";
    public static final String KEY_GEOBASE_USE_PROVINCE_SEARCH
            = "KEY_GEOBASE_USE_PROVINCE_SEARCH";
    public static final String KEY_GEOBASE_FOR_GEOGRAPHIC_CENTROID
            = "KEY_GEOBASE_FOR_GEOGRAPHIC_CENTROID";

    /**
     * Read by makeStreetBases as an Integer custom object and passed unchanged as the
     * alternate-type argument of calculateAlternateSoundexKeys; the alternate area cases below use
     * the single values 1, 2, 4, 8, 16 and 32.
     */
    public static final String KEY_DEU_ALTERNATE_SOUNDEX_CODES =
            "KEY_DEU_ALTERNATE_SOUNDEX_CODES";

    /**
     * Used for all area-name and street keys in this class; getSoundex returns the separate
     * m_soundex instance instead.
     */
    private static Soundex soundex = new DEUGermanSoundex();

    /**
     * Stays false until initSac2FnData copies the value from the sac-to-file-name data.
     */
    private boolean m_isAPDictionary;

    //cached objects used to build the keys
    private static final Soundex m_soundex = new DEUGermanSoundex();
    /**
     * German-locale generator with the scoring helper's rules, built once and returned by
     * getCollationKeyGenerator for browse keys.
     */
    private static final CollationKeyGenerator m_collationKeyGenerator
            = new CollationKeyGenerator(
            new Locale("DE", "DEU"), DEU_ScoringHelper.getCollationRules());


    /**
     * The key to the setting that sets the number of street data files to cache
     */
    private final static String STREET_DATA_FILE_CACHE_COUNT = "setting.street.data.cache.count";

    /**
     * The key to the setting that sets the number of street index files to cache.
     */
    private final static String STREET_INDEX_FILE_CACHE_COUNT = "setting.street.index.cache.count";

    /**
     * Constructor for DEU_DataDictionary.
     */
    public DEU_DataDictionary(int dictionaryNumber, Properties dataManagerSettings)
            throws DataDictionaryIntializationException
    {
        super(dictionaryNumber, dataManagerSettings);
    }


    /**
     * Sets the street data cache count to 20 before initializing the cache.
     */
    @Override
    protected void initStreetDataFileCache()
    {
        // Overwrites whatever count the shared settings held for this key, before the superclass
        // call, so the cache is set up with 20 entries in place.
        getDataManagerSettings().setProperty(STREET_DATA_FILE_CACHE_COUNT, "20");
        super.initStreetDataFileCache();
    }


    /**
     * Sets the street index cache count to 20 before initializing the caches.
     */
    @Override
    protected void initStreetIndexFileCaches()
    {
        // Same as for the data cache: the forced value is written before the superclass builds the
        // index caches.
        getDataManagerSettings().setProperty(STREET_INDEX_FILE_CACHE_COUNT, "20");
        super.initStreetIndexFileCaches();
    }

    /**
     * Builds the GeoBase records for the address's area names 3 and 4.
     * The preferences define whether soundex or string keys are used.
     */
    @Override
    public IGeoBase[] getGeoBases(Address pa, IConstraints preferences)
    {

        // Names are cut at a parenthesis or have digits blanked, then common words are removed; a
        // null or empty name stays null after cleaning.
        String areaName3 = DEU_ParsePostAddressRule.removeCommonWords(
                cleanAreaNameString(pa.getAreaName3()));
        String areaName4 = DEU_ParsePostAddressRule.removeCommonWords(
                cleanAreaNameString(pa.getAreaName4()));
        String altAreaName3 = null;
        String altAreaName4 = null;
        // Blank-only names count as empty here, so both names blank gives null, while a single
        // usable name is enough to continue.
        if ((areaName3 == null || areaName3.trim().length() == 0)
                && (areaName4 == null || areaName4.trim().length() == 0))
        {
            return null;
        }

        // When true, string keys from getStringKey replace soundex keys for every primary and
        // alternate key built below.
        boolean bStringKey = new Boolean(preferences.getCustomString("KEY_GEOBASE_STRING_ONLY")).booleanValue();

        // first word of the area name as an alternate
        if (areaName3 != null)
        {
            // The byte 32 widens to the int code of a space, so this finds the first blank; "Bad
            // Homburg" gives the alternate "Bad", while a name with no blank, or with a blank at
            // position 0, gets no alternate.
            int spacePos = areaName3.indexOf((byte) 32);
            if (spacePos > 0)
            {
                altAreaName3 = areaName3.substring(0, spacePos);
            }
        }
        // first word of the area name as an alternate
        if (areaName4 != null)
        {
            int spacePos = areaName4.indexOf((byte) 32);
            if (spacePos > 0)
            {
                altAreaName4 = areaName4.substring(0, spacePos);
            }
        }
        boolean forGeographicCentroid =
                new Boolean(preferences.getCustomString(KEY_GEOBASE_FOR_GEOGRAPHIC_CENTROID)).booleanValue();
        ISoundexKey areaName3SndxKey = null;
        ISoundexKey areaName4SndxKey = null;
        ISoundexKey altAreaName3SndxKey = null;
        ISoundexKey altAreaName4SndxKey = null;

        // A key for an area name is built only when its own level flag is true; with both flags
        // false and no centroid request the result is an empty array rather than null.
        boolean bUseAreaName3 = new Boolean(preferences.getCustomString(KEY_GEOBASE_FOR_AREA3)).booleanValue();
        boolean bUseAreaName4 = new Boolean(preferences.getCustomString(KEY_GEOBASE_FOR_AREA4)).booleanValue();

        // only build keys for the area levels in use
        if ((areaName3 != null) && (bUseAreaName3))
        {
            if (bStringKey)
            {
                areaName3SndxKey = DEUGermanSoundex.getStringKey(areaName3);
            }
            else
            {
                areaName3SndxKey = soundex.getSoundex(areaName3);
            }
        }
        if ((areaName4 != null) && (bUseAreaName4))
        {
            if (bStringKey)
            {
                areaName4SndxKey = DEUGermanSoundex.getStringKey(areaName4);
            }
            else
            {
                areaName4SndxKey = soundex.getSoundex(areaName4);
            }
        }
        // no alternate area 3 soundex key in exact match mode
        if ((altAreaName3 != null) && (bUseAreaName3))
        {
            // String mode still builds the area 3 alternate; only the soundex alternate is left
            // out in exact match mode, and reaching that check casts the constraints to
            // DEU_Constraints, which fails for any other type.
            if (bStringKey)
            {
                altAreaName3SndxKey = DEUGermanSoundex.getStringKey(altAreaName3);
            }
            else if (!((DEU_Constraints) preferences).isExactMatchMode())
            {
                altAreaName3SndxKey = soundex.getSoundex(altAreaName3);
            }
        }
        if ((altAreaName4 != null) && (bUseAreaName4))
        {
            if (bStringKey)
            {
                altAreaName4SndxKey = DEUGermanSoundex.getStringKey(altAreaName4);
            }
            else
            {
                altAreaName4SndxKey = soundex.getSoundex(altAreaName4);
            }
        }

        //check if we want this geobase for the purpose of calculating geographic centroids or for the
        //geographic "fall-back" functionality
        if (forGeographicCentroid)
        {
            //note: for calculating geographic centroid, we always want to use soundex, even if we are in the mode
            //to search on string
            areaName3SndxKey = soundex.getSoundex(areaName3);
            // All four keys are rebuilt here as soundex keys.
            areaName4SndxKey = soundex.getSoundex(areaName4);
            altAreaName3SndxKey = soundex.getSoundex(altAreaName3);
            altAreaName4SndxKey = soundex.getSoundex(altAreaName4);

            // Each non-null key becomes one base with no area level, at most four; the capacity of
            // 3 is only the list's starting size.
            ArrayList bases = new ArrayList(3);
            if (areaName3SndxKey != null)
            {
                bases.add(new MiSoundexGeoBase((MiSoundexKey) areaName3SndxKey));
            }
            if (areaName4SndxKey != null)
            {
                bases.add(new MiSoundexGeoBase((MiSoundexKey) areaName4SndxKey));
            }
            if (altAreaName3SndxKey != null)
            {
                bases.add(new MiSoundexGeoBase((MiSoundexKey) altAreaName3SndxKey));
            }
            if (altAreaName4SndxKey != null)
            {
                bases.add(new MiSoundexGeoBase((MiSoundexKey) altAreaName4SndxKey));
            }
            IGeoBase[] retvals = new IGeoBase[bases.size()];
            for (int i = 0; i < bases.size(); i++)
            {
                retvals[i] = (MiSoundexGeoBase) bases.get(i);
            }
            return retvals;
        }
        else
        {
            // Each key is paired with every enabled level, so a level-3 name is also searched at
            // level 4; with both flags on and two names without blanks this gives (a3,3), (a3,4),
            // (a4,3), (a4,4), and up to eight bases with both alternates.
            List bases = new ArrayList(4);
            if (areaName3SndxKey != null)
            {
                if (bUseAreaName3)
                {
                    bases.add(new EMEA_GeoBase((MiSoundexKey) areaName3SndxKey, (short) 3));
                }
                if (bUseAreaName4)
                {
                    bases.add(new EMEA_GeoBase((MiSoundexKey) areaName3SndxKey, (short) 4));
                }
            }
            if (areaName4SndxKey != null)
            {
                if (bUseAreaName3)
                {
                    bases.add(new EMEA_GeoBase((MiSoundexKey) areaName4SndxKey, (short) 3));
                }
                if (bUseAreaName4)
                {
                    bases.add(new EMEA_GeoBase((MiSoundexKey) areaName4SndxKey, (short) 4));
                }
            }
            if (altAreaName3SndxKey != null)
            {
                if (bUseAreaName3)
                {
                    bases.add(new EMEA_GeoBase((MiSoundexKey) altAreaName3SndxKey, (short) 3));
                }
                if (bUseAreaName4)
                {
                    bases.add(new EMEA_GeoBase((MiSoundexKey) altAreaName3SndxKey, (short) 4));
                }
            }
            if (altAreaName4SndxKey != null)
            {
                if (bUseAreaName3)
                {
                    bases.add(new EMEA_GeoBase((MiSoundexKey) altAreaName4SndxKey, (short) 3));
                }
                if (bUseAreaName4)
                {
                    bases.add(new EMEA_GeoBase((MiSoundexKey) altAreaName4SndxKey, (short) 4));
                }
            }
            IGeoBase[] retvals = new IGeoBase[bases.size()];
            for (int i = 0; i < bases.size(); i++)
            {
                retvals[i] = (EMEA_GeoBase) bases.get(i);
            }

            return retvals;
        }
    }


    @Override
    protected IPostalBase makePostalBase(String zipCode)
    {
        IPostalBase retval;
        // Only the first three characters form the postal base: "10115" gives "101"; a null zip or
        // one of two characters or fewer gives null.
        if ((zipCode != null) && (zipCode.length() > 2))
        {
            retval = new StandardPostalBase(zipCode.substring(0, 3));
        }
        else
        {
            retval = null;
        }
        return retval;
    }


    protected MMJGeo2SacRecord getGeo2SacRecordType()
    {
        // Supplies the EMEA record layout for this dictionary's geo-to-sac records.
        return new EMEA_Geo2SacRecord();
    }


    protected IAddressFetcher initAddressFetcher()
    {
        // Passes the current AP flag, which is false unless initSac2FnData has already run.
        return new DEU_AddressFetcher(getDataManagerSettings(), null, m_isAPDictionary);
    }

    protected MMJSac2FnData initSac2FnData()
            throws DataDictionaryIntializationException
    {
        try
        {
            // Besides returning the data, this records the AP and user-dictionary flags that later
            // fetchers and geography info depend on.
            DEU_MMJSac2FnData data = new DEU_MMJSac2FnData(super.getDictionaryPath());
            m_isAPDictionary = data.isAPDictionary();
            setIsUserDictionary(data.forUserDictionary());
            return data;
        }
        catch (FileNotFoundException FNFEx)
        {
            // FileNotFoundException must be caught before IOException, its superclass, or this
            // clause would be unreachable and fail to compile; both are rethrown with the cause
            // kept.
            throw new DataDictionaryIntializationException(
                    NO_SAC2FN_FILE,
                    FNFEx);
        }
        catch (java.io.IOException IOEx)
        {
            throw new DataDictionaryIntializationException(
                    SAC2FN_FILE_OPEN,
                    IOEx);
        }
    }

    /**
     * @return if this is an APDictionary
     */
    public boolean isAPDictionary()
    {
        return m_isAPDictionary;
    }

    /**
     * Returns an array of alternate GeoBase records based on the Pa's areaname3 and areaname4.
     *
     * @param pa          Pa, this funtion uses Address.getAreaName3() and Address.getAreaName4()
     * @param preferences the constraints that select the key type and area levels
     * @param caseNum     the kind of alternate search
     * @return the alternate geobases, or null if there are none
     */

    public IGeoBase[] getAlternateGeoBases(Address pa, IConstraints preferences, int caseNum)
    {
        // Public entry point for alternate searches; caseNum selects which kind of alternate is
        // tried, and values outside 0 to 7 give null.
        return privateGetAlternateGeoBases(pa, preferences, caseNum);
    }

    private IGeoBase[] privateGetAlternateGeoBases(Address pa, IConstraints preferences, int caseNum)
    {

        String areaName3 = DEU_ParsePostAddressRule.removeCommonWords(
                cleanAreaNameString(pa.getAreaName3()));
        String areaName4 = DEU_ParsePostAddressRule.removeCommonWords(
                cleanAreaNameString(pa.getAreaName4()));
        // Unlike getGeoBases this checks length without trimming, so names of only blanks pass
        // here.
        if ((areaName3 == null || areaName3.length() == 0)
                && (areaName4 == null || areaName4.length() == 0))
        {
            return null;
        }

        // Every soundex alternate in cases 2 to 7 is derived from area name 3's soundex key and
        // text, even when only area 4 is present.
        MiSoundexKey key = (MiSoundexKey) soundex.getSoundex(areaName3);
        boolean bStringKey = new Boolean(preferences.getCustomString("KEY_GEOBASE_STRING_ONLY")).booleanValue();
        boolean forGeographicCentroid =
                new Boolean(preferences.getCustomString(KEY_GEOBASE_FOR_GEOGRAPHIC_CENTROID)).booleanValue();
        List alternatesList = new ArrayList();

        // Decides the single level given to soundex alternates; getGeoBases instead pairs keys
        // with both levels.
        boolean bAreaName4 = new Boolean(preferences.getCustomString(KEY_GEOBASE_FOR_AREA4)).booleanValue();

        switch (caseNum)
        {
            case 0:
                if (forGeographicCentroid)
                {
                    /*
                    this is for geographic centroid calcualtion, in order to avoid duplicates initial change is
                    not done because the soundexes won't find  anything other than what the primary search found.
                   */
                }
                else
                {
                    // The string-only setting is removed so the nested getGeoBases reads it as not
                    // true and builds soundex keys, then it is set back to "true", its value on
                    // entry since bStringKey was true; without string mode this case yields null.
                    if (bStringKey)
                    {
                        // change places, delete innerconstraints and change it back
                        preferences.removeCustomObject("KEY_GEOBASE_STRING_ONLY");
                        // getGeoBases returns null only when both names are blank, so its result,
                        // even an empty array, is returned here in almost every case.
                        IGeoBase[] altBases = getGeoBases(pa, preferences);
                        preferences.setCustomString("KEY_GEOBASE_STRING_ONLY", "true");
                        if (altBases != null)
                        {
                            return altBases;
                        }
                    }
                }
                break;
            case 1:
                if (forGeographicCentroid)
                {
                    /*
                    this is for geographic centroid calcualtion, in order to avoid duplicates area switching is
                    not done because the soundexes won't find  anything other than what the primary search found.
                   */
                }
                else
                {
                    // Applies only when there is no area 4 name and the area 4 setting is absent;
                    // enabling it for one call lets the area 3 key also be searched at level 4,
                    // and the setting is removed again afterwards.
                    if ((areaName4 == null)
                            && (preferences.getCustomObject(KEY_GEOBASE_FOR_AREA4) == null))
                    {
                        preferences.setCustomString(KEY_GEOBASE_FOR_AREA4, "true");
                        IGeoBase[] altBases = getGeoBases(pa, preferences);
                        preferences.removeCustomObject(KEY_GEOBASE_FOR_AREA4);
                        if (altBases != null)
                        {
                            // As in case 0, the nested call returns null only for blank names, so
                            // falling through to case 2 happens mostly when the condition above
                            // was false.
                            return altBases;
                        }
                    }
                }
                // intentional fall through

            case 2:
                // Cases 2 to 7 each request one alternate type for area 3's key, 32, 1, 16, 8, 2
                // and 4 in turn, appended to the list that starts empty.
                alternatesList = soundex.calculateAlternateSoundexKeys(areaName3, key, 32, alternatesList);
                break;
            case 3:
                alternatesList = soundex.calculateAlternateSoundexKeys(areaName3, key, 1, alternatesList);
                break;

            case 4:
                alternatesList = soundex.calculateAlternateSoundexKeys(areaName3, key, 16, alternatesList);
                break;
            case 5:
                alternatesList = soundex.calculateAlternateSoundexKeys(areaName3, key, 8, alternatesList);
                break;
            case 6:
                alternatesList = soundex.calculateAlternateSoundexKeys(areaName3, key, 2, alternatesList);
                break;
            case 7:
                alternatesList = soundex.calculateAlternateSoundexKeys(areaName3, key, 4, alternatesList);
                break;
            default:
                return null;
        }

        // No alternates, including case 0 or 1 without a usable result, means no alternate search.
        if ((alternatesList == null) || (alternatesList.size() == 0))
        {
            return null;
        }
        int size = alternatesList.size();
        Object[] objs = alternatesList.toArray();
        // Centroid requests get level-free bases; otherwise every alternate gets level 4 when the
        // area 4 setting is true, else level 3.
        if (forGeographicCentroid)
        {
            MiSoundexGeoBase[] retvals = new MiSoundexGeoBase[size];
            for (int j = 0; j < size; j++)
            {
                retvals[j] = new MiSoundexGeoBase((MiSoundexKey)objs[j]);
            }

            return retvals;
        }
        else
        {
            EMEA_GeoBase[] retvals = new EMEA_GeoBase[size];
            for (int j = 0; j < size; j++)
            {
                if (bAreaName4)
                {
                    retvals[j] = new EMEA_GeoBase((MiSoundexKey) objs[j], (short) 4);
                }
                else
                {
                    retvals[j] = new EMEA_GeoBase((MiSoundexKey) objs[j], (short) 3);
                }
            }

            return retvals;
        }
    }

    @Override
    protected CollationKeyGenerator getCollationKeyGenerator()
    {
        // Static generator, shared by all German dictionaries.
        return m_collationKeyGenerator;
    }

    @Override
    protected Soundex getSoundex()
    {
        // Returns the static instance, not the soundex field used by the key-building methods in
        // this class.
        return m_soundex;
    }

    /**
     * Returns null if the street name is null, empty or only blank; otherwise builds a browse key
     * from the upper-cased formatted street address.
     */
    @Override
    public MapMarkerIndexKey[] makeBrowseBases(Address addr, IConstraints constraints)
    {
        String mainAddrItem = addr.getMainAddress();
        if ((mainAddrItem == null) || (mainAddrItem.length() == 0) ||
                DEU_AddressUtils.isEmpty(mainAddrItem))
        {
            return null;
        }
        // The formatted street address is upper-cased before createBrowseIndexKey derives its
        // first character and collation key from it.
        String browseStrKey = DEU_AddressUtils.getFormattedStreetAddress(addr, false).
                toUpperCase();
        return new MapMarkerBrowseMultiLevelIndexKey[]{createBrowseIndexKey(browseStrKey)};
    }


    /**
     * Method getAlternateBrowseBases.
     *
     * @param addr
     * @param constraints
     * @return MapMarkerIndexKey[]
     */
    protected MapMarkerIndexKey[] getAlternateBrowseBases(byte alternateType, Address addr, IConstraints constraints)
    {
        // The place name is checked both before and after trimming; the trimmed text, not
        // upper-cased as in makeBrowseBases, becomes the single key.
        if (DEU_AddressUtils.isEmpty(addr.getPlaceName()))
        {
            return null;
        }
        String browseStrKey = addr.getPlaceName().trim();
        if (DEU_AddressUtils.isEmpty(browseStrKey))
        {
            return null;
        }
        return new MapMarkerBrowseMultiLevelIndexKey[]{createBrowseIndexKey(browseStrKey)};
    }

    /**
     * Method createBrowseIndexKey.
     *
     * @param browseStrKey
     * @return MapMarkerBrowseMultiLevelIndexKey
     */
    private MapMarkerBrowseMultiLevelIndexKey createBrowseIndexKey(String browseStrKey)
    {

        // The index key is built from the first normalized character and the collation key of the
        // same text, with the level byte passed as -1.
        char c = DEU_ScoringHelper.getFirstNormChar(browseStrKey);
        //the browse lookup uses collation keys
        int[] collationKey = getCollationKeyGenerator().getCollationKey(browseStrKey);
        return new MapMarkerBrowseMultiLevelIndexKey((byte) -1, c, collationKey);
    }


    /**
     * Method makeStreetBases.
     *
     * @param addr
     * @param constraints
     * @return ISoundexKey[]
     */
    @Override
    public ISoundexKey[] makeStreetBases(Address addr, IConstraints constraints)
    {

        String origStr = addr.getMainAddress();

        // A null soundex for the main address means no street search at all.
        ISoundexKey origKey = soundex.getSoundex(origStr);
        if (origKey == null)
        {
            return null;
        }
        // The cast requires an Integer; an absent value or one of zero or less leaves only the
        // original key.
        Integer tmp = (Integer) constraints.getCustomObject(KEY_DEU_ALTERNATE_SOUNDEX_CODES);
        int altTypes = 0;
        if (tmp == null)
        {
            ISoundexKey[] retvals = {origKey};
            return retvals;
        }
        else
        {
            altTypes = tmp.intValue();
            if (altTypes <= 0)
            {
                ISoundexKey[] retvals = {origKey};
                return retvals;
            }
            List alternates = new ArrayList();
            // The original key stays first, and the alternates for altTypes are appended after it,
            // so the result always holds at least one key.
            alternates.add(origKey);
            alternates = soundex.calculateAlternateSoundexKeys(origStr, origKey, altTypes, alternates);

            int size = alternates.size();

            Object[] objs = alternates.toArray();
            ISoundexKey[] retvals = new ISoundexKey[size];
            for (int i = 0; i < size; i++)
            {
                retvals[i] = (ISoundexKey) objs[i];
            }
            return retvals;
        }

    }


    /**
     * returns the areaname cut at the parenthesis, or with numbers replaced by spaces
     */
    private String cleanAreaNameString(String areaName)
    {
        // Null or empty names give null, which callers treat as no name.
        if ((areaName == null) || (areaName.length() == 0))
        {
            return null;
        }
        //check to see if you have a parenthese in the string, if so, throw it out!
        int pos = areaName.indexOf('(');
        // Only a parenthesis after the first character cuts the name: "Frankfurt (Oder)" gives
        // "Frankfurt", and digits before it are kept; one at position 0 is ignored and digit
        // blanking follows.
        if (pos > 0)
        {
            return areaName.substring(0, pos).trim();
        }

        // if there are numbers in the string, then replace those with spaces
        if (StringUtilities.hasNumeric(areaName))
        {
            // Each digit becomes one space, keeping the length and leaving the result untrimmed:
            // "Berlin 10" gives "Berlin" followed by three spaces.
            StringBuffer newAreaName = new StringBuffer(areaName.length());

            for (int i = 0; i < areaName.length(); i++)
            {
                if (StringUtilities.isNumeric(areaName.substring(i, i + 1)))
                {
                    newAreaName.append(" ");
                }
                else
                {
                    newAreaName.append(areaName.charAt(i));
                }
            }
            areaName = newAreaName.toString();
        }

        return areaName;
    }


    protected IGeoInfoFetcher initGeoInfoFetcher()
            throws DataDictionaryIntializationException
    {
        // Like the address fetcher, this gets the AP flag value current at the time of the call.
        return new DEU_GeoInfoFetcherImpl(getDictionaryPath(), getDataManagerSettings(), null, m_isAPDictionary);
    }

    @Override
    protected IPostInfoFetcher initPostInfoFetcher()
            throws DataDictionaryIntializationException
    {
        return new DEU_PostInfoFetcherImpl(getDictionaryPath(), getDataManagerSettings(), null, m_isAPDictionary);
    }


    @Override
    public IDictionaryGeographyInfo getDictionaryGeographyInfo()
    {
        DEU_DictionaryGeographyInfo info = new DEU_DictionaryGeographyInfo();
        info.setDictionaryPath(getDictionaryPath());
        // The reported dictionary number is one higher than the stored one.
        info.setDictionaryNumber(getDictionaryNumber() + 1);
        String[] streetDataFileNames = getStreetDataFileNames();
        if ((streetDataFileNames != null) && (streetDataFileNames.length > 0))
        {
            // Street data files imply both streets and centroids; without them neither setter is
            // called, leaving the info object's defaults.
            info.setHasStreets(true);
            info.setHasCentroids(true);

        }
        if (isUserDictionary())
        {
            info.setIsUserDictionary(true);
        }
        else
        {
            info.setIsUserDictionary(false);
        }

        if (m_isAPDictionary)
        {
            info.setIsAPDictionanry(true);
        }
        else
        {
            info.setIsAPDictionanry(false);
        }
        return info;
    }

    /**
     * Returns the unique sacs found by the superclass for the given address, without the
     * ignored sacs of the constraints, and records the remaining ones as searched.
     *
     * @param addr                the address information that we want to geocode
     * @param constraints         any constraints the user required
     * @param bDoIntersectionOnly a boolean that indicates that this is an inter search
     * @return a set of sacs that match
     */
    @Override
    public int[] getSacList(Address addr,
                            IConstraints constraints, boolean bDoIntersectionOnly)
    {
        // The cast to DEU_Constraints happens even when the list is empty, so other constraint
        // types fail here.
        int[] saclist = super.getSacList(addr, constraints, bDoIntersectionOnly);
        DEU_Constraints deuConstraints = (DEU_Constraints) constraints;

        if (saclist != null && saclist.length > 0)
        {
            // Copying into a HashSet drops duplicates and loses the superclass order; the rebuilt
            // array follows the set's iteration order.
            Set<Integer> foundSacs = new HashSet<Integer>();
            for (int sac : saclist)
            {
                foundSacs.add(sac);
            }

            // filter out the ignored sacs and record the searched ones
            Set<Integer> ignoredSacs = deuConstraints.getIgnoredSacs();
            if (ignoredSacs != null)
            {
                // Example: sacs 5, 7, 5, 9 with 7 ignored leave 5 and 9, which are added to the
                // searched set, and a two-element array is returned.
                foundSacs.removeAll(ignoredSacs); // remove the contents of ignore
            }
            if (foundSacs.size() > 0)
            {
                Set<Integer> searchedSacs = deuConstraints.getSearchedSacs();
                if (searchedSacs == null)
                {
                    // The found set itself is handed to the constraints, so later additions to the
                    // searched sacs go into this same object.
                    deuConstraints.setSearchedSacs(foundSacs);
                }
                else
                {
                    searchedSacs.addAll(foundSacs);
                }
            }
            // If every sac was ignored, the result is an empty array and the searched set is left
            // unchanged; a null or empty superclass list is returned as it came.
            saclist = new int[foundSacs.size()];
            int i = 0;
            for (Integer filteresSac : foundSacs)
            {
                saclist[i++] = filteresSac.intValue();
            }
        }
        return saclist;
    }
}
