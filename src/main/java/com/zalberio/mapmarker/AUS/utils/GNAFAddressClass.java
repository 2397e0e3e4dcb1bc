package com.zalberio.mapmarker.AUS.utils;

/**
 * Class of a GNAF address: a principal address or an alias of one, and a primary address or a
 * secondary address (such as a unit) within a primary one. The intermediate street files store
 * the ordinal, so the order of the constants is fixed.
 */
public enum GNAFAddressClass {
    PRINCIPAL,
    ALIAS,
    PRIMARY,
    SECONDARY;

    /**
     * @return the name of the class, as written into the candidate's GNAF_ADDRESS_CLASS field
     */
    public String getAddressClass() {
        return name();
    }
}
