package com.zalberio.midev.feature;

import com.zalberio.midev.util.PublicAPI;

/**
 * How the features of a collection are keyed.
 */
@PublicAPI
public enum KeyType
{
    /** The features have no key. */
    NONE,
    /** The key is given by the data source (for example a row number) and is not an attribute. */
    IMPLICIT,
    /** The key is made of attribute values of the feature. */
    EXPLICIT
}
