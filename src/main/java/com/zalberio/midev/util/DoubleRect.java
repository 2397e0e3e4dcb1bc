package com.zalberio.midev.util;

import com.zalberio.midev.geometry.AffineTransform;
import com.zalberio.midev.geometry.DirectPosition;

/**
 * An axis-aligned rectangle of double coordinates. The bounds are public fields. After
 * {@link #initBounds()} the rectangle is empty (minimum above maximum) until a position or a
 * rectangle is merged into it.
 */
public class DoubleRect {

    public double xmin;

    public double ymin;

    public double xmax;

    public double ymax;

    /**
     * Creates an empty rectangle.
     */
    public DoubleRect() {
        initBounds();
    }

    /**
     * Creates a rectangle from two corners, in any order.
     */
    public DoubleRect(final double x1, final double y1, final double x2, final double y2) {
        xmin = Math.min(x1, x2);
        ymin = Math.min(y1, y2);
        xmax = Math.max(x1, x2);
        ymax = Math.max(y1, y2);
    }

    /**
     * Creates a rectangle from two corner positions, in any order.
     */
    public DoubleRect(final DirectPosition p1, final DirectPosition p2) {
        this(p1.getX(), p1.getY(), p2.getX(), p2.getY());
    }

    /**
     * Creates a copy of a rectangle.
     */
    public DoubleRect(final DoubleRect rect) {
        xmin = rect.xmin;
        ymin = rect.ymin;
        xmax = rect.xmax;
        ymax = rect.ymax;
    }

    /**
     * Makes the rectangle empty, ready to merge positions into it.
     */
    public void initBounds() {
        xmin = Double.MAX_VALUE;
        ymin = Double.MAX_VALUE;
        xmax = -Double.MAX_VALUE;
        ymax = -Double.MAX_VALUE;
    }

    /**
     * @return true if the rectangle holds no position (a minimum above its maximum)
     */
    public boolean isEmpty() {
        return xmin > xmax || ymin > ymax;
    }

    /**
     * Grows the rectangle to hold a point.
     */
    public void merge(final double x, final double y) {
        if (x < xmin) xmin = x;
        if (x > xmax) xmax = x;
        if (y < ymin) ymin = y;
        if (y > ymax) ymax = y;
    }

    /**
     * Grows the rectangle to hold a position.
     */
    public void merge(final DirectPosition dp) {
        merge(dp.getX(), dp.getY());
    }

    /**
     * Grows the rectangle to hold another rectangle; an empty one adds nothing.
     */
    public void merge(final DoubleRect rect) {
        if (rect.isEmpty()) {
            return;
        }
        merge(rect.xmin, rect.ymin);
        merge(rect.xmax, rect.ymax);
    }

    public double width() {
        return xmax - xmin;
    }

    public double height() {
        return ymax - ymin;
    }

    public double getWidth() {
        return width();
    }

    public double getHeight() {
        return height();
    }

    public double getMinX() {
        return xmin;
    }

    public double getMinY() {
        return ymin;
    }

    public double getMaxX() {
        return xmax;
    }

    public double getMaxY() {
        return ymax;
    }

    public void setMinX(final double x) {
        xmin = x;
    }

    public void setMinY(final double y) {
        ymin = y;
    }

    public void setMaxX(final double x) {
        xmax = x;
    }

    public void setMaxY(final double y) {
        ymax = y;
    }

    /**
     * Grows the rectangle about its centre: the width by <code>dx</code> and the height by
     * <code>dy</code>, half on each side.
     */
    public void expand(final double dx, final double dy) {
        xmin -= dx / 2.0;
        xmax += dx / 2.0;
        ymin -= dy / 2.0;
        ymax += dy / 2.0;
    }

    /**
     * @return the bounds of this rectangle's four corners mapped by the transform
     */
    public DoubleRect getCopy(final AffineTransform transform) {
        final DoubleRect result = new DoubleRect();
        final DirectPosition dp = new DirectPosition();
        result.merge(transform.transform(new DirectPosition(xmin, ymin), dp));
        result.merge(transform.transform(new DirectPosition(xmin, ymax), dp));
        result.merge(transform.transform(new DirectPosition(xmax, ymin), dp));
        result.merge(transform.transform(new DirectPosition(xmax, ymax), dp));
        return result;
    }

    /**
     * @return the centre of the rectangle
     */
    public DirectPosition center() {
        return new DirectPosition((xmin + xmax) / 2.0, (ymin + ymax) / 2.0);
    }

    /**
     * @return true if the point is inside the rectangle or on its boundary
     */
    public boolean contains(final double x, final double y) {
        return x >= xmin && x <= xmax && y >= ymin && y <= ymax;
    }

    /**
     * @param includeBoundary whether a point on the boundary counts as inside
     * @return true if the point is inside the rectangle
     */
    public boolean contains(final double x, final double y, final boolean includeBoundary) {
        if (includeBoundary) {
            return contains(x, y);
        }
        return x > xmin && x < xmax && y > ymin && y < ymax;
    }

    /**
     * @return true if the position is inside the rectangle or on its boundary
     */
    public boolean contains(final DirectPosition dp) {
        return contains(dp.getX(), dp.getY());
    }

    /**
     * @return true if the other rectangle lies inside this one, boundaries included
     */
    public boolean contains(final DoubleRect rect) {
        return rect.xmin >= xmin && rect.xmax <= xmax && rect.ymin >= ymin && rect.ymax <= ymax;
    }

    /**
     * @return true if the two rectangles share at least one point
     */
    public boolean intersects(final DoubleRect rect) {
        return rect.xmin <= xmax && rect.xmax >= xmin && rect.ymin <= ymax && rect.ymax >= ymin;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DoubleRect)) {
            return false;
        }
        final DoubleRect r = (DoubleRect) o;
        return Double.compare(xmin, r.xmin) == 0 && Double.compare(ymin, r.ymin) == 0
                && Double.compare(xmax, r.xmax) == 0 && Double.compare(ymax, r.ymax) == 0;
    }

    @Override
    public int hashCode() {
        long h = Double.doubleToLongBits(xmin);
        h = 31 * h + Double.doubleToLongBits(ymin);
        h = 31 * h + Double.doubleToLongBits(xmax);
        h = 31 * h + Double.doubleToLongBits(ymax);
        return (int) (h ^ (h >>> 32));
    }

    @Override
    public String toString() {
        return "DoubleRect[" + xmin + ", " + ymin + ", " + xmax + ", " + ymax + "]";
    }
}
