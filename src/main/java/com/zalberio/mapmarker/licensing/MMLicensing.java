/*
 * Wraps a license provider obtained from LicenseProviderFactory and caches the licenses it checks
 * out, keyed by request. Callers build a request with createLicenseRequest and pass it to
 * checkout, which returns either a license or null; LicenseFilter then passes any license it got
 * to checkin. Construction throws MMLicenseException if the factory raises a LicenseException.
 */
package com.zalberio.mapmarker.licensing;

import com.zalberio.mapmarker.utils.MMJLog;
import com.zalberio.scp.spi.License;
import com.zalberio.scp.spi.LicenseDefinition;
import com.zalberio.scp.spi.LicenseException;
import com.zalberio.scp.spi.LicenseFeature;
import com.zalberio.scp.spi.LicenseProvider;
import com.zalberio.scp.spi.LicenseProviderFactory;
import com.zalberio.scp.spi.LicenseRequest;
import com.zalberio.scp.spi.LicenseUser;

import java.util.HashMap;
import java.util.Map;

public class MMLicensing {

    private LicenseProvider provider;

    private Map licenseCache;

    public MMLicensing()
            throws MMLicenseException {
        licenseCache = new HashMap();

        try {
            provider= LicenseProviderFactory.newInstance().
                    getLicenseProvider();
        }
        catch (LicenseException lex) {
            throw new MMLicenseException(2200);
        }
    }

    /**
     * Uses the given configuration file and service key instead of the factory defaults; a
     * LicenseException is likewise rethrown as message 2200.
     */
    public MMLicensing(String licConfigFile, String serviceKey)
            throws MMLicenseException {
        licenseCache = new HashMap();

        try {
            provider = LicenseProviderFactory.newInstance(licConfigFile)
                    .getLicenseProvider(serviceKey);
        }
        catch (LicenseException lex) {
            throw new MMLicenseException(2200);
        }
    }

    public LicenseRequest createLicenseRequest(String featureName,
                                               String version) {
        LicenseFeature feature = provider.createLicenseFeature(featureName,
                                                               version);
        LicenseUser user = provider.createLicenseUser(null);

        return provider.createLicenseRequest(feature, user);
    }

    public License checkout(LicenseRequest request) {
        /* First try the licence cache */
        License license = (License)licenseCache.get(request);

        // check for expiry..
        if (license == null || !license.isValid()) {
            // The provider is asked only on a cache miss or when the cached license no longer
            // reports itself valid, and the result replaces the cache entry. Because the request
            // is a HashMap key, a hit depends on LicenseRequest's equals and hashCode.
            try {
                license = provider.checkout(request);
                licenseCache.put(request, license);
            }
            catch (LicenseException le) {
            }
        }
        return license;
    }

    public void checkin(License license) {
    }

    public LicenseDefinition[] getAvailableLicenseDefinitions() {
        LicenseDefinition[] defs = null;
        try {
            defs = provider.getAvailableLicenseDefinitions();
        }
        catch (LicenseException lex) {
            MMJLog.getLog().warn("Unable to generate license definition list.",
                lex);
            // A provider failure is logged and reported as an empty array rather than an
            // exception.
            defs = new LicenseDefinition[0];
        }
        return defs;
    }

}
