package com.zalberio.mapmarker.AUS.filters;

import com.zalberio.mapmarker.AUS.AUS_InternalGeographicCandidate;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * Demotes a geographic candidate only when it ties on combined score with one naming the same
 * areas and code.
 */
public class DuplicateGeographicFilter implements ICloseMatchFilterRule {

    /**
     * Decide whether the other candidate should be demoted because of this candidate.
     * Other will only be demoted if they represent the same choice of geographic level.
     *
     * @param inputAddress The input address the method is trying to match that produced the candidates.
     * @param candAddress  The potential candidate to demote other because of.
     * @param otherAddress The potential candidate to demote because of this candidate.
     * @return true if this candidate address should be demote other because of as a possible match, false otherwise.
     */
    public boolean demoteOther(final Address[] inputAddress,
                               final ICandidate candAddress,
                               final ICandidate otherAddress) {

        boolean demoteOther = false;

        // Both candidates must be AUS_InternalGeographicCandidate; any other type throws
        // ClassCastException.
        AUS_InternalGeographicCandidate candAddr = (AUS_InternalGeographicCandidate) candAddress;
        AUS_InternalGeographicCandidate otherAddr = (AUS_InternalGeographicCandidate) otherAddress;

        // Scores must be exactly equal; any difference keeps both candidates.
        if (candAddr.getCombinedScore() == otherAddr.getCombinedScore()) {
            // Area name 2 is the only level where a null on either side still counts as a match.
            // Areas 1, 3 and 4 and the code need both values null or both equal.
            if (!stringEquals(candAddr.getAreaName1(), (otherAddr).getAreaName1())) {
                return false;
            } else if (!stringEquals(candAddr.getAreaName2(), (otherAddr).getAreaName2()) &&
                (candAddr.getAreaName2() != null && otherAddr.getAreaName2() != null)) {
                return false;
            } else if (!stringEquals(candAddr.getAreaName3(), (otherAddr).getAreaName3())) {
                return false;
            } else if (!stringEquals(candAddr.getAreaName4(), (otherAddr).getAreaName4())) {
                return false;
            } else return stringEquals(candAddr.getCode(), (otherAddr).getCode());
        } else {
            demoteOther = false;
        }

        return demoteOther;
    }

    /**
     * Null-safe equality: two nulls are equal, and a null against a value is not.
     */
    private boolean stringEquals(String str1, String str2) {
        if (str1 == null && str2 == null) {
            return true;
        } else if (str1 != null && str2 != null) {
            return str1.equals(str2);
        } else {
            return false;
        }
    }
}
