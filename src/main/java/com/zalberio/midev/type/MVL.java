package com.zalberio.midev.type;

import com.zalberio.midev.util.PublicAPI;

/**
 * A multi-valued logic value: true, false, or not known.
 */
@PublicAPI
public enum MVL {
    TRUE,
    FALSE,
    UNKNOWN
}
