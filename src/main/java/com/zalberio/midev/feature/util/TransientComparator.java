package com.zalberio.midev.feature.util;

import com.zalberio.midev.feature.IFeature;

public final class TransientComparator implements ITransientComparator
{

    /**
     * Returns true if the IFeatures are in the same transient state.
     * 
     * @see com.zalberio.midev.feature.util.ITransientComparator#equals(com.zalberio.midev.feature.IFeature, com.zalberio.midev.feature.IFeature)
     */
    @Override
    public boolean equals(final IFeature feature1, final IFeature feature2)
    {
        // Features are equal here when their transient flags match. A null feature throws
        // NullPointerException.
        return feature1.isTransient() == feature2.isTransient();
    }
}
