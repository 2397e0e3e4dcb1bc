/*
 * Stand-in for com.zalberio.util.IntRect of the older geometry library (not available).
 * A rectangle of int coordinates as stored in MAP files; the project's
 * com.zalberio.midev.dp.tab.map.IntRect is final and lacks the empty state and merging that the
 * TAB code uses.
 */
package com.zalberio.util;

public class IntRect {

    public int xmin;

    public int ymin;

    public int xmax;

    public int ymax;

    /**
     * Creates an empty rectangle (see initBounds).
     */
    public IntRect() {
        initBounds();
    }

    public IntRect(int x1, int y1, int x2, int y2) {
        set(x1, y1, x2, y2);
    }

    /**
     * The rectangle of the corners truncated to ints, as MAP file coordinates are.
     */
    public IntRect(double x1, double y1, double x2, double y2) {
        this((int) x1, (int) y1, (int) x2, (int) y2);
    }

    public IntRect(IntRect r) {
        xmin = r.xmin;
        ymin = r.ymin;
        xmax = r.xmax;
        ymax = r.ymax;
    }

    public void set(int x1, int y1, int x2, int y2) {
        xmin = Math.min(x1, x2);
        ymin = Math.min(y1, y2);
        xmax = Math.max(x1, x2);
        ymax = Math.max(y1, y2);
    }

    public void set(IntRect r) {
        xmin = r.xmin;
        ymin = r.ymin;
        xmax = r.xmax;
        ymax = r.ymax;
    }

    /**
     * Puts each minimum below its maximum, after fields were written directly.
     */
    public void sort() {
        set(xmin, ymin, xmax, ymax);
    }

    public int width() {
        return xmax - xmin;
    }

    public int height() {
        return ymax - ymin;
    }

    /**
     * @return width times height, as a long so that large rectangles do not overflow
     */
    public long area() {
        return (long) (xmax - xmin) * (long) (ymax - ymin);
    }

    /**
     * @return the center, rounded towards minus infinity
     */
    public IntPoint center() {
        return new IntPoint((int) (((long) xmin + xmax) >> 1), (int) (((long) ymin + ymax) >> 1));
    }

    /**
     * Makes the rectangle empty (minimum above maximum), ready to merge into.
     */
    public void initBounds() {
        xmin = Integer.MAX_VALUE;
        ymin = Integer.MAX_VALUE;
        xmax = Integer.MIN_VALUE;
        ymax = Integer.MIN_VALUE;
    }

    public boolean isEmpty() {
        return xmin > xmax || ymin > ymax;
    }

    public void merge(int x, int y) {
        if (x < xmin) xmin = x;
        if (x > xmax) xmax = x;
        if (y < ymin) ymin = y;
        if (y > ymax) ymax = y;
    }

    /**
     * Grows this rectangle to hold r; an empty r adds nothing.
     */
    public void merge(IntRect r) {
        if (r.isEmpty()) {
            return;
        }
        merge(r.xmin, r.ymin);
        merge(r.xmax, r.ymax);
    }

    /**
     * Edges in common count as intersecting.
     */
    public boolean intersects(IntRect r) {
        return xmin <= r.xmax && xmax >= r.xmin && ymin <= r.ymax && ymax >= r.ymin;
    }

    public boolean contains(IntRect r) {
        return xmin <= r.xmin && xmax >= r.xmax && ymin <= r.ymin && ymax >= r.ymax;
    }

    public boolean within(IntRect r) {
        return r.contains(this);
    }

    public boolean equals(Object o) {
        if (!(o instanceof IntRect)) {
            return false;
        }
        IntRect r = (IntRect) o;
        return xmin == r.xmin && ymin == r.ymin && xmax == r.xmax && ymax == r.ymax;
    }

    public int hashCode() {
        return ((xmin * 31 + ymin) * 31 + xmax) * 31 + ymax;
    }

    public String toString() {
        return "(" + xmin + ", " + ymin + ", " + xmax + ", " + ymax + ")";
    }
}
