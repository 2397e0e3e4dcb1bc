/*
 * Stand-in for com.zalberio.scp.spi.LicenseDefinition of the licence service (not available).
 * A licence that the licence service can grant.
 */
package com.zalberio.scp.spi;

public interface LicenseDefinition {

    LicenseFeature getLicenseFeature();
}
