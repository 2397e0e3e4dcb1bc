package com.zalberio.midev.graphics.gradient;

/**
 * How a gradient continues beyond its first and last color stop.
 */
public enum SpreadMethod
{
    /** The end colors are extended. */
    PAD,
    /** The run is repeated backwards and forwards. */
    REFLECT,
    /** The run is repeated. */
    REPEAT
}
