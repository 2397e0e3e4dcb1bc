/*
 * Builds soundex keys for FIN geo-info records, using soundex rules and extended characters loaded
 * from FIN property resources. makeKeys starts from the EMEA parent's keys. When the area name
 * yields a key, it replaces them with that key, then adds a key for the name's first word when the
 * name contains a space. One key is then added for each '/'-separated alternative area name.
 * Common terms are stripped from both names first, and the raw name is used when stripping leaves
 * nothing.
 */
package com.zalberio.mapmarker.FIN.dp.binary.index;

import com.zalberio.mapmarker.EMEA.dp.binary.index.EMEA_GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.FIN.parser.FIN_AddressTerm;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.generic.soundex.ExtendedCharacters;
import com.zalberio.mapmarker.generic.soundex.GenericSoundex;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * FIN specific version of EMEA_GeoInfoSoundexIndexer.
 */
public class FIN_GeoInfoSoundexIndexer extends EMEA_GeoInfoSoundexIndexer
{
    public FIN_GeoInfoSoundexIndexer()
    {
        ExtendedCharacters extCharacters = new ExtendedCharacters("com/zalberio/mapmarker/generic/soundex/FINExtenedeCharacter.properties");

        // sndx is the inherited soundex field, and the parent's makeKeys is handed the same
        // instance.
        sndx = new GenericSoundex(
                "com/zalberio/mapmarker/generic/soundex/FINSoundex.properties",
                extCharacters
        );
    }

    protected ArrayList makeKeys(GeoInfoDataItem item, MMJComplexDataFileMetadata metaData) throws
            DataCreationException
    {
        // The metadata argument is ignored, so both overloads give the same keys.
        return makeKeys(item);
    }


    protected ArrayList makeKeys(GeoInfoDataItem item)
    {
        ArrayList list = super.makeKeys(item, sndx);
        if(item != null)
        {
            String areaName3 = FIN_AddressTerm.removeCommonTerms(getAreaName3(item));
            if(areaName3 == null || areaName3.length() == 0)
                areaName3 = getAreaName3(item);

            String altAreaName3 = FIN_AddressTerm.removeCommonTerms(getAltAreaName3(item));
            if(altAreaName3 == null || altAreaName3.length() == 0)
                altAreaName3 = getAltAreaName3(item);

            if(areaName3 != null && areaName3.length() > 0)
            {
                ISoundexKey sk = sndx.getSoundex(areaName3);
                if(sk != null)
                {
                    // The parent's keys are dropped here, so a record whose area name yields a key
                    // keeps only the FIN keys.
                    list = new ArrayList(3);
                    list.add(sk);
                }

                // also index the first word of the area name
                int stringEndPosition = areaName3.indexOf(" ");
                // If the stripped name is "Ala Malmi", a second key is made from "Ala".
                if(stringEndPosition !=  -1)
                {
                     ISoundexKey sk2 = sndx.getSoundex(areaName3.substring(0, stringEndPosition));
                     list.add(sk2);
                }

            }
            else
            {
                System.out.println("Error: No soundex key made for item" + item.toString() + " AN3 = "+ areaName3);
            }

            if(altAreaName3 != null && altAreaName3.length() > 0)
            {
                // Slashes are not returned as tokens, so "A/B" adds keys for "A" and "B", and
                // StringTokenizer skips empty pieces between adjacent slashes.
                StringTokenizer st = new StringTokenizer(altAreaName3, "/", false);
                while(st.hasMoreTokens())
                {
                    String altAreaInfoOld = st.nextToken();
                    ISoundexKey sk = sndx.getSoundex(altAreaInfoOld);
                    // The list can still be null here when the parent returned none and the area
                    // name gave no key.
                    if(list == null)
                        list = new ArrayList(1);
                    list.add(sk);
                }
            }
        }
        return list;
    }
}
