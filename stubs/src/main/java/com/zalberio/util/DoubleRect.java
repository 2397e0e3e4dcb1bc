/*
 * Stand-in for com.zalberio.util.DoubleRect of the older geometry library (not available).
 * The work is done by the project's own com.zalberio.midev.util.DoubleRect; this class adds the
 * old library's set of all four bounds.
 */
package com.zalberio.util;

public class DoubleRect extends com.zalberio.midev.util.DoubleRect {

    public DoubleRect() {
        super();
    }

    public DoubleRect(double x1, double y1, double x2, double y2) {
        super(x1, y1, x2, y2);
    }

    public DoubleRect(com.zalberio.midev.util.DoubleRect rect) {
        super(rect);
    }

    public void set(double x1, double y1, double x2, double y2) {
        xmin = Math.min(x1, x2);
        ymin = Math.min(y1, y2);
        xmax = Math.max(x1, x2);
        ymax = Math.max(y1, y2);
    }
}
