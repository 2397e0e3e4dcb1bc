/*
 * Folds geometries into a running JTS intersection: the first non-null geometry added becomes the
 * starting shape and fixes the coordinate system, and each later one is copied into that system
 * and intersected with the running result. Once an invalid operand is met, the running result is
 * cleared and further additions are ignored, so result then returns null.
 */
package com.zalberio.midev.geometry.operations;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.IGeometryFactory;
import com.zalberio.midev.geometry.jts.JTSGeometryConvertor;
import com.zalberio.midev.util.ArgumentValidator;
import com.vividsolutions.jts.geom.Geometry;

/**
 * Computes the intersection of multiple geometries. 
 */
public final class Intersection implements IAggregatedOperation {

    private final IGeometryFactory m_geometryFactory;
    private Geometry m_jtsGeometry;
    private CoordSys m_coordSys;
    /**
     * Set when an invalid operand was met and never cleared, so every later add for this instance
     * does nothing.
     */
    private boolean m_dropped;

    public Intersection(IGeometryFactory geometryFactory) {
        ArgumentValidator.assertNotNullReference("geometryFactory", geometryFactory);
        m_geometryFactory = geometryFactory;
    }

    @Override
    public void add(IGeometry geom) {
        if (geom == null || m_dropped) {
            return;
        }
        
        if (m_jtsGeometry == null) {
            m_jtsGeometry = JTSGeometryConvertor.convert(geom);
            m_coordSys = geom.getCoordSys();
        }
        else {
            // Copying into the first geometry's coordinate system gives JTS two operands that
            // share one system.
            final Geometry intersectionGeom = JTSGeometryConvertor.convert(geom.getCopy(m_coordSys));
            if (m_jtsGeometry.isValid() && intersectionGeom.isValid()) {
                m_jtsGeometry = JTSGeometryConvertor.prepareGeometryForOperations(m_jtsGeometry.intersection(intersectionGeom));
            }
            else {
                m_jtsGeometry = null;
                m_dropped = true;
            }
        }
    }

    @Override
    public void addMultiple(Iterable<? extends IGeometry> geoms) {
        for (IGeometry geometry : geoms) {
            add(geometry);
        }
    }

    @Override
    public IFeatureGeometry result() throws UnsupportedOperationException {
        return (m_jtsGeometry == null) ? null : JTSGeometryConvertor.convert(m_jtsGeometry, m_geometryFactory);
    }
    
}
