package com.zalberio.mapmarker.FIN.dp;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.EMEA.dp.EMEA_StreetDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.FIN.FIN_AddressUtils;
import com.zalberio.mapmarker.FIN.FIN_InternalCandidateAddress;
import com.zalberio.mapmarker.FIN.FIN_ScoringHelper;
import com.zalberio.mapmarker.FIN.parser.FIN_AddressTerm;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBrowseMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.core.parser.IParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

/**
 * Finnish street record convertor. Browse keys here are built from upper-cased strings and pair
 * the first normalised character with a collation key made by the supplied generator.
 */
public class FIN_StreetDataSourceRecordConvertorImpl extends EMEA_StreetDataSourceRecordConvertorImpl
{
    public FIN_StreetDataSourceRecordConvertorImpl(Soundex soundex, Properties dataProperties, CollationKeyGenerator generator, IParser parser, Constraints parserConstraints) throws DataCreationException
    {
        super(soundex, dataProperties, generator, parser, parserConstraints);
    }
    
    protected MapMarkerIndexKey makeAlternateTypeBrowseKey(String alternateBrowseString, int sac)
    {
        //
        //  Generate the collation key for the upper-cased browse string and combine it with
        //  the first normalised character into a browse key
        //
        String keyString = alternateBrowseString.toUpperCase();
        int [] collationKey = m_generator.getCollationKey(keyString);
        
        // The first character is taken from the trimmed string, so leading blanks do not choose
        // it. The collation key above is still built from the untrimmed string. Unlike street
        // keys, extended characters are not replaced here.
        char c = FIN_ScoringHelper.getFirstNormChar(keyString.trim());
        
        return new MapMarkerBrowseMultiLevelIndexKey(sac, c, collationKey);
        
    }


    /**
     * Builds one browse key per key base, in the order getKeyBases returns them. An empty list
     * gives an empty array. Duplicate bases give duplicate keys.
     */
    protected MapMarkerIndexKey [] makeStreetBrowseKeys(Address address, int sac)
    {
        //
        //  Collect the key bases.
        //
        ArrayList keyBases = getKeyBases(address);
        ArrayList keys = new ArrayList(keyBases.size());
        
        //
        //  Now we clean up the key bases to remove any characters which cannot appear in the browse index
        //
        Iterator iter = keyBases.iterator();
        
        while(iter.hasNext())
        {
            String keyBase = (String) iter.next();
            
            //
            //  Clean up the key base - firstly, upper-case it to ensure
            //  we don't have case problems....
            //
            keyBase = keyBase.toUpperCase();
            //
            //  ....secondly, remove all extended characters from it...
            //
            keyBase = FIN_AddressTerm.replaceExtendedChars(keyBase);
            //
            //  ....thirdly, grab out a collation key from it...
            //
            int [] mainCollationKey = m_generator.getCollationKey(keyBase);
            
            // Extended characters are already replaced at this point, so this character and the
            // collation key both come from the cleaned string.
            char c = FIN_ScoringHelper.getFirstNormChar(keyBase.trim());
            
            keys.add(new MapMarkerBrowseMultiLevelIndexKey(sac, c, mainCollationKey));
        }
        
        MapMarkerIndexKey [] keyArray = new MapMarkerIndexKey[keys.size()];
        return (MapMarkerIndexKey []) keys.toArray(keyArray);
    }


    /**
     * Appends the formatted street address after the parent's bases without removing duplicates.
     * Every address therefore yields at least one more browse key than the parent alone.
     */
    protected ArrayList getKeyBases(Address address)
    {
        //
        //  Get the default address formatting for the base address...
        //
        ArrayList keyBases = super.getKeyBases(address);
        
        //  ....we also want to add the version where we use the formatted street address
        //
        keyBases.add(FIN_AddressUtils.getFormattedStreetAddress(address, false).toUpperCase());        
        
        return keyBases;
    }

    /**
     * True only when the street rebuilt from the parsed address matches the original exactly apart
     * from letter case. Any difference in spacing or punctuation gives false.
     */
    public boolean canReassembleAddress(String original_street, Address parsed)
    {
        String parsed_street = FIN_InternalCandidateAddress.reconstructAddress(new InternalCandidateAddress(parsed), false);
        return parsed_street.equalsIgnoreCase(original_street);
    }

    public Address parseStreet(Address input)
    {
        Address addr = super.parseStreet(input);
        HashMap fields = addr.getAdditionalFields();
        String addrNum = (String) fields.get("street_num");
        // A null or empty "street_num" leaves the post address as the parent parse set it.
        if (addrNum != null && ! addrNum.equalsIgnoreCase(""))
        {
            addr.setPostAddress(addrNum);
        }

        // Clear the generic field so it is not stored with the entry
        addr.setGenericField1(null);

        // Clear the area name 4 field as well
        addr.setAreaName4(null);

        return addr;
    }

    /**
     * The house number is ignored, so the main address string is the street alone.
     */
    protected String makeMainAddressString(String street, String houseNumber)
    {
        return street;
    }
}
