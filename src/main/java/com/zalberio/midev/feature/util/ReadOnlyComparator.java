/*
 * Treats two features as equal when both are read-only or both are writable; no other state is
 * compared.
 */
package com.zalberio.midev.feature.util;

import com.zalberio.midev.feature.IFeature;

public final class ReadOnlyComparator implements IReadOnlyComparator
{

    /**
     * @see com.zalberio.midev.feature.util.IReadOnlyComparator#equals(com.zalberio.midev.feature.IFeature, com.zalberio.midev.feature.IFeature)
     */
    @Override
    public boolean equals(final IFeature feature1, final IFeature feature2)
    {
        return feature1.isReadOnly() == feature2.isReadOnly();
    }
}
