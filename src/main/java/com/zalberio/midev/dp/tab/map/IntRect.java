package com.zalberio.midev.dp.tab.map;

import com.zalberio.midev.util.DoubleRect;

/**
 * A rectangle primitive with integer coordinates
 */
public final class IntRect {
    /**
     * The fields are public. set(int...) keeps min <= max, but direct writes and set(DoubleRect)
     * do not reorder values.
     */
    public int xmin;
    public int ymin;
    public int xmax;
    public int ymax;

    /**
     * Create a rectangle using two corner points
     * 
     * @param x1 The X value of the first corner
     * @param y1 The Y value of the first corner
     * @param x2 The X value of the second corner
     * @param y2 The Y value of the second corner
     */
    public IntRect(int x1, int y1, int x2, int y2) {
        set(x1, y1, x2, y2);
    }

    /**
     * Create a rectangle using two corner points; the values are truncated to integers
     * 
     * @param x1 The X value of the first corner
     * @param y1 The Y value of the first corner
     * @param x2 The X value of the second corner
     * @param y2 The Y value of the second corner
     */
    public IntRect(double x1, double y1, double x2, double y2) {
        set(x1, y1, x2, y2);
    }

    /**
     * Create a rectangle from a DoubleRect; the values are truncated to integers
     * 
     * @param r The rectangle value to copy into this rectangle
     */
    public IntRect(DoubleRect r) {
        set(r);
    }

    /**
     * Set the contents of the rectangle using two bounding points.
     * 
     * @param x1 The X value of the first corner
     * @param y1 The Y value of the first corner
     * @param x2 The X value of the second corner
     * @param y2 The Y value of the second corner
     */
    public void set(int x1, int y1, int x2, int y2) {
        // Either corner order gives the same rectangle: (10,5,2,8) becomes (2,5,10,8).
        xmin = Math.min(x1, x2);
        xmax = Math.max(x1, x2);
        ymin = Math.min(y1, y2);
        ymax = Math.max(y1, y2);
    }

    /**
     * Set the contents of the rectangle using two bounding points.
     * 
     * @param x1 The X value of the first corner
     * @param y1 The Y value of the first corner
     * @param x2 The X value of the second corner
     * @param y2 The Y value of the second corner
     */
    public void set(double x1, double y1, double x2, double y2) {
        set((int)x1, (int)y1, (int)x2, (int)y2);
    }

    /**
     * Set the contents of the rectangle as a copy of the given rectangle value..
     * 
     * @param r The rectangle to copy into this rectangle
     */
    public void set(DoubleRect r) {
        // Casts truncate toward zero, so -0.5 becomes 0 and 2.9 becomes 2. Out-of-range values
        // saturate at the int limits. The values are not swapped, so ordering depends on the
        // DoubleRect's min and max.
        xmin = (int)r.getMinX();
        ymin = (int)r.getMinY();
        xmax = (int)r.getMaxX();
        ymax = (int)r.getMaxY();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        IntRect intRect = (IntRect) o;

        if (xmax != intRect.xmax) return false;
        if (xmin != intRect.xmin) return false;
        if (ymax != intRect.ymax) return false;
        if (ymin != intRect.ymin) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal rectangles hash equally.
        int result = xmin;
        result = 31 * result + ymin;
        result = 31 * result + xmax;
        result = 31 * result + ymax;
        return result;
    }

    /**
     * Determine whether this rectangle intersects the other rectangle.
     * 
     * A rectangle: (0,0,10,10) will not intersect a rectangle: (20,20,30,30) but it will
     * intersect a rectangle: (9, 9, 15, 15). Please note that a rectangle with an edge in common with another rectangle will be
     * considered to intersect that other rectangle.
     * 
     * @param r A another rectangle.
     * @return True if the two rectangles intersect, otherwise False.
     */
    public boolean intersects(IntRect r) {
        // All comparisons are inclusive. (0,0,10,10) and (10,0,20,10) share only an edge and still
        // intersect. Both rectangles must have min <= max.
        return (xmin <= r.xmax && xmax >= r.xmin && ymin <= r.ymax && ymax >= r.ymin);
    }

    /**
     * Determine whether this rectangle contains another rectangle.
     * 
     * A rectangle contains a sub-rectangle if every point of the subrectangle is a point of the rectangle.
     * 
     * @param r The rectangle to check for containment.
     * @return True if this rectangle contains the other rectangle, otherwise False
     */
    public boolean contains(IntRect r) {
        // Inclusive bounds mean a rectangle contains itself and any rectangle equal to it.
        return (xmin <= r.xmin && xmax >= r.xmax && ymin <= r.ymin && ymax >= r.ymax);
    }

    /**
     * Is this rectangle contained by another rectangle?
     * 
     * A rectangle is contained by another rectangle if every point of the sub-rectangle is a point of the rectangle.
     * 
     * @param r The rectangle.
     * @return True if this rectangle is contained by the given rectangle, otherwise False
     */
    public boolean within(IntRect r) {
        // Delegating keeps within and contains consistent with each other.
        return r.contains(this);
    }

    @Override
    public String toString() {
        return "(" + xmin + ", " + ymin + ", " + xmax + ", " + ymax + ")";
    }
}
