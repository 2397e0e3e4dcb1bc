/*
 * Stand-in for com.zalberio.scp.spi.LicenseException of the licence service (not available).
 * Thrown when the licence service cannot grant or list licences.
 */
package com.zalberio.scp.spi;

public class LicenseException extends Exception {

    public LicenseException(String message) {
        super(message);
    }
}
