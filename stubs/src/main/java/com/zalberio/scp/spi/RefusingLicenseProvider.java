/*
 * Stand-in provider of the licence service com.zalberio.scp.spi (the service is not available).
 * It builds features, users and requests as values, and refuses every checkout: no licence is
 * granted and none is listed.
 */
package com.zalberio.scp.spi;

class RefusingLicenseProvider implements LicenseProvider {

    public LicenseFeature createLicenseFeature(String name, String version) {
        return new Feature(name, version);
    }

    public LicenseUser createLicenseUser(String userName) {
        return new User(userName != null ? userName : System.getProperty("user.name"));
    }

    public LicenseRequest createLicenseRequest(LicenseFeature feature, LicenseUser user) {
        return new Request(feature, user);
    }

    /**
     * @throws LicenseException always: the licence service refuses the checkout
     */
    public License checkout(LicenseRequest request) throws LicenseException {
        throw new LicenseException("No licence available for " + request.getFeature().getName() + " "
            + request.getFeature().getVersion() + ": checkout refused");
    }

    /** @return no definitions: no licence is available */
    public LicenseDefinition[] getAvailableLicenseDefinitions() {
        return new LicenseDefinition[0];
    }

    /** Features, users and requests are values: equal fields, equal objects. */
    private record Feature(String name, String version) implements LicenseFeature {
        public String getName() {
            return name;
        }

        public String getVersion() {
            return version;
        }
    }

    private record User(String userName) implements LicenseUser {
        public String getUserName() {
            return userName;
        }
    }

    private record Request(LicenseFeature feature, LicenseUser user) implements LicenseRequest {
        public LicenseFeature getFeature() {
            return feature;
        }

        public LicenseUser getUser() {
            return user;
        }
    }
}
