package com.zalberio.midev.util;

/**
 * Utility functions for performing math-related operations
 *
 */
public final class MathUtil
{

    private static final double TWO_PI = 2.0 * Math.PI;

    /**
     * Private constructor - this is a utility/helper class
     */
    private MathUtil()
    {
        // Not instantiable
    }

    /**
     * Restrict a d to a minimum and maximum value.
     */
    public static double clip(double d, double min, double max)
    {
        if (d < min)
        {
            // NaN fails both comparisons and is returned unchanged.
            return min;
        }
        if (d > max)
        {
            return max;
        }
        return d;
    }

    /**
     * Round to nearest value (or fraction), the new value will be a multiple of the rounding factor
     *
     * @param value the value is applied to the rounding factor
     * @param roundTo the rounding factor
     * @return the adjusted value
     */
    public static double round(double value, double roundTo)
    {
        if (roundTo != 0)
        {
            // Adding half the factor and then flooring rounds ties upward. round(7, 5) gives 5,
            // round(7.5, 5) gives 10, and round(-2.5, 5) gives 0. A factor of 0 leaves the value
            // unchanged.
            value += roundTo / 2;
            value = Math.floor(value / roundTo) * roundTo;
        }
        return value;
    }

    /**
     * Returns the angle, in radians, of the vector (a,b).
     * 
     * Unlike ATAN2() this returns values from 0 ... 2 PI.
     * 
     * @param a the coordinate value along the x-axis
     * @param b the coordinate value along the y-axis
     * @return The angle, in radian measure, of the vector defined by the point(a,b)
     */
    public static double atan4(double a, double b)
    {
        // atan2 takes y first. Its result lies in (-PI, PI], and negative results are shifted by 2
        // PI, so -PI/2 becomes 3 PI/2 and the range is [0, 2 PI).
        double arctan = Math.atan2(b, a);

        if (arctan < 0)
        {
            arctan += TWO_PI;
        }
        return arctan;
    }

    /**
     * Computes the angle from (x1,y1) to (x2,y2).
     * 
     * @param x1 The x-coordinate of the point #1
     * @param y1 The y-coordinate of the point #1
     * @param x2 The x-coordinate of the point #2
     * @param y2 The y-coordinate of the point #2
     * @return the angle rotating CCW (trigonometric orientation)
     */
    public static double computeAngle(final double x1, final double y1, final double x2, final double y2)
    {
        double angle;

        // Exact equality catches vertical and horizontal segments before the division below could
        // divide by zero. Identical points take this branch and give -PI/2.
        if (x1 == x2)
        {
            // If the two points have the same x coordinate
            // the angle is either 90 or -90
            if (y2 > y1)
            {
                angle = Math.PI / 2;
            }
            else
            {
                angle = -Math.PI / 2;
            }
        }
        else if (y1 == y2)
        {
            // If the two points have the same y coordinate
            // the angle is either 0 or PI
            if (x2 > x1)
            {
                angle = 0;
            }
            else
            {
                angle = Math.PI;
            }
        }
        else
        {
            // Compute the angle values between
            // -PI/2 and +PI/2
            angle = Math.atan((y2 - y1) / (x2 - x1));
            // If the point #2 lies left of point #1 the angle is in the
            // second or third quadrant, so add +PI
            if (x2 < x1)
            {
                // From (0,0) to (-1,-1): atan(1) = PI/4, plus PI gives 5 PI/4.
                angle = angle + Math.PI;
            }
        }

        // returns values between -PI/2 and 3*PI/2
        return angle;
    }

    /**
     * Computes the difference between two angles using degrees
     * 
     * @param firstAngleInDegrees first angle in degrees
     * @param secondAngleInDegrees second angle in degrees
     * @return secondAngleInDegrees-firstAngleInDegrees in the range -180..180 degrees
     */
    public static double angleDifference(double firstAngleInDegrees, double secondAngleInDegrees)
    {
        // The loops work for differences of any size. First 350 and second 10 give -340, which
        // becomes 20. A difference of exactly 180 or -180 is kept as it is.
        double angle = secondAngleInDegrees - firstAngleInDegrees;
        while (angle < -180)
        {
            angle += 360;
        }
        while (angle > 180)
        {
            angle -= 360;
        }
        return angle;
    }
}
