/*
 * Stand-in for com.zalberio.coordsys.AffineTransform of the older geometry library (not
 * available). Backed by the project's own com.zalberio.midev.geometry.AffineTransform:
 * x' = c0*x + c1*y + c2, y' = c3*x + c4*y + c5 (row-first coefficients).
 */
package com.zalberio.coordsys;

public class AffineTransform {

    private final com.zalberio.midev.geometry.AffineTransform m_transform;

    private com.zalberio.midev.geometry.AffineTransform m_inverse;

    /** The identity. */
    public AffineTransform() {
        m_transform = com.zalberio.midev.geometry.AffineTransform.IDENTITY;
    }

    /**
     * Scale and offset only: x' = scaleX*x + offsetX, y' = scaleY*y + offsetY.
     */
    public AffineTransform(double scaleX, double offsetX, double scaleY, double offsetY) {
        m_transform = com.zalberio.midev.geometry.AffineTransform.getRowFirstInstance(scaleX, offsetX, scaleY, offsetY);
    }

    /**
     * @param coefficients the six row-first coefficients
     */
    public AffineTransform(double[] coefficients) {
        m_transform = com.zalberio.midev.geometry.AffineTransform.getRowFirstInstance(coefficients[0], coefficients[1],
            coefficients[2], coefficients[3], coefficients[4], coefficients[5]);
    }

    /**
     * The composition that applies first, then second.
     */
    public AffineTransform(AffineTransform first, AffineTransform second) {
        m_transform = com.zalberio.midev.geometry.AffineTransform.getInstance(first.m_transform, second.m_transform);
    }

    com.zalberio.midev.geometry.AffineTransform getMidevTransform() {
        return m_transform;
    }

    /**
     * Writes the six row-first coefficients into coefficients.
     */
    public void getCoefficients(double[] coefficients) {
        m_transform.getRowFirstCoefficients(coefficients);
    }

    /**
     * Transforms count x,y pairs of src, from srcOffset, into dest from destOffset; src and dest
     * may be the same array.
     */
    public void forward(double[] src, int srcOffset, double[] dest, int destOffset, int count) {
        apply(m_transform, src, srcOffset, dest, destOffset, count);
    }

    /**
     * As forward, with the inverse transform.
     */
    public void safeInverse(double[] src, int srcOffset, double[] dest, int destOffset, int count) {
        if (m_inverse == null) {
            m_inverse = m_transform.createInverse();
        }
        apply(m_inverse, src, srcOffset, dest, destOffset, count);
    }

    private static void apply(com.zalberio.midev.geometry.AffineTransform transform, double[] src, int srcOffset,
                              double[] dest, int destOffset, int count) {
        double[] c = new double[6];
        transform.getRowFirstCoefficients(c);
        for (int i = 0; i < count; i++) {
            double x = src[srcOffset + 2 * i];
            double y = src[srcOffset + 2 * i + 1];
            dest[destOffset + 2 * i] = c[0] * x + c[1] * y + c[2];
            dest[destOffset + 2 * i + 1] = c[3] * x + c[4] * y + c[5];
        }
    }
}
