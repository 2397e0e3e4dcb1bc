package com.zalberio.midev.coordsys;

import com.zalberio.midev.util.PublicAPI;

/**
 * The kinds of coordinate system: geographic systems (long/lat, possibly projected) and plain
 * planar engineering systems with no datum.
 */
@PublicAPI
public enum CoordSysType {
	GEOGRAPHIC,
	ENGINEERING
}
