/*
 * Converts German street source records into binary street records by adjusting the EMEA
 * conversion. It builds browse keys from upper-cased street text and its first normalized
 * character. It maps a street to a postal base through a three-digit postcode prefix. parseStreet
 * expects the main address to carry an appended dummy house number "100". It parses through
 * privateParseStreet, parses again without the dummy when the parser took another number, and
 * moves any house number that is left into the post address, so the returned street carries none.
 */
package com.zalberio.mapmarker.DEU.dp;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.DEU.DEU_AddressUtils;
import com.zalberio.mapmarker.DEU.DEU_InternalCandidateAddress;
import com.zalberio.mapmarker.DEU.DEU_ScoringHelper;
import com.zalberio.mapmarker.DEU.parser.DEU_AddressTerm;
import com.zalberio.mapmarker.EMEA.dp.EMEA_StreetDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.IPostalBase;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.StandardPostalBase;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBrowseMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.core.parser.IParser;
import com.zalberio.mapmarker.core.parser.ParserException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

public class DEU_StreetDataSourceRecordConvertorImpl extends EMEA_StreetDataSourceRecordConvertorImpl {

    public DEU_StreetDataSourceRecordConvertorImpl(Soundex soundex,
            Properties dataProperties,
            CollationKeyGenerator generator,
            IParser parser,
            Constraints parserConstraints) throws DataCreationException {
        super(soundex, dataProperties, generator, parser, parserConstraints);
    }

    @Override
    protected MapMarkerIndexKey makeAlternateTypeBrowseKey(String alternateBrowseString, int sac) {

        // Upper-casing first means lower- and upper-case spellings of one name give the same
        // collation key and first character.
        alternateBrowseString = alternateBrowseString.toUpperCase();
        int[] collationKey = m_generator.getCollationKey(alternateBrowseString);
        char c = DEU_ScoringHelper.getFirstNormChar(alternateBrowseString);
        return new MapMarkerBrowseMultiLevelIndexKey(sac, c, collationKey);
    }

    /**
     * Makes one browse key per key base, in the order getKeyBases returns them; every key shares
     * the sac but may differ in leading character and collation key.
     */
    protected MapMarkerIndexKey[] makeStreetBrowseKeys(Address address, int sac) {
        ArrayList keyBases = getKeyBases(address);
        ArrayList keys = new ArrayList(keyBases.size());

        Iterator iter = keyBases.iterator();
        while (iter.hasNext()) {
            String keyBase = (String) iter.next();
            int[] mainCollationKey = m_generator.getCollationKey(keyBase);
            char c = DEU_ScoringHelper.getFirstNormChar(keyBase);
            keys.add(new MapMarkerBrowseMultiLevelIndexKey(sac, c, mainCollationKey));
        }

        // toArray fills the sized array and returns it typed as MapMarkerIndexKey[]; an empty key
        // list gives an empty array.
        MapMarkerIndexKey [] keyArray = new MapMarkerIndexKey[keys.size()];
        return (MapMarkerIndexKey []) keys.toArray(keyArray);
    }

    public boolean canReassembleAddress(String original_street, Address parsed) {
        // Rebuilds the street text from the parsed parts and compares it exactly, so any
        // difference in case, spacing or term order gives false.
        String parsed_street = DEU_InternalCandidateAddress.reconstructAddress(new InternalCandidateAddress(parsed));
        return parsed_street.equals(original_street);
    }

    protected MMJSegmentRecord convertSegmentRecord(ISegmentDataSourceRecord input, int sac, boolean convertLeft, boolean convertRight)
    throws DataSourceException {
        return super.convertSegmentRecord(input, sac, convertLeft, convertRight);
    }

    /**
     * A street finds its sac in post2sac by the first three digits of its postcode, as the German
     * dictionary holds them.
     */
    protected IPostalBase makePostalBase(ISegmentDataSourceRecord segRecord, boolean useLeft) throws DataSourceException {
        // A null base from the parent yields an empty postcode, which fails the length test, so
        // null is passed through. Example: a postcode of " 12345 " trims to "12345" and gives a
        // base of "123", while "12" keeps the parent's base.
        IPostalBase base = super.makePostalBase(segRecord, useLeft);
        String postcode = base == null ? "" : (useLeft ? segRecord.getLeftPostCode1() : segRecord.getRightPostCode1()).trim();
        return postcode.length() < 3 ? base : new StandardPostalBase(postcode.substring(0, 3));
    }

    protected ArrayList getKeyBases(Address address) {
        ArrayList keyBases = super.getKeyBases(address);
        // The formatted, upper-cased street text is appended after the parent's bases, so
        // makeStreetBrowseKeys makes one more key for it.
        keyBases.add(DEU_AddressUtils.getFormattedStreetAddress(address, false).toUpperCase());
        return keyBases;
    }

    protected Address parseStreet(Address input) {

        // A placeholder town name is set on the input before parsing and cleared on the returned
        // address at the end.
        input.setAreaName3("DummyTownName");

        // street text in front of the dummy house number
        String mainAddress = input.getMainAddress();
        // The main address must contain "100", or substring(0, -1) throws. The cut is made at the
        // last "100", the appended one, so a street name that itself contains "100" is kept.
        String tempMainAddress = mainAddress.substring(0, mainAddress.lastIndexOf("100"));

        Address addr = privateParseStreet(input);
        if (addr == null) {
            return null;
        }

        // If the parser read the dummy "100" as the house number, the street part is already right
        // and only the number is dropped. Otherwise it took some other number, so the text in
        // front of the dummy is parsed again.
        if (addr.getAddressNumber() != null && addr.getAddressNumber().equals("100")) {
            addr.setAddressNumber((ParsedNumber)null);
        }
        else {
            // second attempt
            addr.setMainAddress(tempMainAddress);
            addr = privateParseStreet(addr);
            if (addr == null) {
                return null;
            }

        }
        // A number still present is appended after a blank to the post address, taken as empty
        // when null, unless the trimmed main address consists only of digits. An empty main
        // address does not count as all digits, so its number is appended.
        if (addr.getAddressNumber() != null) {
            String mainAddr = addr.getMainAddress().trim();
            boolean flag = false;
            // flag ends true only if every character passes isDigit; the first non-digit sets it
            // false and stops the loop.
            for (int i=0; i<mainAddr.length(); i++) {
                if (!DEU_AddressTerm.isDigit(mainAddr.charAt(i))) {
                    flag = false;
                    break;
                }
                else {
                    flag = true;
                }
            }

            String postAddr = addr.getPostAddress();
            postAddr = ((postAddr == null)? "": postAddr);

            if (!flag) {
                postAddr += (" " + addr.getAddressNumber());
            }

            addr.setPostAddress(postAddr);
            addr.setAddressNumber((ParsedNumber)null);

        }


        // The placeholder town must not reach the stored street record.
        addr.setAreaName3(null);
        return addr;
    }

    /**
     * Returns the parse result only when exactly one address comes back; no result or several
     * candidates give null, as does a ParserException, which is logged with the input text and
     * stack trace.
     */
    protected Address privateParseStreet(Address input) {

        Address[] parsedAddresses;
        try {
            parsedAddresses = m_parser.parse(input, m_parserConstraints);
        } catch (ParserException PEx) {
            DataCreationLogger.getLogger().logInternalError(
                    "AbstractStreetDataSourceConvertor:: getParsedAddress(): Unable to parse street address: \n"+
                    input.getMainAddress());
            DataCreationLogger.getLogger().logInternalError(PEx.getMessage());
            DataCreationLogger.getLogger().logStackTrace(PEx);
            return null;
        }

        if (parsedAddresses != null && parsedAddresses.length == 1) {
            return parsedAddresses[0];
        } else {
            return null;
        }
    }

}
