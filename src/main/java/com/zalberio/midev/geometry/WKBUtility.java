package com.zalberio.midev.geometry;

import com.zalberio.midev.geometry.impl.GeometryFactory;
import com.zalberio.midev.geometry.jts.JTSGeometryConvertor;
import com.zalberio.midev.util.PublicAPI;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKBReader;

/**
 *  A utility class for creating geometries from Well Known Binary representations.  It sits on top of JTS to
 *  provide this functionality, but the resulting geometries are compatible with the objects in this
 *  system.
 * <p> The WKBUtility
 * should be reused for multiple WKB translations if possible.
 */
@PublicAPI
public final class WKBUtility {
    private final GeometryFactory m_geometryFactory;

    /**
     * @param spatialInfo the SpatialInfo object which holds the coordsys, zunit and other info required to create the
     * geometries
     */
    public WKBUtility(SpatialInfo spatialInfo) {
        // Each utility builds one factory bound to one SpatialInfo, which is why reusing a utility
        // across reads is cheaper than making a new one.
        m_geometryFactory = new GeometryFactory(spatialInfo);
    }

    /**
     * Creates a IFeatureGeometry from a byte array passed into it.
     * @param wkb the byte array containing WKB data
     * @return a IFeatureGeometry of the type read.
     * @throws RuntimeException if the byte array is invalid
     */
    public IFeatureGeometry fromWKB(byte[] wkb) {
        // A fresh reader is made on every call, so no reader state is carried from one call to the
        // next.
        final WKBReader wkbReader = new WKBReader();
        Geometry jtsGeometry;
        try {
            jtsGeometry = wkbReader.read(wkb);
        } catch (ParseException e) {
            // The checked ParseException becomes an unchecked exception, and only its message is
            // carried over.
            throw new RuntimeException("Unable to read WKB: " + e.getMessage());
        }
        return JTSGeometryConvertor.convert(jtsGeometry, m_geometryFactory);
    }
}
