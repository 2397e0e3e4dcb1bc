package com.zalberio.midev.util;

/**
 * The direction in which an attribute orders a result.
 */
@PublicAPI
public enum OrderByDirection {
    ASCENDING,
    DESCENDING
}
