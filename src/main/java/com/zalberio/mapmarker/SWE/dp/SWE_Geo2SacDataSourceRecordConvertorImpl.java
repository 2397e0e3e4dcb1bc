package com.zalberio.mapmarker.SWE.dp;

import com.zalberio.mapmarker.SWE.SWELanguageSoundex;
import com.zalberio.mapmarker.SWE.parser.SWE_AddressTerm;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.Geo2SacDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.IGeo2SacDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.common.dp.binary.MiSoundexGeoBase;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.HashSet;
import java.util.Properties;

/**
 *
 * SWE processing of Geo2SacDataSourceRecordConvertorImpl
 *
 */
public class SWE_Geo2SacDataSourceRecordConvertorImpl extends Geo2SacDataSourceRecordConvertorImpl {
    /**
     * Constructor
     */
    public SWE_Geo2SacDataSourceRecordConvertorImpl(Properties dataProperties, Soundex soundex) {
        super(dataProperties, soundex);
    }

    /**
     * Takes the geographic information for a Geo2Sac records, and returns an array of IGeoBase objects
     * for the locating records. If no location information is stored in this record, then return null.
     * <p>
     * The following rules apply :
     * <ul><li> if areaname4 is present, keys are created for areaname4 and its alternate
     * <li> otherwise keys are created for areaname3 and each of its '/'-separated alternates
     * <li> areaname2/alternate2 and areaname1/alternate1 won't be used for keys
     * <li> for each name a soundex key and a string key are created, for the full name and for
     * the name with common terms removed
     * </ul>
     * @param input the Geo2SacDataSourceRecord
     * @return the bases
     */
    protected IGeoBase[] makeGeoBases(IGeo2SacDataSourceRecord input) throws DataSourceException{
        // Bases are collected in a set so entries that compare equal are stored once, e.g. when
        // the short form of a name equals the full name.
        HashSet baseHolder = new HashSet();

        // When areaname4 is present, areaname3 and its alternates add no keys at all.
        if(input.hasAreaName4()) {
            if(input.hasAreaName4())
                makeGeoBasesForArea(input.getAreaName4(), baseHolder);
            if(input.hasAlternateAreaName4())
                makeGeoBasesForArea(input.getAlternateAreaName4(), baseHolder);
        } else {
            if(input.hasAreaName3())
                makeGeoBasesForArea(input.getAreaName3(), baseHolder);
            if(input.hasAlternateAreaName3()) {
                // Alternates are '/'-separated and each part is used as split, without trimming.
                String[] areas = splitAlternates(input.getAlternateAreaName3());
                for(int i=0; i<areas.length; i++)
                    makeGeoBasesForArea(areas[i], baseHolder);
            }
        }

        // Null, not an empty array, means no name produced a base.
        if(baseHolder.size() > 0)
            return (MiSoundexGeoBase[]) baseHolder.toArray(new MiSoundexGeoBase[baseHolder.size()]);
        else
            return null;
    }

    private void makeGeoBasesForArea(String areaname, HashSet bases) throws DataSourceException {
        // Null or empty names add no bases.
        if(StringUtilities.isEmpty(areaname))
            return;

        areaname = areaname.toUpperCase();
        String shortVersion = SWE_AddressTerm.removeCommonTerms(areaname);

        // With no short form, the short-name keys repeat the full-name keys.
        if(shortVersion == null)
            shortVersion = areaname;

        bases.add(new MiSoundexGeoBase((MiSoundexKey) super.makeSoundexKey(areaname)));
        bases.add(new MiSoundexGeoBase(getStringKey(areaname)));

        bases.add(new MiSoundexGeoBase((MiSoundexKey) super.makeSoundexKey(shortVersion)));
        bases.add(new MiSoundexGeoBase(getStringKey(shortVersion)));
    }

    private MiSoundexKey getStringKey(String str) {
        SWELanguageSoundex m_soundex = (SWELanguageSoundex) super.m_soundex;
        return (MiSoundexKey) SWELanguageSoundex.getStringKey(str);
    }

    private String[] splitAlternates(String originalValue) {
        if (StringUtilities.isEmpty(originalValue))
            return new String[] {};

        // String.split drops trailing empty parts, so "A/B/" gives ["A","B"].
        return originalValue.split("/");
    }
}
