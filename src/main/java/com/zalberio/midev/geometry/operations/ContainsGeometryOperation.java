package com.zalberio.midev.geometry.operations;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.IMultiFeatureGeometry;
import com.zalberio.midev.geometry.IMultiPolygon;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.geometry.SpatialInfo;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.prep.PreparedGeometry;

/**
 * This class implements the <code>contains()</code> geometry operation.
 * 
 * Programmers should keep an instance of this class available when performing many contains() operations in sequence.
 * There is a cacheing mechanism built into each instance of this class which caches JTS PreparedGeometry instances
 * associated with each of the input geometries, if they are needed by the geometry engine.  There is no point in
 * creating this class each time an operation is performed, and doing so will discard the PreparedGeometry caches.
 * 
 * This class defines the concept of containment as that used by JTS (i.e. as defined by Geometry).  It is noted that
 * the Cognos Maps definition of <code>contains()</code> (AREA_CONTAINED_IN_POLY)  is not identical (and
 * slightly higher resolution than contains).
 * 
 * This class does not implicitly hold any references to geometries passed into the <code>contains()</code> operation, nor does it
 * hold onto any intermediate results (apart from any cached PreparedGeometry instances) beyond the scope of the operation.
 *
 */
public final class ContainsGeometryOperation 
{    
    /**
     * A wrapper class to map contains() to the underlying JTS call.
     */
    private final static class PreparedGeometryOperation implements IPreparedGeometryOperation<Boolean>
    {
        /**
         * Perform the contains operation between two geometries.
         * @param first The first geometry to test for containment.  If this is a PreparedGeometry it has been
         * transformed to the same coordinate system as second.
         * @param second The second geometry to test for containment.  This may be the same as first, if this is a
         * PreparedGeometry.
         * @param targetSpatialInfo The spatial info associated with the target geometry.  This is necessary to ensure
         * that any geometries created have the correct spatial info associated with them.
         */
        @Override
        public Boolean doOperation(PreparedGeometry first, Geometry second, SpatialInfo targetSpatialInfo)
        {
            // covers rather than contains, so a second geometry lying on first's boundary counts
            // as contained. For example, a point on a polygon edge gives true.
            return first.covers(second);
        }
        
        /**
         * Perform the contains operation between two geometries.
         * @param first The first geometry to test for containment.
         * @param second The second geometry to be tested for containment.
         * @param targetSpatialInfo The spatial info associated with the target geometry.  This is necessary to ensure
         * that any geometries created have the correct spatial info associated with them.
         */
        @Override
        public Boolean doOperation(Geometry first, Geometry second, SpatialInfo targetSpatialInfo)
        {
            return first.covers(second);
        }
    }
    
    /**
     * A cache for prepared geometries and dispatcher for the operation.  We use this object instead of directly
     * dispatching so we can get the added performance benefit when using Prepared Geometries.
     */
    private final PreparedGeometryOperationSupport<Boolean> m_preparedGeometryOperationSupport;
    
    /**
     * Construct an instance.
     */
    public ContainsGeometryOperation()
    {
        // The prepared-geometry cache lives as long as this instance, so reuse it across calls.
        PreparedGeometryOperation preparedGeometryOperation = new PreparedGeometryOperation();
        m_preparedGeometryOperationSupport = new PreparedGeometryOperationSupport<Boolean>(preparedGeometryOperation);
    }
    
    /**
     * This checks containment of one geometry with another.  A new geometry is created if the coordinate systems don't
     * match.  See the top of the class for details comparing the behaviour of this to Cognos Maps containment.
     * @param first The first geometry that the containment test will be done against.  This may be a PreparedGeometry
     * or a basic geometry.
     * @param second The second geometry that the containment test will be done against.  This may be a PreparedGeometry
     * or a basic geometry.
     * @return true if first contains second.
     */    
    public Boolean contains( final IGeometry first, final IGeometry second )
    {
        // A point in a multipolygon is tested with the multipolygon's own containment check.
        if ( first.getType() == GeometryType.MULTI_POLYGON && second.getType() == GeometryType.POINT )
        {
            // This path bypasses JTS. The point is copied into the multipolygon's coordinate
            // system only when the systems differ.
            IMultiPolygon mPolygon = (IMultiPolygon)first;
            IPoint point = (IPoint)second;
            final DirectPosition dp;
            if( point.getCoordSys().equivalent( mPolygon.getCoordSys() ) )
            {
                dp = point.getDirectPosition();
            }
            else
            {
                dp = point.getCopy( mPolygon.getCoordSys() ).getDirectPosition();
            }
            return mPolygon.contains( dp );
        }
        else if ( first.getType() == GeometryType.POINT || second.getType() == GeometryType.POINT ||
        		 first.getEnvelope().intersects( second.getEnvelope() ) )
        {
            // Reached when either argument is a point or the envelopes intersect. The envelope
            // pre-test is skipped whenever a point is involved.
            if ( first.getType() == GeometryType.MULTI_FEATURE_GEOMETRY )
            {
                IMultiFeatureGeometry mfg = (IMultiFeatureGeometry)first;
                // True if any single member holds all of second. A second that spans several
                // members gives false, and an empty collection gives false. Each member goes back
                // through the full checks above.
                for( IFeatureGeometry featureGeometry : mfg )
                {
                    if( contains( featureGeometry, second ) )
                    {
                        return true;
                    }
                }
                return false;
            }
            else
            {
                // Coordinate conversion and prepared-geometry caching are left to the support
                // object.
                return m_preparedGeometryOperationSupport.doOperation( first, second );
            }
        }
        else
        {
            // Neither argument is a point and the envelopes do not intersect, so the answer is
            // false without any conversion.
            return false;
        }
    }

}
