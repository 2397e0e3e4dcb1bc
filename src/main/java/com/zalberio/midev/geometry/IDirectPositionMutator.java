package com.zalberio.midev.geometry;

import com.zalberio.midev.util.PublicAPI;

/**
 * Maps positions to new positions, such as a coordinate or an affine transform.
 */
@PublicAPI
public interface IDirectPositionMutator {

    /**
     * Maps <code>source</code> and stores the result in <code>destination</code>, which may be
     * the same object as <code>source</code>.
     *
     * @param source the position to map
     * @param destination the position that receives the result
     * @return <code>destination</code>
     */
    public DirectPosition transform(DirectPosition source, DirectPosition destination);
}
