/*
 * Holds a segment's two original points and the transformed copies that the distance code uses. In
 * 2D the transformed fields are the same objects as the originals; in 3D they come from
 * Ops.to3DFromLL, together with their cross product. Each initialization recomputes the bounding
 * rectangle, which the 3D path then passes to Ops.extendMerByGreatCircle. set keeps the existing
 * objects and picks the path by that aliasing.
 */
package com.zalberio.midev.geometry.operations.distance;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.util.DoubleRect;

/**
 * Class to represent vector between two points.  Can have 2 or 3 components, so this is
 * the ususal way in SpatialOps of treating points like vectors.
 */
final class Edge {

    protected DirectPosition m_transA;
    protected DirectPosition m_transB;
    protected DirectPosition m_origA;
    protected DirectPosition m_origB;
    protected DoubleRect m_mer;
    // kept to be reused on reinitialization
    protected DirectPosition m_cross;

    /**
     * A dim of 2 selects the planar form; any other value selects the 3D form.
     */
    protected Edge(final int dim,
            final double xa, final double ya, final double xb, final double yb) {

        if(dim==2){
            m_origA = new DirectPosition(xa,ya);
            m_origB = new DirectPosition(xb,yb);
            initialize2D();
        }else{
            m_origA = new DirectPosition(xa,ya);
            m_origB = new DirectPosition(xb,yb);
            initialize3D();
        }
    }

    protected Edge(final int dim){
        if(dim==2){
            m_origA = new DirectPosition(0,0);
            m_origB = new DirectPosition(0,0);
            initialize2D();
        }else{
            m_origA  = new DirectPosition(0,0);
            m_origB  = new DirectPosition(0,0);
            initialize3D();
        }
    }
    protected void set(final double xa, final double ya, final double xb, final double yb){
        m_origA.setXY(xa,ya);
        m_origB.setXY(xb,yb);
        // a 2D edge shares its original and transformed points
        if(m_transA==m_origA){
            // Reinitializing still refreshes the bounding rectangle for the new coordinates.
            initialize2D();
        }else{
            initialize3D();
        }
    }
    protected DoubleRect getMer(){
        return m_mer;
    }
    protected void initialize3D(){
        // The current transformed points and cross product go back to Ops, and whatever it returns
        // is stored; on the first call from a constructor these fields are null.
        m_transA    = Ops.to3DFromLL(m_origA,m_transA);
        m_transB    = Ops.to3DFromLL(m_origB,m_transB);
        m_cross     = Ops.crossProduct(m_transA,m_transB,m_cross);
        computeStandardMer();
        Ops.extendMerByGreatCircle(m_mer, m_transA, m_transB, m_cross);
    }
    protected void initialize2D(){
        m_transA    = m_origA;
        m_transB    = m_origB;
        computeStandardMer();
    }
    private void computeStandardMer() {
        // The rectangle is allocated once and overwritten on later calls, so getMer returns the
        // same object each time, and a caller holding it sees later updates.
        if(m_mer==null){
            m_mer = new DoubleRect();
            m_mer.initBounds();
        }
        m_mer.setMinX(Math.min(m_transA.getX(),m_transB.getX()));
        m_mer.setMinY(Math.min(m_transA.getY(),m_transB.getY()));
        m_mer.setMaxX(Math.max(m_transA.getX(),m_transB.getX()));
        m_mer.setMaxY(Math.max(m_transA.getY(),m_transB.getY()));
    }
}
