/*
 * Stand-in for com.centrus.geostan.CASS of the native US matching engine (not available):
 * the postal-certification (CASS) records the engine reports.
 */
package com.centrus.geostan;

public class CASS {

    /**
     * The detail of a DPV or LACSLink false positive; FILLER "Y" asks the application to stop using the feature.
     */
    public static class FalsePositiveDetail {
        public String FILLER;
    }
}
