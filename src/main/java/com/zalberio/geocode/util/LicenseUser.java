/*
 * Implements the licensing SPI user type, identifying a user by name; the no-arg constructor takes
 * the JVM's user.name system property.
 */
package com.zalberio.geocode.util;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class LicenseUser implements com.zalberio.scp.spi.LicenseUser {

    private String userName;
    /**
     * Read once when the class initialises; System.getProperty returns null if the property is
     * unset.
     */
    private static final String DEFAULT_USER_NAME = System.getProperty("user.name");
    
    protected LicenseUser() {
        // Delegates so both constructors set the name the same way.
        this(DEFAULT_USER_NAME);
    }
    
    protected LicenseUser(String userName) {
        this.userName = userName;
    }
    
    public String getUserName() {
        return userName;
    }
    
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof LicenseUser)) {
            return false;
        }
        LicenseUser that = (LicenseUser) object;

        return new EqualsBuilder().appendSuper(super.equals(that)).append(userName,that.userName).isEquals();
    }

    @Override
    public int hashCode() {
        // reflectionHashCode skips static fields, so only userName contributes, not
        // DEFAULT_USER_NAME.
        return HashCodeBuilder.reflectionHashCode(this);
    }
}
