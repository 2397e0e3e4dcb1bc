package com.zalberio.geocode.api;

/**
 * The kinds of key that a key lookup accepts.
 */
public enum KeyType
{
    PB_KEY, GNAF_PID
}
