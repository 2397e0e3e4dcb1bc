/*
 * Stand-in for com.zalberio.scp.spi.LicenseFeature of the licence service (not available).
 * A licensed feature, by name and version.
 */
package com.zalberio.scp.spi;

public interface LicenseFeature {

    String getName();

    String getVersion();
}
