package com.zalberio.midev.geometry.operations;

import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.IGeometryFactory;
import com.zalberio.midev.geometry.jts.JTSGeometryConvertor;
import com.vividsolutions.jts.geom.Geometry;

/**
 * This is a convex hull aggregator, suitable for use with the StreamingGeometryOperations class.  It aggregates an
 * input set into a result which is the convex hull of the result.
 *
 */
public class ConvexHull implements IAggregatedOperation
{
    private final IGeometryFactory m_geometryFactory;
    
    /**
     * Union of all non-empty inputs so far, or null until the first arrives.
     */
    private Geometry m_geom = null;
    
    /**
     * Constructs an instance.  All inputs to the aggregator will be converted to the specified coordinate system.
     * @param geometryFactory The geometry factory associated with the final geometry.  This also provides the coordinate system
     * associated with the final geometry.
     */
    public ConvexHull( IGeometryFactory geometryFactory )
    {
        m_geometryFactory = geometryFactory;
    }

    @Override
    public void add( IGeometry geom )
    {
        // Empty inputs are skipped and do not affect the hull.
        if( !geom.isEmpty() )
        {
            if( m_geom == null )
            {
                m_geom = JTSGeometryConvertor.convert( geom.getCopy( m_geometryFactory.getCoordSys() ) );
            }
            else
            {
                // Unioning first and taking the hull once at the end gives the hull of all inputs.
                // Later inputs are copied into the factory's coordinate system before the union.
                m_geom = JTSGeometryConvertor.prepareGeometryForOperations( m_geom.union( JTSGeometryConvertor.convert( geom.getCopy( m_geometryFactory.getCoordSys() ) ) ) );
            }
        }
    }

    @Override
    public void addMultiple( Iterable<? extends IGeometry> geoms )
    {
        for( final IGeometry geom : geoms )
        {
            add( geom );
        }
    }
    

    /**
     * {@inheritDoc}
     * 
     * @return The result of the aggregation.  The coordinate system of this geometry will be the same as that specified in
     * the constructor.
     */
    @Override
    public IFeatureGeometry result() throws UnsupportedOperationException
    {
        if( m_geom == null )
        {
            // No non-empty input was added, so an empty collection is returned.
            return m_geometryFactory.newMultiFeatureGeometry();
        }
        else
        {
            // The hull is computed only here, once, rather than on each add.
            return JTSGeometryConvertor.convert( m_geom.convexHull(), m_geometryFactory );
        }
    }    

}
