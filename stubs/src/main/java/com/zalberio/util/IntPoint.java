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
