/*
 * Stand-in for com.zalberio.util.DoublePoint of the older geometry library (not available).
 * A mutable point of two doubles; the project's own successor is
 * com.zalberio.midev.geometry.DirectPosition.
 */
package com.zalberio.util;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class DoublePoint {

    public double x;

    public double y;

    public DoublePoint() {
    }

    public DoublePoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * @param coordinates x and y, in that order
     */
    public DoublePoint(double[] coordinates) {
        this(coordinates[0], coordinates[1]);
    }

    public DoublePoint(DoublePoint p) {
        this(p.x, p.y);
    }

    /**
     * Reads x and y as two doubles, as write writes them.
     */
    public void read(DataInput input) throws IOException {
        x = input.readDouble();
        y = input.readDouble();
    }

    public void write(DataOutput output) throws IOException {
        output.writeDouble(x);
        output.writeDouble(y);
    }

    public boolean equals(Object o) {
        if (!(o instanceof DoublePoint)) {
            return false;
        }
        DoublePoint p = (DoublePoint) o;
        return Double.compare(x, p.x) == 0 && Double.compare(y, p.y) == 0;
    }

    public int hashCode() {
        long bits = Double.doubleToLongBits(x) * 31 + Double.doubleToLongBits(y);
        return (int) (bits ^ (bits >>> 32));
    }

    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
