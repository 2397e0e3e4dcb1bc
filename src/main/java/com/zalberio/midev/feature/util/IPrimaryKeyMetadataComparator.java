package com.zalberio.midev.feature.util;

import com.zalberio.midev.feature.PrimaryKeyMetadata;

/**
 * Interface for specifying the contract for implementations which test equality of PrimaryKeyMetadata objects.
 */
public interface IPrimaryKeyMetadataComparator {

    /**
     * Determine if two primary key metadata objects are equal according to a specified rule set.
     *
     * @param one    one of the primary key metadata objects.
     * @param other  the other.
     * @return true if they are equal.
     */
    public boolean equals(PrimaryKeyMetadata one, PrimaryKeyMetadata other);
}
