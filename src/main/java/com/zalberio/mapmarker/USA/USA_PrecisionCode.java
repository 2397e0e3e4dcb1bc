package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;

/**
 * Builds the precision code string by comparing the chosen candidate with the handler's input
 * address.
 */
public class USA_PrecisionCode {
    //This is the class that generates the new precision codes

    public USA_PrecisionCode() {
    }

    public static String GetPrecisionCode(IConstraints constraints, CandidateAddress candidate) {
        USA_ParsedAddress usaParse;
        String precisionCode;
        Address query;

        query = constraints.getHandler().getInputAddress();
        // Wrapping the input lets it be read as a USA_ParsedAddress. Only the base address fields
        // are compared.
        usaParse = new USA_ParsedAddress(query);
        // Compare the candidate against the input address.
        compareCandidate(candidate, usaParse);

        precisionCode = buildPrecisionCode(candidate);

        return precisionCode;
    }


    /**
     * Comparison is case sensitive, so "Main" and "MAIN" do not match.
     */
    private static boolean compareStrings(String str1, String str2)  {
        // Two nulls are equal; a null and a non-null are not.

        if ((str1 == null && str2 == null))  {
            return true;
        }
        if ((str1 != null && str2 == null)) {
            return false;
        }
        if ((str1 == null && str2 != null)) {
            return false;
        } else {
            return str1.equals(str2);
        }
    }

    /**
     * Location precision is always reset to 1, which buildPrecisionCode writes as "S5". Codes
     * built through GetPrecisionCode therefore always start with S5.
     */
    private static void compareCandidate(CandidateAddress candidate,  USA_ParsedAddress usaParse)  {
        // Start the location precision at 1.
        candidate.setLocationPrecision(1);

        // If the address numbers match, then we have an H.
        if (candidate.getParsedAddressNumber().getAddressNumberExists() &&
            (candidate.getAddressNumber().equals(usaParse.getAddressNumber()))
           ) {
            // Matched only when the candidate reports an address number and it equals the input's
            // number exactly.
            candidate.setAddressNumberMatched();
            }

        // The street name is always marked as matched.
        candidate.setStreetNameMatched();


        // The matching of the other pieces are just comparisons of the user input
        // and the chosen candidate.

        // Compare the cities.
        if (compareStrings(candidate.getAreaName3(), usaParse.getAreaName3())) {
            candidate.setAreaName3Matched();
        }

        // Compare the states.
        if (compareStrings(candidate.getAreaName1(), usaParse.getAreaName1())) {
            candidate.setAreaName1Matched();
        }

        // Compare the zips.
        if (compareStrings(candidate.getPostCode1(), usaParse.getPostCode1())) {
            candidate.setPostalCode1Matched();
        }
    }

    private static String buildPrecisionCode(CandidateAddress candidate) {
        // Pull together the precision code string.
        // General format is: S# followed by H, P, N, T, S, C, Z and U or A (eg S5HPNTSCZA).
        StringBuffer sb = new StringBuffer();

        // Store the match precision location first.
        int location = candidate.getLocationPrecision();

        // The numbering is not in order: 0→S0, 3→S1, 4→S2, 5→S3, 2→S4, 1→S5, 12→S6, 17→S7, 16→S8.
        // Any other value adds no prefix, so the code then starts with "H" or "-". With every
        // piece matched and no user dictionary, the result is "S5HPNTSCZA".
        if (location == 1) {
            sb.append("S5");
        } else if (location == 2) {
            sb.append("S4");
        } else if (location == 3) {
            sb.append("S1");
        } else if (location == 12) {
            sb.append("S6");
        } else if (location == 4) {
            sb.append("S2");
        } else if (location == 5) {
            sb.append("S3");
        } else if (location == 0) {
            sb.append("S0");
        } else if (location == 17) {
            sb.append("S7");
        } else if (location == 16) {
            sb.append("S8");
        }
        // Match Precision.

        if ((candidate.doesAddressNumberMatch()) && (candidate.getAddressNumber() != null)) {
            sb.append("H");
        } else if ((candidate.doesAddressNumberMatch()) && (candidate.getPlaceName() == null)) {
            sb.append("H");
        } else {
            sb.append("-");
        }

        // The pre-directional, thoroughfare type and post-directional flags are not set by
        // compareCandidate. They reflect whatever the candidate already holds.
        if (candidate.doesPreDirectionalMatch()) {
            sb.append('P');
        } else {
            sb.append('-');
        }

        if (candidate.doesStreetNameMatch()) {
            sb.append('N');
        } else {
            sb.append('-');
        }

        if (candidate.doesThoroughfareTypeMatch()) {
            sb.append('T');
        } else {
            sb.append('-');
        }

        if (candidate.doesPostDirectionalMatch()) {
            sb.append('S');
        } else {
            sb.append('-');
        }

        if (candidate.doesAreaName3Match()) {
            sb.append("C");
        } else {
            sb.append("-");
        }

        if (candidate.doesPostalCode1Match()) {
            sb.append("Z");
        } else {
            sb.append("-");
        }

        // Whether or not the display address comes from the user dictionary flag.

        if (candidate.fromUserDictionary()) {
            sb.append("U"); // Address is from the user dictionary.
        } else {
            sb.append("A"); // Address is not from the user dictionary.
        }

        return sb.toString();
    }
}
