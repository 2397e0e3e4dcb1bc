package com.zalberio.mapmarker.common;

import com.zalberio.mapmarker.IConstraints;

/**
 * Filter to determine whether a StreetCandidateAddress is acceptable. Tests
 * against constraints and thresholds (if supplied).
 */
public class StreetCandidateAddressFilter {

    /**
     * May be null, in which case meetsThresholds accepts every address.
     */
    private FieldScores thresholds;

    /**
     * Constructor.
     * 
     * @param thresholds
     *            may be null
     */
    public StreetCandidateAddressFilter(FieldScores thresholds) {
        this.thresholds = thresholds;
    }

    /**
     * Determines whether <code>address</code> is acceptable according to
     * <code>constraints</code> and this object's thresholds.
     * 
     * @param address
     *            the address to test
     * @param constraints
     *            constraints on the address matching
     * @return true if <code>address</code> is acceptable
     */
    public boolean passes(StreetCandidateAddress address,
            IConstraints constraints) {
        // Without close-candidates-only, only the thresholds decide and both must-match flags are
        // ignored. constraints must be non-null.
        if (!constraints.isReturnCloseCandidatesOnly()) {
            return meetsThresholds(address);
        }
        if (constraints.isMustMatchMainAddress()
                || constraints.isMustMatchInput()) {
            // Exact double comparison: each of the five scores must be exactly 1.0, so 0.9999
            // rejects the address even where the thresholds would accept it.
            if (address.getPreDirectionalScore() != 1.0
                    || address.getPreThoroughfareTypeScore() != 1.0
                    || address.getMainAddressScore() != 1.0
                    || address.getPostThoroughfareTypeScore() != 1.0
                    || address.getPostDirectionalScore() != 1.0) {
                return false;
            }
        }
        return meetsThresholds(address);

    }

    /**
     * Tests whether <code>address</code> meets the thresholds configured for
     * this filter, if any.
     * 
     * @param address
     *            the address to test
     * @return false if any thresholds are not met, otherwise true
     */
    protected boolean meetsThresholds(StreetCandidateAddress address) {

        if (getThresholds() == null)
            return true;

        // Strict less-than, so a score equal to its threshold passes.
        if (address.getMainAddressScore() < getThresholds().getMainAddress())
            return false;
        if (address.getPreDirectionalScore() < getThresholds()
                .getPreDirectional())
            return false;
        if (address.getPreThoroughfareTypeScore() < getThresholds()
                .getPreThoroughfareType())
            return false;
        if (address.getPostThoroughfareTypeScore() < getThresholds()
                .getPostThoroughfareType())
            return false;
        if (address.getPostDirectionalScore() < getThresholds()
                .getPostDirectional())
            return false;
        return true;
    }

    protected FieldScores getThresholds() {
        return thresholds;
    }
}
