package com.zalberio.midev.coordsys.transform.ntv2;

import com.zalberio.midev.geometry.DirectPosition;

import java.io.IOException;

/**
 * A grid of datum shifts: one NTv2 file or a set of them.
 */
interface IGrid {

    /**
     * @param dp a position in the grid's own units (NTv2: arc seconds, longitude positive west)
     * @return true if the grid covers the position
     */
    boolean contains(DirectPosition dp);

    /**
     * Shifts src by the grid into dest.
     *
     * @return dest
     */
    DirectPosition convert(DirectPosition src, DirectPosition dest) throws IOException;
}
