/*
 * Stand-in for com.zalberio.scp.spi.LicenseUser of the licence service (not available).
 * The user a licence is requested for.
 */
package com.zalberio.scp.spi;

public interface LicenseUser {

    String getUserName();
}
