/*
 * Stand-in for com.zalberio.util.GeometryUtilities of the older geometry library (not available).
 * Bounds of ellipses and elliptical arcs, as the TAB geometry classes need them.
 */
package com.zalberio.util;

public final class GeometryUtilities {

    private GeometryUtilities() {
    }

    /**
     * Bounds of the ellipse with the given center and radii.
     */
    public static DoubleRect getBounds(DoublePoint center, double radiusX, double radiusY) {
        return new DoubleRect(center.x - radiusX, center.y - radiusY, center.x + radiusX, center.y + radiusY);
    }

    /**
     * Bounds of the elliptical arc that runs counter-clockwise from beginAngle to endAngle
     * (degrees, 0 on the positive x axis): its two end points and every axis extreme it passes.
     */
    public static DoubleRect getBounds(DoublePoint center, double beginAngle, double endAngle, double radiusX, double radiusY) {
        DoubleRect bounds = new DoubleRect();
        double begin = normalize(beginAngle);
        double sweep = normalize(endAngle) - begin;
        if (sweep <= 0) {
            sweep += 360;
        }
        mergeAngle(bounds, center, begin, radiusX, radiusY);
        mergeAngle(bounds, center, begin + sweep, radiusX, radiusY);
        for (int quadrant = 0; quadrant < 8; quadrant++) {
            double axis = quadrant * 90.0;
            if (axis > begin && axis < begin + sweep) {
                mergeAngle(bounds, center, axis, radiusX, radiusY);
            }
        }
        return bounds;
    }

    private static double normalize(double angle) {
        double a = angle % 360.0;
        return a < 0 ? a + 360.0 : a;
    }

    private static void mergeAngle(DoubleRect bounds, DoublePoint center, double angle, double radiusX, double radiusY) {
        double radians = Math.toRadians(angle);
        bounds.merge(center.x + radiusX * Math.cos(radians), center.y + radiusY * Math.sin(radians));
    }
}
