/*
 * Stand-in for com.zalberio.scp.spi.LicenseProvider of the licence service (not available).
 * Builds licence requests and checks licences out.
 */
package com.zalberio.scp.spi;

public interface LicenseProvider {

    LicenseFeature createLicenseFeature(String name, String version);

    /**
     * @param userName the user; null for the current user
     */
    LicenseUser createLicenseUser(String userName);

    LicenseRequest createLicenseRequest(LicenseFeature feature, LicenseUser user);

    /**
     * @throws LicenseException if no licence is granted
     */
    License checkout(LicenseRequest request) throws LicenseException;

    LicenseDefinition[] getAvailableLicenseDefinitions() throws LicenseException;
}
