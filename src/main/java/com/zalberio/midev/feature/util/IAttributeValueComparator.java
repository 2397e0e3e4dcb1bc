package com.zalberio.midev.feature.util;

import com.zalberio.midev.feature.IFeature;

/**
 * Interface to specify the contract for implementations which specify how to compare the values of attributes which
 * are contained inside a row of an IFeatureCollection.
 */

public interface IAttributeValueComparator {

    /**
     * Returns if the attributes are equal.  This must assume that the other arguments have the same type and
     * have an element at index i.
     *
     * @param one    the first row
     * @param other  the second row
     * @param i      the index of the element under consideration.
     * @return true if the row's attribute's are equal, as specified by implementing class.
     */
    public boolean equals(IFeature one,IFeature other,int i);
}
