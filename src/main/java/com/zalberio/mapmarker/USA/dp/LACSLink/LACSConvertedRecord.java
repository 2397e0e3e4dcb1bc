package com.zalberio.mapmarker.USA.dp.LACSLink;

import com.zalberio.mapmarker.USA.USA_ParsedAddress;
import com.zalberio.mapmarker.USA.parser.USA_ThoroughfareTypes;
import com.zalberio.mapmarker.common.StringScorer;

import java.util.Arrays;
import java.util.Locale;

/**
 * The results of converting an address into LACS output format.  This filters only the address
 * data which is readily available to support exact or inexact matching.
 * 
 * Title: LACSConvertedRecord
 */

public class LACSConvertedRecord {

    /** the SHA input string length */
    private static final int SHA_INPUT_STRING_LENGTH = 55;

    /**
     * Fixed-width layout of an encoded record: zip 0-4, pre-directional 5-6, name 7-34, suffix
     * 35-38, post-directional 39-40, 41 characters in all. A shorter string makes substring throw.
     */
    private static final int ZIPCODE_START = 0;
    private static final int ZIPCODE_END = ZIPCODE_START + 5;
    private static final int PRE_DIRECTIONAL_START = ZIPCODE_END;
    private static final int PRE_DIRECTIONAL_END = PRE_DIRECTIONAL_START + 2;
    private static final int NAME_START = PRE_DIRECTIONAL_END;
    private static final int NAME_END = NAME_START + 28;
    private static final int SUFFIX_START = NAME_END;
    private static final int SUFFIX_END = SUFFIX_START + 4;
    private static final int POST_DIRECTIONAL_START = SUFFIX_END;
    private static final int POST_DIRECTIONAL_END = POST_DIRECTIONAL_START + 2;

    /** String comparisons */
    private static final StringScorer m_scorer = new StringScorer(false, Locale.ENGLISH, null, true);

    /**
     * Blank fields from either source are held as null, so equals treats a blank encoded field and
     * a missing parsed part as the same.
     */
    private String m_zipcode;
    private String m_preDirectional;
    private String m_name;
    private String m_suffix;
    private String m_postDirectional;

    /**
     * This flag is not part of equals.
     */
    private boolean m_bUnitDropped = false;

    public LACSConvertedRecord(String encoded) {
        this();
        m_zipcode = emptyToNull(encoded.substring(ZIPCODE_START, ZIPCODE_END));
        m_preDirectional = emptyToNull(encoded.substring(PRE_DIRECTIONAL_START,
                PRE_DIRECTIONAL_END));
        m_name = emptyToNull(encoded.substring(NAME_START, NAME_END));
        m_suffix = emptyToNull(encoded.substring(SUFFIX_START, SUFFIX_END));
        m_postDirectional = emptyToNull(encoded.substring(POST_DIRECTIONAL_START,
                POST_DIRECTIONAL_END));
    }

    /**
     * Builds the same five fields from a parsed address. The suffix is replaced by its proper type
     * name when the lookup knows it, and kept as given otherwise.
     */
    public LACSConvertedRecord(USA_ParsedAddress address) {
        this();
        m_zipcode = emptyToNull(address.getPostCode1());
        m_preDirectional = emptyToNull(address.getPreDirectional());
        m_name = createName(address);
        m_suffix = emptyToNull(address.getPostThoroughfareType());
        if (m_suffix != null) {
            // Translate the suffix to its proper type name.
            USA_ThoroughfareTypes.KeyInfo info =
                USA_ThoroughfareTypes.lookupByPreferredName(m_suffix);
            if (info != null) {
                m_suffix = info.getProperTypeName();
            }
        }
        m_postDirectional = emptyToNull(address.getPostDirectional());
    }

    /**
     * Private constructor.
     */
    private LACSConvertedRecord() {
        // prevent the constructor being used directly
    }

    /**
     * Make the blank-padded string from which the SHA for matching is generated.
     * @param input parsed address supplying the primary number and unit
     * @param bWithUnit true to append the unit information
     * @return String of SHA_INPUT_STRING_LENGTH characters
     */
    public String makePreSHAString(USA_ParsedAddress input, boolean bWithUnit) {
        // The order matters because the string is hashed: zip, primary number (not for boxes),
        // pre-directional, name, suffix, post-directional, box number, then unit. Every part after
        // the zip ends with one blank. For example, zip 12345, number 100, name MAIN and suffix ST
        // give "12345100 MAIN ST " followed by 38 blanks.
        StringBuffer sb = new StringBuffer(SHA_INPUT_STRING_LENGTH);
        sb.append(m_zipcode);

        boolean isBox = input.isRR() || input.isHC() || input.isPOBox();
        String primaryNumber = emptyToNull(input.getAddressNumber());
        if (!isBox && primaryNumber != null) {
            sb.append(primaryNumber).append(' ');
        }

        if (m_preDirectional != null) {
            sb.append(m_preDirectional).append(' ');
        }

        if (m_name != null) {
            sb.append(m_name).append(' ');
        }

        if (m_suffix != null) {
            sb.append(m_suffix).append(' ');
        }

        if (m_postDirectional != null) {
            sb.append(m_postDirectional).append(' ');
        }

        // A PO box appends only its number, because the name already holds "PO BOX". RR and HC
        // append "BOX n".
        if (isBox) {
            if (input.isPOBox()) {
                sb.append(primaryNumber).append(' ');
            } else { // RR or HC
                sb.append("BOX").append(' ').append(primaryNumber).append(' ');
            }
        }

        // append unit information if requested
        if (bWithUnit) {
            String unitType = emptyToNull(input.getUnitType());
            String unitValue = emptyToNull(input.getUnitValue());
            // When both unit parts are present, only "# value" is written and the type is dropped.
            // When only one is present, that part alone is written.
            if (unitType != null && unitValue != null)
            {
                sb.append("# ");
                sb.append(unitValue);
            }
            else if (unitType != null)
            {
                sb.append(unitType);
            }
            else if (unitValue != null)
            {
                sb.append(unitValue);
            }
        }

        // cut to length, then fill remainder of string
        sb.setLength(Math.min(sb.length(), SHA_INPUT_STRING_LENGTH));
        char [] blank = new char[SHA_INPUT_STRING_LENGTH - sb.length()];
        Arrays.fill(blank, ' ');
        sb.append(blank);

        return sb.toString();
    }

    /**
     * Override toString()
     * @return String
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        String newLine = System.getProperty("line.separator");
        sb.append("zipcode: ");
        sb.append(m_zipcode);
        sb.append(newLine);
        sb.append("preDir: ");
        sb.append(m_preDirectional);
        sb.append(newLine);
        sb.append("name: ");
        sb.append(m_name);
        sb.append(newLine);
        sb.append("suffix: ");
        sb.append(m_suffix);
        sb.append(newLine);
        sb.append("postDir: ");
        sb.append(m_postDirectional);
        sb.append(newLine);
        return sb.toString();
    }

    /**
     * Test conversion object equality.  If all fields are equal, then the overall
     * conversion must also be equal.
     * @return true if all fields are equal
     */
    public boolean equals(Object object) {
        // Only the five address fields are compared; the dropped-unit flag is ignored.
        LACSConvertedRecord thatConvert = (LACSConvertedRecord) object;
        if (!equalStrings(m_zipcode, thatConvert.m_zipcode)) {
            return false;
        }
        if (!equalStrings(m_preDirectional, thatConvert.m_preDirectional)) {
            return false;
        }
        if (!equalStrings(m_name, thatConvert.m_name)) {
            return false;
        }
        if (!equalStrings(m_suffix, thatConvert.m_suffix)) {
            return false;
        }
        if (!equalStrings(m_postDirectional, thatConvert.m_postDirectional)) {
            return false;
        }
        return true;
    }

    /**
     * Get the score of the street names of two converted records.
     * @param thatConvert
     * @return score
     */
    public double scoreAgainst(LACSConvertedRecord thatConvert)
    {
        // Only street names are scored. Zip, suffix and directionals play no part here.
        return m_scorer.scoreString(m_name, thatConvert.m_name, true);
    }

    /**
     * Set the dropped unit flag to true.
     */
    public void setDroppedUnit()
    {
        m_bUnitDropped = true;
    }

    /**
     * Determine if the unit was dropped during a match.
     * @return true if the unit was dropped during a match
     */
    public boolean wasUnitDropped()
    {
        return m_bUnitDropped;
    }

    /**
     * Null-safe string equality; two nulls are equal.
     * @param s1
     * @param s2
     * @return true if both are null or equal
     */
    private boolean equalStrings(String s1, String s2) {
        if (s1 == null && s2 == null) {
            return true;
        }
        if (s1 == null) {
            return false;
        }
        if (s2 == null) {
            return false;
        }
        return s1.equals(s2);
    }

    /**
     * Trim a string and return null for an empty string.
     * @param input
     * @return trimmed string or null
     */
    private String emptyToNull(String input) {
        if (input == null) {
            return null;
        }
        // A string of blanks only also becomes null.
        String trimmed = input.trim();
        return (trimmed.length() == 0) ? null : trimmed;
    }

    /**
     * Get the street name for an address based on whether this is a normal address, an RR, HC or
     * PO BOX.
     * @param input
     * @return String the proper street/name portion for later matching
     */
    private String createName(USA_ParsedAddress input) {
        // Without a pre-type, the main address alone is the name. A PO box always becomes "PO BOX
        // name", however the pre-type was spelled. RR and HC keep the pre-type as given. Any other
        // pre-type is replaced by its proper type name, or dropped when the lookup does not know
        // it.
        String preType = emptyToNull(input.getPreThoroughfareType());
        String name = emptyToNull(input.getMainAddress());
        if (preType == null) {
            return name;
        }

        // Normalize the pre-thoroughfare type.
        StringBuffer sb = new StringBuffer();
        if (input.isRR() || input.isHC() || input.isPOBox()) {
            // RR, HC or PO BOX
            if (input.isPOBox()) {
                sb.append("PO BOX ");
            } else {
                sb.append(preType).append(' ');
            }
        } else {
            // Translate the pre-thoroughfare to a KeyInfo object.
            USA_ThoroughfareTypes.KeyInfo info =
                USA_ThoroughfareTypes.lookupByPreferredName(preType);
            if (info != null) {
                sb.append(info.getProperTypeName()).append(' ');
            }
        }

        sb.append(name);

        return sb.toString();
    }

    /**
     * Is this converted address record for a RR or HC?
     * @return true if this is a RR or HC
     */
    public boolean isRRHC()
    {
        // This relies on createName putting the RR or HC pre-type at the start of the name.
        return m_name.startsWith("RR") || m_name.startsWith("HC");
    }
}
