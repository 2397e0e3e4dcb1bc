package com.zalberio.midev.geometry;

import com.zalberio.midev.util.PublicAPI;

/**
 * Iterates over the positions of a list, copying each into a position that the caller gives.
 */
@PublicAPI
public interface IDirectPositionIterator {

    /**
     * @return true if there is a next position
     */
    public boolean hasNext();

    /**
     * Copies the next position into <code>dp</code>.
     *
     * @param dp the position to fill
     * @return <code>dp</code>
     */
    public DirectPosition nextDirectPosition(DirectPosition dp);
}
