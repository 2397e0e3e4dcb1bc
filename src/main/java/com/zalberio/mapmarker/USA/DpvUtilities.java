package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.USA.dp.USPS.USPSUtilities;
import com.zalberio.mapmarker.USA.dp.binary.USA_DataManager;
import com.zalberio.mapmarker.USA.dpv.DpvInfo;
import com.zalberio.mapmarker.USA.dpv.USPSEngineTasks;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.core.address.ICoreStreetGeocoder;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashSet;

/**
 * This class contains DPV static methods
 * 
 */
public class DpvUtilities {

    /**
     * Whole-word unit values that adjustUnitNumber cuts down to their first letter.
     */
    static HashSet m_directionConversions;

    /**
     * An EMDP keeps at most the last 7 digits and the last 2 letters of the house and unit text.
     */
    static final int DIGITS_LEN = 7;
    static final int ALPHAS_LEN = 2;

    static final int   HOUSE_SUBS_LEN = 9;
    /**
     * A house number starting with HOUSE_START[i] has those four characters replaced by
     * HOUSE_SUBS[i], for i below HOUSE_SUBS_LEN.
     */
    static final String HOUSE_START[] =
    {
        "1111",
        "2222",
        "3333",
        "4444",
        "5555",
        "6666",
        "7777",
        "8888",
        "9999"
    };
    static final String HOUSE_SUBS[] =
    {
        "2345",
        "3456",
        "4567",
        "5678",
        "6789",
        "2345",
        "3456",
        "4567",
        "5678",
        "6789"
    };

    /**
     * Index 0 is the space, so 'A' is 1 and 'Z' is 26. Two letters form a base-27 value, e.g. "AB"
     * = 1*27+2 = 29, and "ZZ" = 728 still fits in three digits.
     */
    static final String ALPHAS = " ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    // Fill the HashSet for direction conversions
    static
    {
        m_directionConversions = new HashSet();
        m_directionConversions.add("EAST");
        m_directionConversions.add("WEST");
        m_directionConversions.add("NORTH");
        m_directionConversions.add("SOUTH");
        m_directionConversions.add("UPPER");
        m_directionConversions.add("LOWER");
    }

    /**
     * Builds zip*10000+zip4, e.g. "12345" and "6789" give 123456789; the maximum 999999999 fits in
     * an int. A null or empty zip gives 0, a non-numeric zip throws NumberFormatException, and a
     * non-numeric zip4 counts as 0.
     */
    static int getEmdpZipcode(String zip, String zip4, USA_DataManager dataManager)
    {
        int returnCode = 0;
    
        if((zip == null) || (zip.length() == 0))
        {
            return returnCode;
        }

        final int nZipcode = Integer.parseInt(zip);
        int nDashVal = 0;
        int nZip4 = 0;
        try {
            nZip4 = Integer.parseInt(zip4);
        } catch(NumberFormatException ignoreEx) {
            // Do nothing
        }
    
        returnCode = (nZipcode * 10000) + nZip4;
        nDashVal = nZip4;
    
        // only look up the dash value when a non-zero zip4 was given
        if (nZip4 != 0)
        {
            // Only a positive zip4 from the data manager replaces the given one, and a lookup
            // failure keeps the input value.
            try {
                // find the real dash value
                final int nRealZip4 = dataManager.findZip4(returnCode);
                // if we found it, then set the zip value accordingly
                if (nRealZip4 > 0)
                {
                    returnCode = (nZipcode * 10000) + nRealZip4;
                }
            } catch(DataAccessException ignoreEx) {
                // ignored --> won't modify returnCode
            }
        }
    
        return returnCode;
    }

    /**
     * houseUnit must start as a copy of houseNumber, because the replace positions are taken from
     * houseNumber's length.
     */
    static void adjustHouseNumber(StringBuffer houseUnit, String houseNumber)
    {
        final int nLength = houseNumber.length();
    
        if (nLength > 3)
        {
            for (int i = 0; i < HOUSE_SUBS_LEN; i++)
            {
                if (houseNumber.startsWith(HOUSE_START[i]))
                {
                    // Only the first matching prefix is replaced, and the length is kept, e.g.
                    // "11115" becomes "23455".
                    houseUnit.replace(0, 4, HOUSE_SUBS[i]);
                    break;
                }
            }
        } else if (nLength == 1)
        {
            // if a number append a double
            if (Character.isDigit(houseNumber.charAt(0)))
            {
                // A single digit gets two zeros, e.g. "5" becomes "500".
                houseUnit.append("00");
            }
        }
    
        if (houseNumber.endsWith("1/2"))
        {
            // A trailing "1/2" becomes "99", e.g. "121/2" becomes "1299".
            houseUnit.replace(nLength - 3, nLength, "99");
        }
    }

    /**
     * houseUnit must already hold unitValue itself; the caller replaces its contents first.
     */
    static void adjustUnitNumber(StringBuffer houseUnit, String unitValue)
    {
        final int nLength = unitValue.length();
    
        // don't continue if there is no value
        if (nLength == 0)
        {
            return;
        }
    
        // take only the first letter if it's one of the words
        if ((nLength > 3) && m_directionConversions.contains(unitValue))
        {
            // Keeps only the first character, e.g. "NORTH" becomes "N".
            houseUnit.delete(1, nLength);
        }
    
        // search for 1/2
        if (unitValue.endsWith("1/2"))
        {
            houseUnit.replace(nLength - 3, nLength, "99");
        }
    }

    /**
     * Appends digits to nDigits and the letters A to Z, upper-cased, to alphass and drops other
     * characters. The counts start from the buffers' current lengths, so a second call continues
     * the first. For example, "12a345678B9" leaves digits "3456789" and letters "AB".
     */
    static void separateAlphas(StringBuffer addressValue, StringBuffer nDigits, StringBuffer alphass)
    {
        final int nLength = addressValue.length();
        int nNumDigits = nDigits.length();
        int nLocalAlphas = alphass.length();
        char currentChar;
    
        // loop through the characters, setting numbers when they occur and alpha
        // characters
        // when they occur
        for (int i = 0; i < nLength; i++)
        {
            currentChar = addressValue.charAt(i);
            final int nCharType = Character.getType(currentChar);
            if (nCharType == Character.DECIMAL_DIGIT_NUMBER)
            {
                // if we're at 7 numbers, strip off the first one
                if (nNumDigits == DIGITS_LEN)
                {
                    nDigits.deleteCharAt(0);
                } else
                {
                    nNumDigits++;
                }
                nDigits.append(currentChar);
            } else if ((nCharType == Character.UPPERCASE_LETTER || nCharType == Character.LOWERCASE_LETTER)
                    && ALPHAS.indexOf(Character.toUpperCase(currentChar)) > 0)
            {
                // if we've got 2 letters already, strip the top one
                if (nLocalAlphas == ALPHAS_LEN)
                {
                    alphass.deleteCharAt(0);
                } else
                {
                    nLocalAlphas++;
                }
                alphass.append(Character.toUpperCase(currentChar));
            }
        }
    }

    /**
     * Appends exactly 7 zero-padded digits and then 3 alpha digits to emdp. House "123" with unit
     * "4B" gives digits "0001234" and letters "002".
     */
    static void calculateEmdpHouseUnitValues(String houseNumber, String unitValue, StringBuffer emdp)
    {
        int nPlaces = 0;
    
        // create replacement buffer for emdp
        final StringBuffer emdpDigits = new StringBuffer();
        final StringBuffer alphas = new StringBuffer();
        final StringBuffer houseUnit = new StringBuffer();
    
        if (houseNumber != null)
        {
            houseUnit.append(houseNumber);
            adjustHouseNumber(houseUnit, houseNumber);
            // separate out between digits and alphas
            separateAlphas(houseUnit, emdpDigits, alphas);
        }
    
        // put the unit value into the same array
        if (unitValue != null && unitValue.length() != 0)
        {
            // strip leading zeroes first
            final StringBuffer useUnits = new StringBuffer(unitValue);
            // A lone "0" is kept, while "00" is stripped to empty, which skips the unit
            // adjustments.
            if (unitValue.length() > 1)
            {
                for (int i = 0; i < unitValue.length() && (unitValue.charAt(i) == '0'); i++)
                {
                    useUnits.deleteCharAt(0);
                }
            }
            // The buffer is reused for the unit so that only the unit text is adjusted and split;
            // its digits and letters add to those from the house number.
            houseUnit.replace(0, houseUnit.length(), useUnits.toString());
            adjustUnitNumber(houseUnit, useUnits.toString());
    
            // now add them again
            separateAlphas(houseUnit, emdpDigits, alphas);
        }
    
        // add a leading zero if we don't have 7 numbers
        while ((emdpDigits.length() + nPlaces) < DIGITS_LEN)
        {
            emdp.append("0");
            nPlaces++;
        }
    
        // now append the numbers
        emdp.append(emdpDigits);
    
        // handle the alphas as well to the spec
        int nAlphaResults = 0;
        final int nLength = alphas.length();
        if (nLength != 0)
        {
            // A single letter counts alone, e.g. "B" gives 2.
            nAlphaResults = ALPHAS.indexOf(alphas.charAt(0));
            if (nLength == ALPHAS_LEN)
            {
                nAlphaResults = nAlphaResults * 27 + ALPHAS.indexOf(alphas.charAt(1));
            }
        }

        // append the alpha information
        emdp.append(StringUtilities.intToLeadingZeroString(3, nAlphaResults));
    }

    /**
     * Layout: 9 digits of zip plus zip4, 7 house/unit digits and 3 alpha digits, 19 characters in
     * all.
     */
    static String getEmdp(String addressNumber, String unitValue, String postCode1, String postCode2, USA_DataManager dataManager)
    {
        // add the zip to the beginning
        int emdpZipcode = getEmdpZipcode(postCode1, postCode2, dataManager);
        final StringBuffer emdp = new StringBuffer(22);
        emdp.append(StringUtilities.intToLeadingZeroString(9, emdpZipcode));
    
        // go through and add the house number and unit number information
        calculateEmdpHouseUnitValues(addressNumber, unitValue, emdp);
    
        return emdp.toString();
    }

    /**
     * Keeps the first 9 characters (zip plus zip4) of an existing EMDP and rebuilds the rest, so
     * the zip4 lookup is not repeated.
     */
    static String recalcEmdpForSameZip9(String addressNumber, String unitValue, String originalEmdp)
    {
        final StringBuffer emdp = new StringBuffer(originalEmdp);
        emdp.delete(9, originalEmdp.length());
    
        // go through and add the house number and unit number information
        calculateEmdpHouseUnitValues(addressNumber, unitValue, emdp);
    
        return emdp.toString();
    }

    // calculate the SHA value to pass on to the binary file
    static byte[] calculateSHA(String emdp) {
        try {
            // A 19-digit decimal is below 2^64, so its magnitude fits in 8 bytes. A non-numeric
            // EMDP ends in the catch and returns null.
            BigInteger bigInt = new BigInteger(emdp, 10);
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
    
            // BigInteger's toByteArray may return a 9 byte array (leading sign
            // byte); in that case only the last 8 bytes are hashed
            byte[] data = bigInt.toByteArray();
            if (data.length == 9)
            {
                byte[] nineBytes = new byte[8];
                for (int i = 0; i < nineBytes.length; i++)
                {
                    nineBytes[i] = data[i + 1];
                }
    
                // now update the sha calculation
                sha.update(nineBytes);
            } else
            {
                sha.update(data);
            }
    
            // calculate the sha value and reset it for the next use
            final byte[] output = sha.digest();
            sha.reset();
            return output;
        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same as the full form, with no record type override and no default unit.
     */
    public static DpvInfo getDpvInfo(USA_InternalCandidateAddress intCand, USA_Constraints constraints) {
        return getDpvInfo(intCand,constraints,(char)0,(String)null);
    }

    /**
     * Returns null when DPV is unavailable or there is no address number. A military candidate
     * always gets Y with AA/F1 and no lookup.
     */
    public static DpvInfo getDpvInfo(USA_InternalCandidateAddress intCand, USA_Constraints constraints,char recordTypeOverride,String defaultUnitValue) {
        // get access to the data manager, so isDPVConfirmed can be called
        USA_DataManager dataManager = (USA_DataManager) constraints.getHandler().getDataManager();
    
        if (!USPSEngineTasks.canUseDpv()) {
            return null;
        }
        if (intCand.isMilitary()) {
            DpvInfo result = new DpvInfo();
            result.setDpvCode('Y');
            result.setFootnote1("AA");
            result.setFootnote2("F1");
            return result;
        }

        final String addressNumber = intCand.getAddressNumber();
        if (addressNumber == null) {
            return null;
        }
        
        String unitValue = intCand.getUnitValue();
        if (unitValue == null && !intCand.isPRHighriseAddress()) {
            // If intCand.getUnitValue() returns null, but getUnitType() returns a non-null,
            // then set unitValue to that setting.  This is only valid if not a PR address, in
            // which case, an address without a specific unit falls back to the Highrise record
            // and doesn't do any matching against potential unit types returned.
            unitValue = intCand.getUnitType();
        }
        // defaultUnitValue is used only when there is neither a unit value nor, outside PR
        // highrise, a unit type.
        if (unitValue == null)
            unitValue = defaultUnitValue;
    
        // first get the emdp
        final String postCode1 = intCand.getPostCode1();
        final String postCode2 = intCand.getPostCode2();
        String emdp = DpvUtilities.getEmdp(addressNumber, unitValue, postCode1, postCode2, dataManager);
    
        // calculate the sha value for comparison
        byte[] sha = DpvUtilities.calculateSHA(emdp);
    
        // now do the actual matching
        DpvInfo returnValue = new DpvInfo();
        char recordType = intCand.getRecordType();
        // A char value of 0 means no override.
        if (recordTypeOverride != 0)
            recordType = recordTypeOverride;
        
        try {
            if (dataManager.isDPVConfirmed(sha)) {
                if (recordType == 'R') {
                    // If a Highrise record, return Y if a non-NULL and non-zero House
                    // Number part of the input address, otherwise, return D
                    if (addressNumber == null || addressNumber.length() == 0 || addressNumber.equals("0"))
                        returnValue.setDpvCode('D');
                    else
                        returnValue.setDpvCode('Y');
                } else {
                    // Otherwise, if non-NULL and non-blank unit value was passed into 
                    // this routine, then return Y.
                    if (unitValue == null || unitValue.length() == 0) {
                        // Instead, check the unit value contained in the parsed address; any
                        // value other than BLDG, BUILDING or OF returns S
                        String tempUnitValue = constraints.getHandler().getParsedAddress().getUnitValue();
                        if (tempUnitValue == null || tempUnitValue.equals("BLDG") || tempUnitValue.equals("BUILDING") || tempUnitValue.equals("OF")) {
                            // If the record is for a high rise building or firm, with the
                            // default building flag set, return D, otherwise, return Y
                            if (!(recordType == 'H' || recordType == 'F') || !intCand.isDefaultFlagSet())
                                returnValue.setDpvCode('Y');
                            else
                                returnValue.setDpvCode('D');
                        } else
                            returnValue.setDpvCode('S');
                    } else
                        returnValue.setDpvCode('Y');
                }
            } else {
                returnValue.setDpvCode('N');
                // check to see if it's a false positive
                if (dataManager.isDPVFalsePositive(sha)) {
                    returnValue.setFalsePositive('Y');
                    // write a FP record for this instance of an address
                    DpvUtilities.writeDpvFPRecord(addressNumber, unitValue, constraints, intCand);
                    // mark that we handled a false positive
                    USPSEngineTasks.dpvStrike(emdp);
                } else {
                    returnValue.setFalsePositive('N');
                    // Only for a miss that is not a false positive: the EMDP is rebuilt with the
                    // house number alone, and a hit there gives S. emdp and sha are reassigned, so
                    // later steps use the house-only values.
                    if (unitValue != null && unitValue.length() != 0) {
                        // recalculate the emdp using only the addressnumber
                        emdp = recalcEmdpForSameZip9(addressNumber, null, emdp);
                        sha = DpvUtilities.calculateSHA(emdp);
                        if (dataManager.isDPVConfirmed(sha)) {
                            returnValue.setDpvCode('S');
                            returnValue.setFalsePositive(' ');
                        } else if (dataManager.isDPVFalsePositive(sha)) {
                            returnValue.setFalsePositive('Y');
                            // write a FP record for this instance of an address
                            DpvUtilities.writeDpvFPRecord(addressNumber, null, constraints, intCand);
                            // mark that we handled a false positive
                            USPSEngineTasks.dpvStrike(emdp);
                        } else {
                            returnValue.setFalsePositive('N');
                        }
                    }
                }
            }
            // If the DPV Code is N and we're a highrise individual address,
            // then also do a match against just the unit number
            if (returnValue.getDpvCode() == 'N' && intCand.isPRHighriseAddress()) {
                // The unit value stands in for the house number on the same zip9. The resulting
                // sha replaces the current one, so the CMRA check below uses it.
                if (unitValue != null) {
                    final String emdpTemp = recalcEmdpForSameZip9(unitValue, null, emdp);
                    sha = DpvUtilities.calculateSHA(emdpTemp);
                    if (dataManager.isDPVConfirmed(sha)) {
                        // If found, then set the DPV Code to Y
                        returnValue.setDpvCode('Y');
                        returnValue.setFalsePositive(' ');
                    }
                }
            }
    
            // now do the CMRA check if we're not N
            if (returnValue.getDpvCode() != 'N') {
                // Checks whichever sha was tested last.
                if (dataManager.isDPVCmra(sha)) {
                    returnValue.setCmra('Y');
                } else {
                    returnValue.setCmra('N');
                }
            }
    
            // set the footnote1 code
            returnValue.setFootnote1("AA");
            // An 'N','D' in positions 2 and 3 of postCode2 blanks the code, false positive and
            // CMRA, and returns before footnote2 and footnote3; footnote1 stays AA.
            if(postCode2!=null && postCode2.length()==4
                && ('N' == postCode2.charAt(2))
                && ('D' == postCode2.charAt(3))
                && returnValue.getFalsePositive() != 'Y')
            {
                // record NDD (not deliverable) so return all correct
                returnValue.setDpvCode(' ');
                returnValue.setFalsePositive(' ');
                returnValue.setCmra(' ');
                return returnValue;
            }
            // Now do the footnote2 code determination
            switch(returnValue.getDpvCode()) {
                case 'Y':
                    returnValue.setFootnote2("BB");
                    break;
                case 'N':
                    // PO BOX is "P3"; a HIGHRISE returns P3 with a house number,
                    // otherwise P1; the rest return M3, or M1 without any number
                    if (recordType == 'P') {
                        returnValue.setFootnote2("P3");
                    } else if (recordType == 'R') {
                        if (addressNumber == null || addressNumber.length() == 0 || addressNumber.equals("0"))
                            returnValue.setFootnote2("P1");
                        else
                            returnValue.setFootnote2("P3");
                    } else {
                        if ((addressNumber == null || addressNumber.length() == 0) && recordType != 'G' && intCand.getInputNumber() == null)
                            returnValue.setFootnote2("M1");
                        else
                            returnValue.setFootnote2("M3");
                    }
                    break;
                case 'S':
                    // if a secondary match, return CC
                    returnValue.setFootnote2("CC");
                    	
                    break;
                case 'D':
                    // HIGHRISE returns P1, everything else N1
                    if (recordType == 'R') {
                        returnValue.setFootnote2("P1");
                    } else {
                        returnValue.setFootnote2("N1");
                    }
                    break;
            }
        } catch (DataAccessException dae) {
            // On a data access failure, the fields set so far are kept and the footnote3 step
            // still runs.
            dae.printStackTrace();
        }

        // If the record is a CMRA: a PMB returns RR; a firm returns RR when the
        // matched range has no matching unit but a unit type was searched,
        // otherwise R1; everything else returns R1
        if (returnValue.getCmra() == 'Y') {
            if ("PMB".equals(intCand.getGenericField3()))
                returnValue.setFootnote3("RR");
            else {
                if (recordType == 'F') {
                    // Firm CMRA records require the handler to be an ICoreStreetGeocoder.
                    USA_ParsedAddress unparsed = (USA_ParsedAddress) ((ICoreStreetGeocoder) constraints.getHandler()).getSearchParsedAddress();
                    if (intCand.getSegment().getRangeAt(intCand.getMatchedRangeNumber(), intCand.getSegmentSide()).hasMatchingRangeUnit()
                            || unparsed.getUnitType() == null) {
                        returnValue.setFootnote3("R1");
                    } else
                        returnValue.setFootnote3("RR");
                } else {
                    returnValue.setFootnote3("R1");
                }
            }
        }
        return returnValue;
    }

    /**
     * This variant has no military case, no highrise or secondary retry and no false positive
     * record. Footnote1 is AA, CMRA is checked only on Y, and a data access error is logged and
     * returns null.
     */
    public static DpvInfo getDPVInfoForLACSLink(Address intCand, USA_IConstraints constraints,char recordType) {
        if (!USPSEngineTasks.canUseDpv())
            return null;

        final String addressNumber = intCand.getAddressNumber();
        if (addressNumber == null)
            return null;
    
        final String unitValue = intCand.getUnitValue();
    
        // First, get the EMDP
        final String postCode1 = intCand.getPostCode1();
        final String postCode2 = intCand.getPostCode2();
    
        // get access to the data manager, so isDPVConfirmed can be called
        USA_DataManager dataManager = (USA_DataManager) constraints.getHandler().getDataManager();
    
        String emdp = DpvUtilities.getEmdp(addressNumber, unitValue, postCode1, postCode2, dataManager);
    
        // Calculate the SHA value for comparison
        byte[] sha = DpvUtilities.calculateSHA(emdp);
    
        // Now do the actual matching
        DpvInfo returnValue = new DpvInfo();
        
        // set the footnote1 code
        returnValue.setFootnote1("AA");
    
        try {
            if (dataManager.isDPVConfirmed(sha)) {
                // If found, then set the DPV Code to Y
                returnValue.setDpvCode('Y');
                returnValue.setFootnote2("BB");
                // Also, do the CMRA check now
                if (dataManager.isDPVCmra(sha)) {
                    returnValue.setCmra('Y');
                } else {
                    returnValue.setCmra('N');
                }
            } else {
                // If not found, then set the DPV Code to N
                returnValue.setDpvCode('N');

                // Check to see if this is in the false positives list
                if (dataManager.isDPVFalsePositive(sha)) {
                    returnValue.setFalsePositive('Y');
                } else {
                    returnValue.setFalsePositive('N');
                }
                // Now determine the exact value to set for Footnote2 in this failure case
                if (recordType == 'P') {
                    returnValue.setFootnote2("P3");
                } else if (recordType == 'R') {
                    if (addressNumber == null || addressNumber.length() == 0 || addressNumber.equals("0"))
                        returnValue.setFootnote2("P1");
                    else
                        returnValue.setFootnote2("P3");
                } else {
                    if ((addressNumber == null || addressNumber.length() == 0) && recordType != 'G' && constraints.getHandler().getParsedAddress().getAddressNumber() == null)
                        returnValue.setFootnote2("M1");
                    else
                        returnValue.setFootnote2("M3");
                }
            }
        } catch (DataAccessException dae) {
            dae.printStackTrace();
            return null;
        }
        return returnValue;
    }

    /**
     * The record carries intCand's fields with the given number and unit, so a retry writes the
     * house-only form.
     */
    static void writeDpvFPRecord(String addressNumber, String unitValue, USA_Constraints constraints, USA_InternalCandidateAddress intCand) {
        // copy over the information from intCand into parsedAddress and then write out the fp information
        USA_ParsedAddress parsedAddress = new USA_ParsedAddress(intCand);
        parsedAddress.setAddressNumber(addressNumber);
        parsedAddress.setUnitValue(unitValue);
    
        // Get the line to write to the file and write it out
        String buffer = USPSUtilities.getFalsePositiveOutputFileRecord(parsedAddress, parsedAddress);
        // now write it out here
        ((USA_DataManager)constraints.getHandler().getDataManager()).writeFalsePositiveRecord(buffer);
    }
}
