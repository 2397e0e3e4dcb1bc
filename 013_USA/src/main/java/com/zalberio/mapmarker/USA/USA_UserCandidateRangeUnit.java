package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.CandidateRangeUnit;

/**
 * <code>USA_UserCandidateRangeUnit</code> represents a <code>CandidateRangeUnit</code>. This
 * extends the class to make it easier to access more specific information as it is set in
 * the CandidateRangeUnit.
 *
 */
public class USA_UserCandidateRangeUnit extends CandidateRangeUnit {

    /**
     * Constructs a new <code>USA_UserCandidateRangeUnit</code> with everything set
     * to the default.
     */
    public USA_UserCandidateRangeUnit() {
    }

    /**
     * Constructs a new <code>USA_UserCandidateRangeUnit</code> with the corresponding
     * values of the CandidateRangeUnit passed along.
     *
     * @param rangeUnit the CandidateRangeUnit holding all the values we'd like to set in
     * this USA_UserCandidateRangeUnit.
     */
    public USA_UserCandidateRangeUnit(final CandidateRangeUnit rangeUnit) {
        // Starts from the no-argument superclass state, then takes the values of rangeUnit through
        // the inherited copy method.
        copy(rangeUnit);
    }

    /**
     * Gets the lower unit range value.
     * @return the lower unit value
     */
    public String getLowUnit() {
        return getLowUnitNumber();
    }

    /**
     * Gets the high unit range value.
     * @return the high unit value
     */
    public String getHighUnit() {
        return getHighUnitNumber();
    }

    /**
     * Gets the firm of the range unit address.
     * @return the firm, or null if there is no range unit address
     */
    public String getFirm() {
        // A unit with no range unit address gives null for firm and zip4 instead of throwing. The
        // address is fetched a second time after the null check.
        if (getRangeUnitAddress() != null) {
            return getRangeUnitAddress().getPlaceName();
        } else {
            return null;
        }
    }

    /**
     * Gets the zip4 of the range unit address.
     * @return the zip4, or null if there is no range unit address
     */
    public String getZip4() {
        if (getRangeUnitAddress() != null) {
            return getRangeUnitAddress().getPostCode2();
        } else {
            return null;
        }
    }
}
