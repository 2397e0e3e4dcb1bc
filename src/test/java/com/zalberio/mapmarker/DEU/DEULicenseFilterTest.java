package com.zalberio.mapmarker.DEU;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zalberio.mapmarker.DEU.licensing.DEULicenseFilter;
import com.zalberio.mapmarker.licensing.MMLicenseException;

import org.junit.Test;

/**
 * The German data stays behind its licence check: with the licence service refusing every
 * checkout, the filter the DEU data manager starts fails with the not-licensed code.
 */
public class DEULicenseFilterTest {

    @Test
    public void refusedBasicLicenceStopsTheGermanData() {
        try {
            new DEULicenseFilter();
            fail("the German data must not be licensed");
        } catch (MMLicenseException e) {
            assertEquals(2200, e.getErrorCode());
        }
    }
}
