/*
 * Holds constants for Australian candidates (postcode length and invalid sentinels for confidence,
 * reliability and geocode level) and maps state numbers to abbreviations.
 */
package com.zalberio.mapmarker.AUS;

/*
	Constants for use in Australian candidates
*/

public class AUS_CandidateConstants {
    public static final int POSTCODE_LENGTH = 4;
    public static final byte INVALID_CONFIDENCE = -2;
    public static final byte INVALID_RELIABILITY = 127;
	public static final byte INVALID_GEOCODE_LEVEL = 0;

    /**
     * Index 0 is null, so valid state numbers run from 1 ("NSW") to 9 ("OT").
     */
    private static final String[] AUS_STATES = {null, "NSW", "VIC", "QLD", "SA", "WA", "TAS", "NT", "ACT", "OT"};

    private AUS_CandidateConstants() {
    }

    public static String getStateAbbreviation(final int stateNumber) {
        // Out-of-range numbers give null, and 0 also gives null through the table.
        if ((stateNumber < 0) || (stateNumber >= AUS_STATES.length)) {
            return null;
        }
        return AUS_STATES[stateNumber];
    }

    /**
     * Scans the table linearly, so "VIC" gives 2; null or an unknown abbreviation gives -1, and 0
     * is never returned.
     */
    public static int getStateNumber(final String stateAbbr) {
        if (stateAbbr != null) {
            for (int i=0; i<AUS_STATES.length; ++i) {
                if (stateAbbr.equals(AUS_STATES[i])) {
                    return i;
                }
            }
        }
        return -1;
    }

}
