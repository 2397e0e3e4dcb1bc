/*
 * Stand-in for com.zalberio.util.IntPoint of the older geometry library (not available).
 * A mutable point of two ints, as stored in MAP files.
 */
package com.zalberio.util;

public class IntPoint {

    public int x;

    public int y;

    public IntPoint() {
    }

    public IntPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * The point of x and y truncated to ints, as MAP file coordinates are.
     */
    public IntPoint(double x, double y) {
        this((int) x, (int) y);
    }

    public void set(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Sets the point at the offset (dx, dy) from base.
     */
    public void set(int dx, int dy, IntPoint base) {
        set(base.x + dx, base.y + dy);
    }

    public boolean equals(Object o) {
        if (!(o instanceof IntPoint)) {
            return false;
        }
        IntPoint p = (IntPoint) o;
        return x == p.x && y == p.y;
    }

    public int hashCode() {
        return 31 * x + y;
    }

    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
