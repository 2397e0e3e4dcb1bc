package com.zalberio.midev.geometry.operations;

import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.IGeometryFactory;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.GeometryFactory;
import com.zalberio.midev.geometry.jts.JTSGeometryConvertor;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.prep.PreparedGeometry;

/**
 * Computes first minus second, so argument order matters. Keep one instance for repeated calls so
 * prepared geometries stay cached.
 */
public final class DifferenceGeometryOperation 
{
    /**
     * A wrapper class to map to the underlying JTS call.
     */
    private final static class PreparedDifferenceGeometryOperation implements IPreparedGeometryOperation<IFeatureGeometry >
    {
        /**
         * Perform the difference operation between two geometries.
         * @param first The first geometry to subtract second from.  If this is a PreparedGeometry it has been
         * transformed to the same coordinate system as second.
         * @param second The geometry to be removed from first.  This may be the same as first, if this is a
         * PreparedGeometry.
         * @param targetSpatialInfo The spatial info associated with the target geometry.  This is necessary to ensure
         * that any geometries created have the correct spatial info associated with them.
         */
        @Override
        public IFeatureGeometry doOperation(PreparedGeometry first, Geometry second, SpatialInfo targetSpatialInfo)
        {
            // PreparedGeometry offers only predicates, so the difference runs on its plain
            // geometry. A factory is built from targetSpatialInfo on every call so the result
            // carries the target's spatial info.
            return JTSGeometryConvertor.convert( first.getGeometry().difference( second ), (IGeometryFactory) new GeometryFactory( targetSpatialInfo ) );
        }
        
        /**
         * Perform the difference operation between two geometries.
         * @param first The first geometry to subtract second from.
         * @param second The geometry to be removed from first.
         * @param targetSpatialInfo The spatial info associated with the target geometry.  This is necessary to ensure
         * that any geometries created have the correct spatial info associated with them.
         */
        @Override
        public IFeatureGeometry doOperation(Geometry first, Geometry second, SpatialInfo targetSpatialInfo)
        {
            // A new factory is built per call so the result carries targetSpatialInfo.
            return JTSGeometryConvertor.convert( first.difference( second ), (IGeometryFactory) new GeometryFactory( targetSpatialInfo ) );
        }
    }
    
    /**
     * A cache for prepared geometries and dispatcher for the operation.  We use this object instead of directly
     * dispatching so we can get the added performance benefit when using Prepared Geometries.
     */
    private final PreparedGeometryOperationSupport<IFeatureGeometry > m_preparedGeometryOperationSupport;
    
    public DifferenceGeometryOperation()
    {
        // The prepared-geometry cache is tied to this instance's lifetime.
        m_preparedGeometryOperationSupport = new PreparedGeometryOperationSupport<IFeatureGeometry >( new PreparedDifferenceGeometryOperation() );
    }
    
    /**
     * This subtracts second from first.
     * @param first The first geometry to remove the second from.  This may be a PreparedGeometry or a basic geometry
     * geometry.
     * @param second The second geometry to remove from the first.  This may be a PreparedGeometry or a basic geometry
     * geometry.
     * @return The result of the difference operation.
     */
    public IFeatureGeometry difference( IGeometry first, IGeometry second )
    {
        // The result is first with second removed. Swapping the arguments gives a different
        // geometry.
        return m_preparedGeometryOperationSupport.doOperation( first, second );
    }

}
