package com.zalberio.midev.feature.util;

import com.zalberio.midev.feature.PrimaryKeyMetadata;

/**
 * This class contains the default algorithm for determining if two PrimaryKeyMetadata objects are equal (namely the
 * strict compare).
 */
public final class PrimaryKeyMetadataComparator implements IPrimaryKeyMetadataComparator
{
    /**
     * The strict comparator instance.
     */
    public final static PrimaryKeyMetadataComparator STRICT = new PrimaryKeyMetadataComparator();


    /**
     * Only the STRICT instance exists.
     */
    private PrimaryKeyMetadataComparator()
    {

    }


    /**
     * @see com.zalberio.midev.feature.util.IPrimaryKeyMetadataComparator#equals(com.zalberio.midev.feature.PrimaryKeyMetadata,
     * com.zalberio.midev.feature.PrimaryKeyMetadata)
     */
    @Override
    public boolean equals(final PrimaryKeyMetadata o1, final PrimaryKeyMetadata o2)
    {
        // The same instance is always equal. If exactly one side is null, the result is false.
        // Otherwise PrimaryKeyMetadata.equals decides.
        if (ComparatorSupport.isSame(o1, o2))
        {
            return true;
        }

        if (!ComparatorSupport.bothAreNotNull(o1, o2))
        {
            return false;
        }

        return o1.equals(o2);
    }

}
