package com.zalberio.midev.data;

import com.zalberio.midev.util.PublicAPI;

/**
 * Properties requested of a cursor when searching, each with a value in the properties map.
 */
@PublicAPI
public enum CursorProperties
{
    /** The cursor can move backwards and rewind; the value is a Boolean. */
    SCROLLABLE,
    /** The cursor returns one page of the result; the value is a {@link PageInfo}. */
    PAGEABLE
}
