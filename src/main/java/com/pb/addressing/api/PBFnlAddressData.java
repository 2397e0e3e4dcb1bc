/*
 * Holds one address-processing result as a flat, serializable record of public fields, with every
 * String field starting as an empty string and every numeric field starting at zero. setErrorMsg
 * reads only cError and turns it into two entries in a caller-supplied map: a status letter and a
 * readable description. dumpString prints a fixed subset of the fields to standard output. Neither
 * method changes any field, so both can be called in any order and any number of times.
 */
package com.pb.addressing.api;

import java.io.Serializable;
import java.util.Map;

public class PBFnlAddressData implements Serializable {
    /**
     * Because every String field starts as "" rather than null, length() and equals() calls on an
     * untouched field return normally; setErrorMsg still checks cError for null because code that
     * fills the record may assign null.
     */
    public String cFirm = "";
    public String cUrb = "";
    public String cAddress1 = "";
    public String cAddress2 = "";
    public String cUnit1 = "";
    public String cUnit2 = "";
    public String cCity = "";
    public String cState = "";
    public String cZip = "";
    public String cZip4 = "";
    public String cCrRte = "";
    public String cPMBUnit = "";
    public String cInputAddressType = "";
    public String cRange = "";
    public String cPreDirectional = "";
    public String cStreetName = "";
    public String cPostDirectional = "";
    public String cStreetSuffix = "";

    public String cUnitDesignator = "";
    public String cUnitNumber = "";
    public String cUnit2Designator = "";
    public String cUnit2Number = "";
    public String cPMUnitDesignator = "";
    public String cPMUnitNumber = "";

    public String cAlternateStreet = "";
    public String cAlternateStreetType = "";
    public String cAltRange = "";
    public String cAltPreDir = "";
    public String cAltStreetName = "";
    public String cAltPostDir = "";
    public String cAltSuffix = "";

    public String cFullCityName = "";
    public String cAbbrCityName = "";
    public String cNonMailingCityName = "";
    public String cPreferredCityName = "";
    public String cPreferredState = "";

    public String cStreetType = "";
    public String cDelPoint = "";

    public String cFIPSCode = "";
    public String cCountyName = "";
    public String cAdvanceBarcode = "";
    public String cFiveDigitBarcode = "";

    public String cLOTCode = "";
    public String cMatchLevel = "";
    public String cDefaultMatch = "";
    public String cLACS = "";
    public String cLACSRtnCode = "";

    public String cAutoCR = "";
    public String cRDI = "";
    public String cFiveDigitScheme = "";
    public String cCongressionalDist = "";

    public String cDPVFlags = "";
    public String cDPVFootnote = "";
    public String cSeasonalFlags = "";
    public String cError = "";
    public String cProcessDate = "";
    public String cDPVNoStatFound = "";

    public String cUserKey = "";
    public String cSteLnkMatchCode = "";
    public String cSteLnkFidelityCode = "";
    public String cSteLnkRtnCode = "";

    public String cDPVDNAFound = "";
    public String cExtra = "";
    /**
     * Both short fields start at 0, and neither setErrorMsg nor dumpString reads them.
     */
    public short sSeedViolationEnc = 0;
    public short sDPVKeyNCOA = 0;

    public String cDPVVacantFound = "";
    public String cDPVZip4 = "";
    public String cDPVPBSAFound = "";
    public String cPOBoxZone = "";

    public String cZipValid = "";
    public String cAddressUnchanged = "";
    public String cDualAddressInd = "";
    public String cNonDeliverableInd = "";
    public String cZipMove = "";

    public String cExceptionsInd = "";
    /**
     * Despite its leading "s", this field is a String that starts as "", like the c-prefixed
     * fields around it.
     */
    public String sAddrMatchLevel = "";
    public String cRangeMatchInd = "";
    public String cReturnLevel = "";
    public String cAddressLoc = "";

    public String cUnitLoc = "";
    public String cFirmLoc = "";
    public String cPMLoc = "";
    public String cAddressType = "";
    public String cAdsStreetType = "";

    public String cLookupType = "";
    public String cFailureType = "";
    public String cCityType = "";
    public String cZipType = "";
    public String cAdsFirm = "";

    public String cAdsRange = "";
    public String cAdsPreDir = "";
    public String cAdsStreetName = "";
    public String cAdsSuffix = "";
    public String cAdsPostDir = "";

    public String cAdsUnit1Designator = "";
    public String cAdsUnit1Range = "";
    public String cAdsUnit2Designator = "";
    public String cAdsUnit2Range = "";
    public String cAdsPMBDesignator = "";

    public String cAdsPMBRange = "";
    public String cAdsCity = "";
    public String cAdsState = "";
    public String cAdsZip = "";
    public String cAdsZip4 = "";

    public String cAdsDPBC = "";
    public String cAdsCarrier = "";
    public String cAdsLOT = "";
    public String cAdsLACS = "";
    public String cAdsUrb = "";

    public String cAdsChars30Flag = "";
    public String cAdsAliasInputInd = "";
    public String cAddressLine1 = "";
    public String cAddressLine2 = "";
    public String cAddressLine3 = "";

    public String cAddressLine4 = "";
    public String cAddressLine5 = "";
    /**
     * These numeric error fields are separate from cError; setErrorMsg derives the map entries
     * from cError alone, so setting only sErrorNum or lPCL74Error leaves both map entries empty.
     */
    public short sErrorNum = 0;
    public int lPCL74Error = 0;
    public String cMessageLevel = "";

    public String cMessageCode = "";
    public String pFileName = "";
    public String cOrigZip = "";
    public String cOrigZip4 = "";
    public String cOrigCrRte = "";

    public String cOrigState = "";
    public String cOrigCity = "";
    public String cRtnFirm = "";
    public String cStreetPreDir_Lacs = "";
    public String cStreetName_Lacs = "";

    public String cStreetSfx_Lacs = "";
    public String cStreetPostDir_Lacs = "";
    public String cPrimeRange_Lacs = "";
    public String cUnitDesignator_Lacs = "";
    public String cUnitNumber_Lacs = "";

    public String cMatchedZipCode_Lacs = "";
    public String cMatchedPlus4_Lacs = "";
    public String LACSSeedHit = "";
    public String cStreetPreDir_dpv = "";
    public String cStreetName_dpv = "";

    public String cStreetSfx_dpv = "";
    public String cStreetPostDir_dpv = "";
    public String cPrimeRange_dpv = "";
    public String cUnitDesignator_dpv = "";
    public String cUnitNumber_dpv = "";

    public String cMatchedZipCode_dpv = "";
    public String cMatchedPlus4_dpv = "";
    public String DPVSeedHit = "";
    public String cPreLACSAddress = "";
    public String cDPVNSLFound = "";

    public String cDPVTHRWBKFound = "";
    public String cConfidence = "";
    public int iProcessReturnCode = 0;

    /**
     * Fills "USA.Status" and "USA.Status.Description" in the given map from cError, choosing a
     * branch by the first character and then the exact four-character code; other keys in the map
     * are left alone.
     */
    public void setErrorMsg(Map< String, String > data){
        // Set USA.Status value
        String value = "";
        // Both keys are reset to "" before any test, so values from an earlier call on the same
        // map never survive, and every early return leaves them in a defined state.
        data.put("USA.Status", value);
        value = "";
        data.put("USA.Status.Description", value);
        // A null or empty cError returns here with both keys empty; this guard also keeps
        // substring(0,1) below from throwing on an empty string.
        if (this.cError == null || this.cError.length() == 0)
            return;

        // A code beginning with "5" sets only the description and leaves "USA.Status" as "". For
        // example, "5101" gives Status "" and Description "Missing apt/suite number", while an
        // unlisted code such as "5199" leaves both keys empty.
        if (this.cError.substring(0,1).equals("5")){  //Warnings
            if (this.cError.equals("5101")){
                value = "Missing apt/suite number";
            } else if (this.cError.equals("5102")) {
                value = "Apt/suite number is invalid";
            } else if (this.cError.equals("5103")) {
                value = "Input firm name is missing or invalid";
            } else if (this.cError.equals("5104")) {
                value = "Multiple firms returned for address";
            } else if (this.cError.equals("5105")) {
                value = "Box number is invalid or unavailable";
            } else if (this.cError.equals("5106")) {
                value = "Apt/suite number is unavailable";
            }
            // Returning here ends the 5-prefixed path before the "4" test, so the final map holds
            // only what this branch wrote.
            data.put("USA.Status.Description", value);
            return;
        }

        // For a code beginning with "4", Status is set to "F" before the description lookup. An
        // unlisted code such as "4999" therefore still yields Status "F" with an empty
        // description, while "4301" yields "F" with "No street name in input address".
        if (this.cError.substring(0,1).equals("4")){  //Failures
            value = "F";
            data.put("USA.Status", value);
            if (this.cError.equals("4101")){
                value = "No city, state, and ZIP code in address";
            } else if (this.cError.equals("4102")) {
                value = "No ZIP code and no city name in address";
            } else if (this.cError.equals("4103")) {
                value = "No ZIP code and no state name in address";
            } else if (this.cError.equals("4104")) {
                value = "Cannot Match into Unique ZIP";
            } else if (this.cError.equals("4211")) {
                value = "Invalid ZIP code and no city name in address";
            } else if (this.cError.equals("4212")) {
                value = "No ZIP code and invalid city name in address";
            } else if (this.cError.equals("4213")) {
                value = "Invalid ZIP code and invalid city name in address";
            } else if (this.cError.equals("4300")) {
                value = "ZIP code not in Finalist database";
            } else if (this.cError.equals("4301")) {
                value = "No street name in input address";
            } else if (this.cError.equals("4399")) {
                value = "Blank address record";
            } else if (this.cError.equals("4411")) {
                value = "No primary street name found in Finalist database";
            } else if (this.cError.equals("4412")) {
                value = "Unable to rank primary street name with certainty. Suggestions may be available";
            } else if (this.cError.equals("4421")) {
                value = "Invalid range or house number";
            } else if (this.cError.equals("4422")) {
                value = "Incorrect or missing directional";
            } else if (this.cError.equals("4423")) {
                value = "Incorrect or missing suffix";
            } else if (this.cError.equals("4425")) {
                value = "Incorrect or missing suffix and directional";
            } else if (this.cError.equals("4450")) {
                value = "No range in input address";
            } else if (this.cError.equals("4451")) {
                value = "Multiple component failure";
            } else if (this.cError.equals("4460")) {
                value = "EWS Failure";
            } else if (this.cError.equals("4461")) {
                value = "LOT assignment has failed";
            } else if (this.cError.equals("4465")) {
                value = "Unable to code. Firm record exists but firm is missing or not matched";
            } else if (this.cError.equals("4466")) {
                value = "Unable to code. Secondary information exists but secondary is missing or not matched";
            } else if (this.cError.equals("4467")) {
                value = "Unable to code. ZIPMove Failure";
            } else if (this.cError.equals("4500")) {
                value = "Unable to code. If reason for inability to code can not be determined, this error is issued";
            } else if (this.cError.equals("4600")) {
                value = "Undeliverable Address";
            } else if (this.cError.equals("4601")) {
                value = "Undeliverable Address: DPV Failure";
            } else if (this.cError.equals("4602")) {
                value = "Undeliverable Address: R777 Failure";
            } else if (this.cError.equals("4801")) {
                value = "Address is locked and will not be processed";
            }
            // Matching compares the whole string exactly, so a padded value such as "4101 " sets
            // Status "F" but finds no description. A cError starting with any character other than
            // "4" or "5", such as "9000", falls through both blocks and leaves both keys "".
            data.put("USA.Status.Description", value);
        }

    }

    /**
     * Writes one labelled line per field to standard output, covering only a subset of the record:
     * address parts, city, state and ZIP, match and delivery-point values, barcodes, the LOT code,
     * DPV values, county and the five address lines. Any field not listed here is never printed.
     */
    public void dumpString() {
        System.out.println("  cFirm             : " + this.cFirm);
        System.out.println("  cUrb              : " + this.cUrb);
        // The labels abbreviate some names, so cAddress1 and cAddress2 appear as "cAddr1" and
        // "cAddr2"; a field set to null prints as "null".
        System.out.println("  cAddr1            : " + this.cAddress1);
        System.out.println("  cAddr2            : " + this.cAddress2);
        System.out.println("  cUnit1            : " + this.cUnit1);
        System.out.println("  cUnit2            : " + this.cUnit2);
        System.out.println("  cCity             : " + this.cCity);
        System.out.println("  cState            : " + this.cState);
        System.out.println("  cZip              : " + this.cZip);
        System.out.println("  cZip4             : " + this.cZip4);

        // The second group covers match and coding results rather than the input address.
        System.out.println("  cMatchLevel       : " + this.cMatchLevel);
        System.out.println("  cStreetType       : " + this.cStreetType);
        System.out.println("  cDelPoint         : " + this.cDelPoint);
        System.out.println("  cFIPSCode         : " + this.cFIPSCode);
        System.out.println("  cAdvanceBarcode   : " + this.cAdvanceBarcode);
        System.out.println("  cFiveDigitBarcode : " + this.cFiveDigitBarcode);
        System.out.println("  cLOTCode          : " + this.cLOTCode);
        System.out.println("  cDPVFlags         : " + this.cDPVFlags);

        System.out.println("  cDPVFootnote      : " + this.cDPVFootnote);
        System.out.println("  cCountyName       : " + this.cCountyName);
        System.out.println("  cAddressLine1     : " + this.cAddressLine1);
        System.out.println("  cAddressLine2     : " + this.cAddressLine2);
        System.out.println("  cAddressLine3     : " + this.cAddressLine3);
        System.out.println("  cAddressLine4     : " + this.cAddressLine4);
        System.out.println("  cAddressLine5     : " + this.cAddressLine5);
    }

};
