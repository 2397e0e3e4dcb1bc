/*
 * Stand-in for com.zalberio.coordsys.Projection of the older geometry library (not available).
 * The base of map projections; the projection math is done by com.zalberio.midev.coordsys.
 */
package com.zalberio.coordsys;

public abstract class Projection {
}
