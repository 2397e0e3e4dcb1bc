package com.zalberio.midev.geometry.operations;

import com.zalberio.midev.geometry.DirectPosition;

/**
 * Class to determine whether a line (defined by two coordinates on the
 * world) crosses a point specific within the tolerance of the current
 * user transformation.
 */
public final class PointOnLine {

    private final double m_xq;
    private final double m_yq;
    private final double m_tolerance;
    private final double m_toleranceSquared;
    /**
     * m_x0/m_y0 hold the current segment start. Each call tests the segment from here to endPt and
     * then advances to endPt, so successive calls walk a polyline.
     */
    private double m_x0;
    private double m_y0;
    private boolean m_bFirstTime;

    /**
     * Set up the constants for the line segment.
     */
    public PointOnLine(final DirectPosition startPt, final DirectPosition qp, double tolerance) {
        m_x0 = startPt.getX();
        m_y0 = startPt.getY();
        m_xq = qp.getX();
        m_yq = qp.getY();
        m_tolerance = tolerance;
        m_toleranceSquared = Math.pow(tolerance, 2);
        m_bFirstTime = true;
    }

    public boolean pointOnLine(final DirectPosition endPt) {

        boolean bYok;
        boolean bXok;
        double deltax;
        double deltay;
        double distsq; /* planar distance squared */

        double x1 = endPt.getX();
        double y1 = endPt.getY();

        try {

            /* check for same point accuracy */
            if (m_bFirstTime &&
                (Math.pow(m_x0 - m_xq, 2) + Math.pow(m_y0 - m_yq, 2) <= m_toleranceSquared)) {
                return true;
            }
            m_bFirstTime = false;
            

            /* check Y extent overlap */
            if (m_y0 <= y1) {
                bYok = (m_y0 <= m_yq) && (m_yq <= y1);
            } else { /* y1 < m_y0 */
                bYok = (y1 <= m_yq) && (m_yq <= m_y0);
            }

            if (bYok) {
                /* Find the intersection of line with horizontal */
                /* line passing through Qp and check distance */
                final double xi = m_x0 + (x1 - m_x0) * (m_yq - m_y0) / (y1 - m_y0);
                final double xDist = Math.abs(xi - m_xq); /* horizontal dist */
                if (xDist <= m_tolerance) {
                    return true;
                }
            }

            /* check X extent overlap */
            if (m_x0 <= x1) {
                bXok = (m_x0 <= m_xq) && (m_xq <= x1);
            } else { /* x1 < m_x0 */
                bXok = (x1 <= m_xq) && (m_xq <= m_x0);
            }

            if (bXok) {
                /* Find the intersection of line with vertical */
                /* line passing through Qp and check distance */
                final double yi = m_y0 + (y1 - m_y0) * (m_xq - m_x0) / (x1 - m_x0);
                final double yDist = Math.abs(yi - m_yq); /* vertical dist */
                if (yDist <= m_tolerance) {
                    return true;
                }
            }

            /* if extents overlap, and do not cross then no */
            if (bYok && bXok) {
                return false;
            }

            /* default is  simple planar distance
            */
            deltax = x1 - m_xq;
            deltay = y1 - m_yq;
            distsq = Math.pow(deltax, 2) + Math.pow(deltay, 2);
            if (distsq <= m_toleranceSquared) {
                return true;
            }
            return false;
        } finally {
            // This runs on every return path, so the start always advances.
            m_x0 = x1;
            m_y0 = y1;
        }
    } /* pointOnLine */
}
