/*
 * Stand-in for com.zalberio.scp.spi.License of the licence service (not available).
 * A licence checked out for a request; valid until it expires.
 */
package com.zalberio.scp.spi;

public interface License {

    LicenseRequest getRequest();

    boolean isValid();
}
