package com.zalberio.geocode.api;

/**
 * Which house numbers a range holds.
 */
public enum OddEvenIndicator
{
    ODD, EVEN, BOTH, IRREGULAR, UNKNOWN
}
