/*
 * Implements the licensing SPI request type, pairing a requested feature with the user asking for
 * it; License holds one of these. equals combines the inherited equals result with comparisons of
 * user and feature, and hashCode reflects over both fields. The constructor is protected, limiting
 * creation to this package or subclasses.
 */
package com.zalberio.geocode.util;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class LicenseRequest implements com.zalberio.scp.spi.LicenseRequest {

    private com.zalberio.scp.spi.LicenseFeature licenseFeature;
    private com.zalberio.scp.spi.LicenseUser licenseUser;

    protected LicenseRequest(com.zalberio.scp.spi.LicenseFeature licenseFeature, com.zalberio.scp.spi.LicenseUser licenseUser) {
        this.licenseFeature = licenseFeature;
        this.licenseUser = licenseUser;
    }
    
    public com.zalberio.scp.spi.LicenseUser getUser() {
        return licenseUser;
    }

    public com.zalberio.scp.spi.LicenseFeature getFeature() {
        return licenseFeature;
    }
    
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof LicenseRequest)) {
            return false;
        }
        LicenseRequest that = (LicenseRequest) object;

        return new EqualsBuilder().appendSuper(super.equals(that)).append(licenseUser,
                that.licenseUser).append(licenseFeature, that.licenseFeature).isEquals();
    }

    @Override
    public int hashCode() {
        // Reflection reads licenseFeature and licenseUser, so their own hashCode results determine
        // this one.
        return HashCodeBuilder.reflectionHashCode(this);
    }
}
