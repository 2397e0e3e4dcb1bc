/*
 * Stand-in for com.zalberio.scp.spi.LicenseRequest of the licence service (not available).
 * A request for a licence of one feature, for one user.
 */
package com.zalberio.scp.spi;

public interface LicenseRequest {

    LicenseUser getUser();

    LicenseFeature getFeature();
}
