package com.zalberio.midev.geometry.operations;

import com.zalberio.midev.com.vividsolutions.jts.operation.buffer.BufferBuilder;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.IGeometryFactory;
import com.zalberio.midev.geometry.impl.MultiFeatureGeometry;
import com.zalberio.midev.geometry.jts.JTSGeometryConvertor;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Offset;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.DoubleRect;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.operation.buffer.BufferParameters;

/**
 * This is a buffering aggregator, suitable for use with the StreamingGeometryOperations class.  It aggregates an input
 * set into a result which is the buffer of the combined inputs.
 *
 */
public class Buffer implements IAggregatedOperation
{
    /**
     * Rule: every input is converted to this factory's coordinate system before it touches
     * m_bounds or m_geom, so both stay in one system.
     */
    private final IGeometryFactory m_geometryFactory;
    private final Offset m_bufferDistance;
    private final int m_resolution;
    private final ComputationType m_computationType;
    /**
     * Grows to cover the envelope corners of every non-empty input. result() only uses it to pick
     * the point where the buffer distance is measured.
     */
    private final DoubleRect m_bounds = new DoubleRect();

    /**
     * Stays null until the first non-empty input arrives. result() uses null to mean "nothing was
     * added".
     */
    private Geometry m_geom = null;

    /**
     * Constructs an instance.  All inputs to the aggregator will be converted to the specified coordinate system.
     * @param geometryFactory The geometry factory associated with these results.  This also provides the coordinate
     * system which all inputs will be converted to.
     * @param bufferDistance The buffer distance to apply to the input points.
     * @param resolution The number of points to use for each arc.
     * @param computationType The way in which computations should be performed.
     */
    public Buffer( IGeometryFactory geometryFactory,
                   Offset bufferDistance,
                   int resolution,
                   ComputationType computationType )
    {
        ArgumentValidator.assertNotNullReference( "bufferDistance", bufferDistance );
        ArgumentValidator.assertNotNullReference( "computationType", computationType );
        m_geometryFactory = geometryFactory;
        m_bufferDistance = bufferDistance;
        m_resolution = resolution;
        m_computationType = computationType;
        // result() treats a negative width or height of these bounds as "no bounds merged".
        m_bounds.initBounds();
    }

    @Override
    public void add( final IGeometry geom )
    {
        // Empty geometries are skipped entirely, so they affect neither the bounds nor the union.
        if( !geom.isEmpty() )
        {
            IGeometry iterGeom = geom;
            Envelope bounds = iterGeom.getEnvelope();
            // A copy is made only when the systems differ. The envelope is then re-read so the
            // merged corners are in the factory's system.
            if( !bounds.getSpatialInfo().getCoordSys().equivalent( m_geometryFactory.getCoordSys() ) )
            {
                iterGeom = iterGeom.getCopy( m_geometryFactory.getCoordSys() );
                bounds = iterGeom.getEnvelope();
            }
            m_bounds.merge( bounds.getLLX(), bounds.getLLY() );
            m_bounds.merge( bounds.getURX(), bounds.getLLY() );
            m_bounds.merge( bounds.getLLX(), bounds.getURY() );
            m_bounds.merge( bounds.getURX(), bounds.getURY() );
            // The first geometry is taken without a union; each later one is unioned into the
            // running result.
            if( m_geom == null )
            {
                m_geom = JTSGeometryConvertor.convert( iterGeom );
            }
            else
            {
                m_geom = JTSGeometryConvertor.prepareGeometryForOperations( m_geom.union( JTSGeometryConvertor.convert( iterGeom ) ) );
            }
        }
    }

    @Override
    public void addMultiple( final Iterable<? extends IGeometry> geoms )
    {
        for( final IGeometry geom : geoms )
        {
            add( geom );
        }
    }

    /**
     * {@inheritDoc}
     *
     * @return The result of the aggregation.
     */
    @Override
    public IFeatureGeometry result() throws UnsupportedOperationException
    {
        // No non-empty input was added, so an empty collection with the factory's spatial info is
        // returned.
        if( m_geom == null )
        {
            return new MultiFeatureGeometry( m_geometryFactory.getSpatialInfo() );
        }
        final DirectPosition center;
        // Fallback centre used when the bounds were never merged.
        if( m_bounds.getMaxX() - m_bounds.getMinX() < 0.0 || m_bounds.getMaxY() - m_bounds.getMinY() < 0.0 )
        {
            center = new DirectPosition( 0.0, 0.0 );
        }
        else
        {
            center = m_bounds.center();
        }
        // Zero or negative distances give -1. With zero the magnitudes below are 0, so the sign
        // has no effect.
        final int sign = m_bufferDistance.getValue() > 0.0 ? 1 : -1;
        final DirectPosition dpX = new DirectPosition( center );
        final DirectPosition dpY = new DirectPosition( center );
        // The distance is an Offset in its own unit. It is converted to coordinate units by moving
        // a copy of the centre, measured with the computation type; the two calls differ only in
        // the axis flag, one filling dpX and one dpY.
        GeometryOperationsUtilities.adjustPointsUsingDistance( center, dpX, m_geometryFactory.getCoordSys(), m_bufferDistance, false, true, m_computationType );
        GeometryOperationsUtilities.adjustPointsUsingDistance( center, dpY, m_geometryFactory.getCoordSys(), m_bufferDistance, false, false, m_computationType );
        // Only the magnitude of the move is kept and the sign is reapplied. X and Y distances can
        // differ because the conversion depends on axis and location.
        final double bufferDistanceX = sign * Math.abs( center.getX() - dpX.getX() );
        final double bufferDistanceY = sign * Math.abs( center.getY() - dpY.getY() );
        final BufferParameters params = new BufferParameters();
        // Points per arc become segments per quarter circle, rounded up. For example, resolution
        // 10 gives (10 + 3) / 4 = 3.
        params.setQuadrantSegments( ( m_resolution + 3 ) / 4 );
        // The union of all inputs is buffered once, with separate X and Y distances.
        return JTSGeometryConvertor.convert( new BufferBuilder( params ).buffer( m_geom, bufferDistanceX, bufferDistanceY ), m_geometryFactory );
    }
}
