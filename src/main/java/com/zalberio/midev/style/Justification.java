package com.zalberio.midev.style;

import com.zalberio.midev.util.PublicAPI;

/**
 * How the lines of a text are justified.
 */
@PublicAPI
public enum Justification {
    LEFT,
    CENTER,
    RIGHT
}
