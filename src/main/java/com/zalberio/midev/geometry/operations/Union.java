/*
 * Collects geometries, converted to JTS in the factory's coordinate system, and unions them when
 * result is called. While every added geometry, including each member of a multipolygon, is a
 * Polygon or MultiPolygon, all are gathered into one collection and buffered by zero. Otherwise
 * they are unioned one at a time. An empty union, or no additions at all, yields an empty
 * multi-feature geometry from the factory.
 */
package com.zalberio.midev.geometry.operations;

import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.IGeometryFactory;
import com.zalberio.midev.geometry.jts.JTSGeometryConvertor;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryCollection;
import com.vividsolutions.jts.geom.GeometryFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Computes the union of multiple geometries.
 *
 */
public class Union implements IAggregatedOperation {

    private static final List<String> JTS_POLYGON_TYPES =
            Arrays.asList("Polygon", "MultiPolygon");

    private final IGeometryFactory m_miGeometryFactory;
    private List<Geometry> m_jtsGeometries = null;
    /**
     * Starts true and can only turn false, once a geometry that is not polygonal is added.
     */
    private boolean m_bUseOptimizedUnionStrategy = true;

    public Union(IGeometryFactory geometryFactory) {
        m_miGeometryFactory = geometryFactory;
    }

    @Override
    public void add(IGeometry miGeometry) {
        if (m_jtsGeometries == null) {
            m_jtsGeometries = new ArrayList<Geometry>();
        }
        Geometry jtsGeom = null;
        // Geometries already in the factory's coordinate system skip the copy.
        if (miGeometry.getCoordSys().equivalent(m_miGeometryFactory.getCoordSys())) {
            jtsGeom = JTSGeometryConvertor.convert(miGeometry);
        }
        else {
            jtsGeom = JTSGeometryConvertor.convert(miGeometry.getCopy(m_miGeometryFactory.getCoordSys()));
        }
        checkCanUseOptimizedUnionStrategy(jtsGeom);
        m_jtsGeometries.add(jtsGeom);
    }

    @Override
    public void addMultiple(Iterable<? extends IGeometry> miGeometries) {
        for (IGeometry miGeometry : miGeometries) {
            add(miGeometry);
        }
    }

    @Override
    public IFeatureGeometry result() throws UnsupportedOperationException {
        if (m_jtsGeometries != null) {
            Geometry jtsUnionGeometry = null;

            // Zero-distance buffering of a polygon-only collection dissolves overlaps and merges
            // all members in a single pass.
            if (m_bUseOptimizedUnionStrategy) {
                Geometry[] jtsGeomArray = m_jtsGeometries.toArray(new Geometry[0]);
                GeometryCollection jtsGeomCollection = new GeometryFactory().createGeometryCollection(jtsGeomArray);
                jtsUnionGeometry = jtsGeomCollection.buffer(0);
            }
            else {
                for (final Geometry jtsGeom : m_jtsGeometries) {
                    // Each later geometry is unioned into the running result; for example, polygon
                    // A, line L and polygon B give (A union L) union B.
                    if (jtsUnionGeometry != null) {

                            jtsUnionGeometry = JTSGeometryConvertor.prepareGeometryForOperations(jtsUnionGeometry.union
                                    (jtsGeom));
                    }
                    else {
                        // need to call union() for incoming first geometry only which is in the case of multi-polygons.
                        if (jtsGeom instanceof GeometryCollection) {
                            jtsUnionGeometry = JTSGeometryConvertor.prepareGeometryForOperations(jtsGeom.union());
                        }
                        else {
                            jtsUnionGeometry = jtsGeom;
                        }
                    }
                }
            }

            // An empty union falls through to the empty multi-feature geometry below rather than
            // being converted.
            if (!jtsUnionGeometry.isEmpty()) {
                return JTSGeometryConvertor.convert(jtsUnionGeometry, m_miGeometryFactory);
            }
        }
        return m_miGeometryFactory.newMultiFeatureGeometry();
    }

    private void checkCanUseOptimizedUnionStrategy(Geometry jtsGeom) {
        if (m_bUseOptimizedUnionStrategy) {

            // Checks type names, so a GeometryCollection is rejected at once, while a MultiPolygon
            // passes here and its member polygons are then checked one by one.
            if (!JTS_POLYGON_TYPES.contains(jtsGeom.getGeometryType())) {
                m_bUseOptimizedUnionStrategy = false;
            }
            else if (jtsGeom instanceof GeometryCollection) {
                GeometryCollection jtsGeomCollection = (GeometryCollection) jtsGeom;
                for (int i=0; i<jtsGeomCollection.getNumGeometries(); i++) {
                    checkCanUseOptimizedUnionStrategy(jtsGeomCollection.getGeometryN(i));
                }
            }
        }
    }
}
