package com.zalberio.tab;

import com.zalberio.tab.geom.AbstractGeometry2;
import com.zalberio.util.IntRect;

/**
 * Operator class that compares two IntRect objects, or an IntRect
 * with the internal bounds of a geometry.
 */
public final class SpatialOperator {

    /**
     * Geometries are judged only by their internal bounds, not their exact shape.
     */
    private static final SpatialTest WITHIN_TEST = new SpatialTest() {
        public boolean test(final IntRect searchRect, final IntRect geomRect) {
            return searchRect.within(geomRect);
        }
        // Reduces to the rectangle test on the geometry's internal bounds.
        public boolean test(IntRect searchRect, AbstractGeometry2 geometry) {
            return test(searchRect, geometry.getInternalBounds());
        }
    };

    private static final SpatialTest INTERSECT_TEST = new SpatialTest() {
        public boolean test(final IntRect searchRect, final IntRect geomRect) {
            return searchRect.intersects(geomRect);
        }
        public boolean test(IntRect searchRect, AbstractGeometry2 geometry) {
            return test(searchRect, geometry.getInternalBounds());
        }
    };

    /**
     * The rectangle form only tests intersection. The geometry form requires the search rectangle
     * to contain the bounds, so a rectangle that passes here can still fail for its geometry.
     */
    private static final SpatialTest CONTAINS_TEST = new SpatialTest() {
        public boolean test(final IntRect searchRect, final IntRect geomRect) {
            return searchRect.intersects(geomRect);
        }
        public boolean test(IntRect searchRect, AbstractGeometry2 geometry) {
            return searchRect.contains(geometry.getInternalBounds());
        }
    };

    /**
     * Returns true if the search rectangle is within the indexed rectangle.
     */
    public static final SpatialOperator WITHIN = new SpatialOperator(WITHIN_TEST);

    /**
     * Returns true if the indexed rectangle intersects the search rectangle.
     */
    public static final SpatialOperator INTERSECT = new SpatialOperator(
            INTERSECT_TEST);

    /**
     * Rectangles pass if they intersect; geometries pass if the search
     * rectangle contains their bounds.
     */
    public static final SpatialOperator CONTAINS = new SpatialOperator(
            CONTAINS_TEST);

    /**
     * Set once by the private constructor. Only WITHIN, INTERSECT and CONTAINS can exist, so
     * operators can be compared with ==.
     */
    private SpatialTest predicate = null;

    private SpatialOperator() {
        // Just prevent the inherited constructor from being called.
    }

    private SpatialOperator(final SpatialTest predicate) {
        this.predicate = predicate;
    }

    /**
     * Performs the spatial test.
     * @param searchRect The rect to search for.
     * @param geomRect the rect to search against.
     * @return true if the condition succeeded, false otherwise.
     */
    public boolean test(final IntRect searchRect, final IntRect geomRect) {
        return predicate.test(searchRect, geomRect);
    }

    /**
     * Performs the spatial test.
     * @param searchRect The rect to search for.
     * @param geometry the geometry to search against.
     * @return true if the condition succeeded, false otherwise.
     */
    public boolean test(final IntRect searchRect, final AbstractGeometry2 geometry) {
        return predicate.test(searchRect, geometry);
    }

    /**
     * Returns the class name of the predicate.
     * @return the class name of the predicate.
     */
    public String toString() {
        // Gives the name of the anonymous predicate class, not the constant's name such as WITHIN.
        return predicate.getClass().getName();
    }
}
