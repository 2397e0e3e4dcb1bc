/*
 * Builds the lookup keys that a Finnish address dictionary uses to search its data, reusing the
 * EMEA dictionary base and supplying Finnish fetchers, collation and record types. Geographic
 * bases come from soundex or string keys of area name 3, and custom constraint strings choose
 * which kinds are built. Postal bases come from the post code, and codes of two characters or
 * fewer are widened into ten candidates. Browse keys come from collated street or place names, and
 * street bases are soundex keys with optional alternates. The shared soundex object is fetched
 * lazily from the constraints' handler by initSoundex, so it stays null until a call passes
 * non-null constraints.
 */
package com.zalberio.mapmarker.FIN.dp.binary;

import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_DataDictionary;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_Geo2SacRecord;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoBase;
import com.zalberio.mapmarker.FIN.FIN_AddressUtils;
import com.zalberio.mapmarker.FIN.FIN_Handler;
import com.zalberio.mapmarker.FIN.FIN_ScoringHelper;
import com.zalberio.mapmarker.FIN.parser.FIN_AddressTerm;
import com.zalberio.mapmarker.FIN.parser.FIN_ParsePostAddressRule;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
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
import com.zalberio.mapmarker.common.dp.binary.MiSoundexGeoBase;
import com.zalberio.mapmarker.common.dp.binary.StandardPostalBase;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBrowseMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.generic.soundex.GenericSoundex;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

public class FIN_DataDictionary extends EMEA_DataDictionary {
    public static final String KEY_GEOBASE_FOR_GEOGRAPHIC_CENTROID = "KEY_GEOBASE_FOR_GEOGRAPHIC_CENTROID";
    /** recognized boolean properties */

    public static final String KEY_GEOBASE_FOR_AREA1 = "KEY_GEOBASE_FOR_AREA1";
    public static final String KEY_GEOBASE_FOR_AREA3 = "KEY_GEOBASE_FOR_AREA3";
    public static final String KEY_GEOBASE_FOR_AREA4 = "KEY_GEOBASE_FOR_AREA4";

    /** Recognized integer properties */
    public static final String KEY_FIN_ALTERNATE_SOUNDEX_CODES = "KEY_FIN_ALTERNATE_SOUNDEX_CODES";

    /** Finland specific geobase properties */
    public static final String KEY_POSTBASE_FOR_POSTAL_CENTROID = "KEY_POSTBASE_FOR_POSTAL_CENTROID";

    /**
     * Set once by initSoundex from the handler and then reused by every key-building method;
     * getSoundex returns null before that.
     */
    private Soundex m_Soundex;
    /**
     * Static, so one Finnish-locale generator with the scoring helper's collation rules serves all
     * instances and both browse-key builders.
     */
    private static final CollationKeyGenerator m_collationKeyGenerator = new CollationKeyGenerator(new Locale("fi", "FIN"), FIN_ScoringHelper.getCollationRules());

    /**
     * @param nDictionaryID is for this data dictionary
     * @param dataManagerSettings
     * @throws DataDictionaryIntializationException
     */
    public FIN_DataDictionary(int nDictionaryID, Properties dataManagerSettings) throws DataDictionaryIntializationException {
        super(nDictionaryID, dataManagerSettings);
    }

    @Override
    public IGeoBase[] getGeoBases(Address pa, IConstraints preferences) {
        initSoundex(preferences);
        // do a soundex of the address area name 3

        //retrieve area name 3
        String an3 = pa.getAreaName3();

        // return geobase result of area name 3
        if (an3 == null || an3.trim().length() == 0)
            return null;

        // Boolean's string constructor yields true only for "true" in any letter case, so a
        // missing (null) custom string means false.
        boolean isGeographicCentroid = new Boolean(preferences.getCustomString(KEY_GEOBASE_FOR_GEOGRAPHIC_CENTROID)).booleanValue();
        if (isGeographicCentroid) {
            ISoundexKey sndxKey3 = null;
            // Common terms are stripped from the area name before the soundex key is computed, so
            // only the distinctive part of the name is matched.
            sndxKey3 = m_Soundex.getSoundex(FIN_AddressTerm.removeCommonTerms(an3));

            IGeoBase[] bases = null;
            // The result is a one-element array when a key was produced and null otherwise; no
            // string-key or level-tagged bases are built in this mode.
            if (sndxKey3 != null) {
                bases = new IGeoBase[1];
                bases[0] = new MiSoundexGeoBase((MiSoundexKey) sndxKey3);
            } else if (sndxKey3 != null) {
                bases = new IGeoBase[1];
                if (sndxKey3 != null)
                    bases[0] = new MiSoundexGeoBase((MiSoundexKey) sndxKey3);
            }
            return bases;
        }

        // When set, getStringKey is used instead of a phonetic soundex, which needs m_Soundex to
        // be a GenericSoundex for the cast to succeed.
        boolean isStringKey = new Boolean(preferences.getCustomString("KEY_GEOBASE_STRING_ONLY")).booleanValue();
        boolean bUseAreaName4 = new Boolean(preferences.getCustomString(KEY_GEOBASE_FOR_AREA4)).booleanValue();

        Vector bases = new Vector();
        ISoundexKey sndxKey = null;
        if (null != an3) {
            boolean bAreaName3 = new Boolean(preferences.getCustomString(KEY_GEOBASE_FOR_AREA3)).booleanValue();
            if (bAreaName3) {
                if (isStringKey)
                    sndxKey = ((GenericSoundex) m_Soundex).getStringKey(an3);
                else
                    sndxKey = m_Soundex.getSoundex(an3);
                // The area name 3 key is tagged with level 3 and built from the unstripped name.
                if (sndxKey != null)
                    bases.add(new EMEA_GeoBase((MiSoundexKey) sndxKey, (short) 3));
            }
        }

        // The level 4 base is also derived from area name 3, but with common terms removed first,
        // so the two bases can differ for the same name.
        if (bUseAreaName4) {
            ISoundexKey an4sndxKeyOnAn3 = null;
            if (isStringKey)
                an4sndxKeyOnAn3 = ((GenericSoundex) m_Soundex).getStringKey(FIN_AddressTerm.removeCommonTerms(an3));
            else
                an4sndxKeyOnAn3 = m_Soundex.getSoundex(FIN_AddressTerm.removeCommonTerms(an3));
            if (an4sndxKeyOnAn3 != null) {
                bases.add(new EMEA_GeoBase((MiSoundexKey) an4sndxKeyOnAn3, (short) 4));
            }
        }

        // The returned array keeps insertion order, level 3 before level 4; if neither flag is set
        // or no key is produced, null is returned instead of an empty array.
        if (bases.size() > 0) {
            IGeoBase[] retbases = new IGeoBase[bases.size()];
            for (int i = 0; i < bases.size(); i++)
                retbases[i] = (EMEA_GeoBase) bases.get(i);

            return retbases;
        }

        return null;
    }

    @Override
    protected IPostalBase makePostalBase(String zipCode) {
        // A blank or null code gives no postal base; otherwise only the outward sorting code is
        // kept, and a blank result from that also gives null.
        if (null != zipCode && zipCode.trim().length() != 0) {
            zipCode = FIN_ParsePostAddressRule.getOutwardSortingCode(zipCode);
            return null != zipCode && zipCode.trim().length() != 0 ?
                new StandardPostalBase(zipCode) :
                (IPostalBase) null;
        }
        return null;
    }

    @Override
    protected IPostalBase[] getPostalBases(Address addr, IConstraints constraints) {
        initSoundex(constraints);

        // Only postcode 1 is considered; a missing code yields no postal bases.
        String postcode = addr.getPostCode1();
        if (null == postcode)
            return null;
        // Codes longer than two characters go through the inherited path, which in turn uses
        // makePostalBase.
        if (postcode.length() > 2)
            return super.getPostalBases(addr, constraints);

        // Short post code: expand it with each possible next digit
        IPostalBase[] retvals = new IPostalBase[10];
        // Each candidate appends one digit, e.g. "01" becomes "010" to "019"; an empty code
        // becomes the single digits "0" to "9".
        for (int i = 0; i < 10; i++)
            retvals[i] = new StandardPostalBase(postcode + i);
        return retvals;
    }

    protected MMJGeo2SacRecord getGeo2SacRecordType() {
        return new EMEA_Geo2SacRecord();
    }

    protected IAddressFetcher initAddressFetcher() {
        return new FIN_AddressFetcher(getDataManagerSettings(), null);
    }

    /**
     * No alternate geographic bases exist here; the call only makes sure the soundex is
     * initialized and always returns null.
     */
    public IGeoBase[] getAlternateGeoBases(Address addr, IConstraints constraints, int alternateType) {
        initSoundex(constraints);

        return null;
    }

    @Override
    protected CollationKeyGenerator getCollationKeyGenerator() {
        return m_collationKeyGenerator;
    }

    protected IGeoInfoFetcher initGeoInfoFetcher() throws DataDictionaryIntializationException {

        return new FIN_GeoInfoFetcherImpl(getDictionaryPath(), getDataManagerSettings(), null);
    }

    @Override
    protected IPostInfoFetcher initPostInfoFetcher() throws DataDictionaryIntializationException {

        // user dictionaries have no post info fetcher
        FIN_PostInfoFetcherImpl postInfoFetcher = null;
        // User dictionaries get null here, so callers must handle a missing post info fetcher.
        if (!isUserDictionary())
            postInfoFetcher = new FIN_PostInfoFetcherImpl(getDictionaryPath(), getDataManagerSettings(), null);

        return postInfoFetcher;
    }

    @Override
    protected Soundex getSoundex() {
        return m_Soundex;
    }

    private void initSoundex(IConstraints constraints) {
        // Only the first call with non-null constraints sets the soundex; later handlers are
        // ignored, and the cast requires the handler to be a FIN_Handler.
        if (m_Soundex == null && constraints != null) {
            m_Soundex = ((FIN_Handler) constraints.getHandler()).getSoundex();
        }
    }

    @Override
    public MapMarkerIndexKey[] makeBrowseBases(Address addr, IConstraints constraints) {
        initSoundex(constraints);
        String mainAddress = addr.getMainAddress();

        // An empty main address produces no browse key.
        if (FIN_AddressUtils.isEmpty(mainAddress))
            return null;

        // format the street address in uppercase with extended characters replaced
        String browseStrKey = FIN_AddressTerm.replaceExtendedChars(FIN_AddressUtils.getFormattedStreetAddress(addr, false).toUpperCase());

        // first normalized character of the key
        char c = FIN_ScoringHelper.getFirstNormChar(browseStrKey.trim());
        // The first character is taken from the trimmed key, while the collation key uses the
        // untrimmed uppercase string.
        int[] collationKey = getCollationKeyGenerator().getCollationKey(browseStrKey);

        // Key for sorting records alphabetically
        MapMarkerBrowseMultiLevelIndexKey key = new MapMarkerBrowseMultiLevelIndexKey(-1, c, collationKey);

        // Only return one key at the moment
        MapMarkerBrowseMultiLevelIndexKey[] keys = new MapMarkerBrowseMultiLevelIndexKey[1];
        // The browse key carries -1, its first normalized character and the collation key, the
        // same form that createBrowseIndexKey builds for place names.
        keys[0] = key;

        return keys;
    }

    // Browse keys built from the place name
    protected MapMarkerIndexKey[] getAlternateBrowseBases(byte alternateId, Address a, IConstraints constraints) {
        initSoundex(constraints);

        // The place name is checked before and after trimming, so a name of only whitespace also
        // returns null.
        if (FIN_AddressUtils.isEmpty(a.getPlaceName()))
            return null;

        String browseStrKey = a.getPlaceName().trim();
        if (FIN_AddressUtils.isEmpty(browseStrKey))
            return null;

        return new MapMarkerBrowseMultiLevelIndexKey[]{createBrowseIndexKey(browseStrKey)};
    }

    /**
     * Shared by the place-name browse path so those keys are built in the same way as street
     * browse keys.
     */
    private MapMarkerBrowseMultiLevelIndexKey createBrowseIndexKey(String browseStrKey) {
        char c = FIN_ScoringHelper.getFirstNormChar(browseStrKey.trim());
        int[] collationKey = getCollationKeyGenerator().getCollationKey(browseStrKey);
        return new MapMarkerBrowseMultiLevelIndexKey(-1, c, collationKey);
    }

    @Override
    public ISoundexKey[] makeStreetBases(Address addr, IConstraints constraints) {
        initSoundex(constraints);
        String origStr = addr.getMainAddress();

        // The soundex of the raw main address is the base key; when it is null, no street bases
        // are returned at all.
        ISoundexKey origKey = m_Soundex.getSoundex(origStr);
        if (origKey == null) return null;

        // The alternate-code setting is read as an Integer object; a missing value or a value of
        // zero or less returns just the original key.
        Integer tmp = (Integer) constraints.getCustomObject(KEY_FIN_ALTERNATE_SOUNDEX_CODES);
        int altTypes = 0;

        if (tmp == null) {
            ISoundexKey[] retvals = new ISoundexKey[1];
            retvals[0] = origKey;
            return retvals;
        } else altTypes = tmp.intValue();

        if (altTypes <= 0) {
            ISoundexKey[] retvals = new ISoundexKey[1];
            retvals[0] = origKey;
            return retvals;
        }

        // The original key is placed first so it leads the result, and
        // calculateAlternateSoundexKeys receives the list and returns it with the alternates for
        // the requested types.
        ArrayList alternates = new ArrayList();
        alternates.add(origKey);
        alternates = (ArrayList) m_Soundex.calculateAlternateSoundexKeys(origStr, origKey, altTypes, alternates);
        int size = alternates.size();
        // Copying through toArray keeps the list order, so retvals[0] is always the original key.
        Object[] objs = alternates.toArray();
        ISoundexKey[] retvals = new ISoundexKey[size];
        for (int i = 0; i < size; i++)
            retvals[i] = (ISoundexKey) objs[i];

        return retvals;
    }

}
