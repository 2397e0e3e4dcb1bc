/*
 * Holds one set of address, postal and geographic matcher constants plus field browse thresholds.
 * Each is loaded once from MatcherConstantsHandler with a null argument when the class
 * initializes. Every instance returns the same four objects.
 */
package com.zalberio.mapmarker.core.matcher;

import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalMatcherConstants;

public class CoreMatcherConstants implements IMatcherConstants {
    /**
     * Static final, so these loads run once per class loader, before any getter can be called.
     */
    private static final InternalMatcherConstants addressConstants = MatcherConstantsHandler.getAddressInternalMatcherConstants(null);
    private static final InternalMatcherConstants postalConstants = MatcherConstantsHandler.getPostalInternalMatcherConstants(null);
    private static final InternalMatcherConstants geographicConstants = MatcherConstantsHandler.getGeographicInternalMatcherConstants(null);
    private static final FieldScores fieldBrowseScores = MatcherConstantsHandler.getFieldBrowseThresholds(null);

    public InternalMatcherConstants getStreetMatcherConstants() {
        return addressConstants;
    }

    public InternalMatcherConstants getPostalMatcherConstants() {
        return postalConstants;
    }

    public InternalMatcherConstants getGeographicMatcherConstants() {
        return geographicConstants;
    }

    public FieldScores getFieldScores() {
        return fieldBrowseScores;
    }
}
