package com.zalberio.midev.geometry;

import com.zalberio.midev.util.PublicAPI;

/**
 * How a curve segment runs between its control points.
 */
@PublicAPI
public enum CurveInterpolationType {
    /** Straight lines between consecutive control points. */
    LINEAR
}
