/*
 * Stand-in for com.zalberio.coordsys.SpatialReferenceSystem of the older geometry library (not
 * available). The base of the geographic, projected and non-earth systems, each of which fills
 * the legacy parameters that the project's com.zalberio.midev.coordsys builds from.
 */
package com.zalberio.coordsys;

import com.zalberio.midev.coordsys.parser.LegacyCoordSysParams;

public abstract class SpatialReferenceSystem {

    /**
     * Writes this system's type, unit, datum and projection into params.
     */
    abstract void fillParams(LegacyCoordSysParams params);
}
