/*
 * Implements the licensing SPI's License type, holding the request it answers and a validity flag
 * that starts true and has no setter here. equals combines the inherited equals result with a
 * comparison of the request, and hashCode reflects over all instance fields.
 */
package com.zalberio.geocode.util;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class License implements com.zalberio.scp.spi.License {

    private com.zalberio.scp.spi.LicenseRequest request;
    private boolean isValid = true;
    
    /**
     * Protected, so instances come from this package or subclasses.
     */
    protected License(com.zalberio.scp.spi.LicenseRequest request) {
        this.request = request;
    }
    
    public com.zalberio.scp.spi.LicenseRequest getRequest() {
        return request;
    }
    
    public boolean isValid() {
        return isValid;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof License)) {
            return false;
        }
        License that = (License) object;

        return new EqualsBuilder().appendSuper(super.equals(that)).append(request,that.request).isEquals();
    }

    @Override
    public int hashCode() {
        // Reflection covers every non-static, non-transient field, so both request and isValid
        // feed the hash.
        return HashCodeBuilder.reflectionHashCode(this);
    }
}
