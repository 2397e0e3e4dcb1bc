/*
 * Stand-in for com.zalberio.scp.spi.LicenseProviderFactory of the licence service, which is not
 * available here. Every provider it gives is a RefusingLicenseProvider: requests can be built,
 * but no licence is ever checked out and none is listed. There is no setting or key that
 * changes this.
 */
package com.zalberio.scp.spi;

public class LicenseProviderFactory {

    private LicenseProviderFactory() {
    }

    /** A factory with the default licence configuration. */
    public static LicenseProviderFactory newInstance() throws LicenseException {
        return new LicenseProviderFactory();
    }

    /**
     * A factory with the given licence configuration file (its location as a URL or path). The
     * stand-in reads no configuration.
     */
    public static LicenseProviderFactory newInstance(String configFile) throws LicenseException {
        return new LicenseProviderFactory();
    }

    public LicenseProvider getLicenseProvider() throws LicenseException {
        return new RefusingLicenseProvider();
    }

    /**
     * @param providerConfig the provider's configuration (its location as a URL or path)
     */
    public LicenseProvider getLicenseProvider(String providerConfig) throws LicenseException {
        return new RefusingLicenseProvider();
    }
}
