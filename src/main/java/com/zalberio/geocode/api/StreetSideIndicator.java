package com.zalberio.geocode.api;

/**
 * The side of the street that a range or candidate lies on.
 */
public enum StreetSideIndicator
{
    LEFT, RIGHT, BOTH, UNKNOWN
}
