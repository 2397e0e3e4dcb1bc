package com.zalberio.midev.geometry.operations;

import com.zalberio.midev.coordsys.GeographicCoordSys;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryRuntimeException;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.GeometryUnsupportedOperationRuntimeException;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.ICurve;
import com.zalberio.midev.geometry.ICurveSegment;
import com.zalberio.midev.geometry.IDirectPositionList;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.IGeometryFactory;
import com.zalberio.midev.geometry.ILegacyArc;
import com.zalberio.midev.geometry.ILegacyEllipse;
import com.zalberio.midev.geometry.ILegacyRoundedRectangle;
import com.zalberio.midev.geometry.IMultiCurve;
import com.zalberio.midev.geometry.IMultiFeatureGeometry;
import com.zalberio.midev.geometry.IMultiPolygon;
import com.zalberio.midev.geometry.IPolygon;
import com.zalberio.midev.geometry.IRing;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.DirectPositionArray;
import com.zalberio.midev.geometry.impl.GeometryFactory;
import com.zalberio.midev.geometry.impl.MultiCurve;
import com.zalberio.midev.geometry.impl.MultiFeatureGeometry;
import com.zalberio.midev.geometry.jts.JTSGeometryConvertor;
import com.zalberio.midev.geometry.operations.distance.DistanceResult;
import com.zalberio.midev.geometry.operations.distance.Ops;
import com.zalberio.midev.unit.Area;
import com.zalberio.midev.unit.AreaUnit;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.unit.Offset;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.TopologyException;
import com.vividsolutions.jts.operation.predicate.RectangleIntersects;
import com.vividsolutions.jts.operation.valid.IsValidOp;
import com.vividsolutions.jts.operation.valid.TopologyValidationError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * This class implements the {@link IGeometryOperations} interface.
 */
public final class GeometryOperations implements IGeometryOperations {

    /**
     * Resolution used by the two-argument buffer.
     */
    public static final int DEFAULT_BUFFER_RESOLUTION = 12;

    /**
     * Each predicate is wrapped so multi-feature geometries are compared component by component
     * after an envelope pretest.
     */
    private MultiFeatureComparator m_overlapsComparator = new MultiFeatureComparator( new OverlapsComparator() );
    private MultiFeatureComparator m_intersectsComparator = new MultiFeatureComparator( new IntersectsComparator() );
    private MultiFeatureComparator m_crossesComparator = new MultiFeatureComparator( new CrossesComparator() );
    private MultiFeatureComparator m_touchesComparator = new MultiFeatureComparator( new TouchesComparator() );
    private final ContainsGeometryOperation m_containsGeometryOperation = new ContainsGeometryOperation();
    private final DifferenceGeometryOperation m_differenceGeometryOperation = new DifferenceGeometryOperation();

    interface IGeometryComparator {
        boolean compares( IGeometry first, IGeometry second );
    }



    /**
     * Answers true when any pair of components satisfies the wrapped predicate, recursing into
     * multi-feature geometries on either side. A multi-feature geometry with no components
     * therefore yields false.
     */
    class MultiFeatureComparator {

        private IGeometryComparator m_comparator;


        MultiFeatureComparator( IGeometryComparator comparator ) {
           m_comparator = comparator;
         }


        boolean compare( IGeometry first, IGeometry second ) {
            // The envelope test runs at every level of the recursion. A component whose envelope
            // misses the other geometry is rejected before any JTS conversion.
            if ( !envelopesIntersect( first, second ) ){
                return false;
            }
            if ( first.getType() == GeometryType.MULTI_FEATURE_GEOMETRY ){
                IMultiFeatureGeometry mfg1 = (IMultiFeatureGeometry)first;
                if ( second.getType() == GeometryType.MULTI_FEATURE_GEOMETRY ){
                    IMultiFeatureGeometry mfg2 = (IMultiFeatureGeometry)second;
                    for ( IFeatureGeometry fg1 : mfg1 ){
                        for ( IFeatureGeometry fg2 : mfg2 ){
                            if ( compare( fg1, fg2 ) ){
                                return true;
                            }
                        }
                    }
                    return false;
                } else {
                    for ( IFeatureGeometry fg : mfg1 ){
                        if ( compare( fg, second ) ){
                            return true;
                        }
                    }
                    return false;
                }
            } else {
                if ( second.getType() == GeometryType.MULTI_FEATURE_GEOMETRY ){
                    IMultiFeatureGeometry mfg2 = (IMultiFeatureGeometry)second;
                    for ( IFeatureGeometry fg : mfg2 ){
                        if ( compare( first, fg ) ){
                            return true;
                        }
                    }
                    return false;
                } else {
                    // Only pairs with no multi-feature geometry on either side reach the wrapped
                    // comparator.
                    return m_comparator.compares( first, second );
                }
            }
        }
        
    }

    // / <inheritdoc/>
    public Area area(IGeometry geom, ComputationType model) {
        // TODO refactor
        if (model == null)
            model = GeometryUtilities.getDefaultComputationType(geom.getCoordSys());

        Area result;
        switch (geom.getType()) {
        case POINT:
        case MULTI_POINT:
        case MULTI_CURVE:
        case CURVE:
        case LEGACY_TEXT:
        case LEGACY_ARC:
        case LINE_STRING:
            // No area for any of these
            result = new Area(0.0, AreaUnit.SQUARE_METER, model);
            break;
        case POLYGON:
        case MULTI_POLYGON:
        case RING:
            result = geom.getArea(model);
            break;
        case RECTANGLE:
            // might want to do this in the Rectangle class itself, but whatever...
            result = geom.getArea(model);
            break;
        case ELLIPSE:
            result = geom.getArea(model);
            break;
        case ROUNDED_RECTANGLE:
            // Again, this could be done elsewhere...
            ILegacyRoundedRectangle rr = (ILegacyRoundedRectangle) geom;
            result = rr.asRectangle().getArea(model);
            break;
        // Only the polygons of the multi-feature geometry count; its points and curves add no
        // area.
        case MULTI_FEATURE_GEOMETRY:
            // Add up all of the top-level polygons in the MFG
            result = ((IMultiFeatureGeometry) geom).getAllPolygons().getArea(model);
            break;
        default:
            throw new UnsupportedOperationException();
        }
        return result;
    }

    // / <inheritdoc/>
    public IFeatureGeometry buffer(IGeometry g, Offset distance, int resolution) {
        // The buffer uses the coordinate system's default computation type.
        Buffer buffer = new Buffer(new GeometryFactory(g.getSpatialInfo()), distance, resolution,
                GeometryUtilities.getDefaultComputationType(g.getCoordSys()));
        buffer.add(g);
        return buffer.result();
    }

    // / <inheritdoc/>
    public IFeatureGeometry buffer(IGeometry g, Offset distance) {
        return buffer(g, distance, DEFAULT_BUFFER_RESOLUTION);
    }

    // / <inheritdoc/>
    public DirectPosition centerOfGravity(IGeometry g, ComputationType model) {
        // The centroid is computed by JTS in the geometry's own coordinates; the model argument is
        // not used.
        Point p = JTSGeometryConvertor.convert(g).getCentroid();
        return new DirectPosition(p.getX(), p.getY());
    }

    // / <inheritdoc/>
    public IFeatureGeometry convexHull(IGeometry g) {
        return JTSGeometryConvertor.convert(JTSGeometryConvertor.convert(g).convexHull(),
                (IGeometryFactory) new GeometryFactory(g.getSpatialInfo()));
    }

    // / <inheritdoc/>
    public Length distance(IGeometry first, IGeometry second, ComputationType model) {
        // TODO verify availability of coordinate system; this may be a static method
        if (model == null)
            model = GeometryUtilities.getDefaultComputationType(first.getCoordSys());

        // For spherical computation, work in the unprojected geographic coordinate system.
        if (model == ComputationType.SPHERICAL) {
            // Spherical computation needs the first geometry to use a GeographicCoordSys;
            // otherwise this cast throws ClassCastException.
            GeographicCoordSys gcs = (GeographicCoordSys) first.getCoordSys();
            first = first.getCopy(stripProjection(gcs));
        }

        // The second geometry is copied into the first's coordinate system, which is the
        // unprojected one for spherical work. Both nearest points therefore come out in one
        // system.
        if (!first.getCoordSys().equivalent(second.getCoordSys())) {
            second = second.getCopy(first.getCoordSys());
        }

        DistanceResult result = Ops.distanceAsPts(first, second);

        // The result is the length between the two nearest points, measured in the first
        // geometry's coordinate system under the chosen model.
        return GeometryUtilities.length(result.getA(), result.getB(), first.getCoordSys(), model);
    }

    // / <inheritdoc/>
    public IFeatureGeometry distanceGeometry(IGeometry first, IGeometry second, ComputationType model) {
        if (model == null)
            model = GeometryUtilities.getDefaultComputationType(first.getCoordSys());

        GeographicCoordSys gcs = null;

        // For spherical computation, work in the unprojected geographic coordinate system
        // and copy the result back to the original one.
        if (model == ComputationType.SPHERICAL) {
            // The original system is kept so the connecting line can be copied back into it at the
            // end. For other models gcs stays null and no copy is made.
            gcs = (GeographicCoordSys) first.getCoordSys();
            first = first.getCopy(stripProjection((GeographicCoordSys) first.getCoordSys()));
        }

        if (!first.getCoordSys().equivalent(second.getCoordSys()))
            second = second.getCopy(first.getCoordSys());

        DistanceResult result = Ops.distanceAsPts(first, second);

        MultiCurve mc = new GeometryFactory(first.getSpatialInfo()).newMultiCurve(new DirectPositionArray(result
                .getA(), result.getB()), GeometryType.LINE_STRING);

        if (gcs != null)
            mc = mc.getCopy(gcs);

        return mc;
    }

    /**
     * Returns the given system itself when it has no projection. Otherwise it returns a new
     * geographic system with the same affine transform, datum operation and angular unit but no
     * projection.
     */
    private static GeographicCoordSys stripProjection(GeographicCoordSys csys) {
        GeographicCoordSys result;
        if (csys.getProjection() != null) {
            result = new GeographicCoordSys(null, null, csys.getAffineTransform(), csys.getGeodeticDatumOperation(),
                    csys.getAngularUnit(), null);
        } else {
            result = csys;
        }
        return result;
    }

    // / <inheritdoc/>
    public Length distance(IGeometry first, IGeometry second) {
        return distance(first, second, (ComputationType) null);
    }

    // / <inheritdoc/>
    public IFeatureGeometry distanceGeometry(IGeometry first, IGeometry second) {
        return distanceGeometry(first, second, (ComputationType) null);
    }

    // / <inheritdoc/>
    public IFeatureGeometry intersection(IGeometry first, IGeometry second) {
        IFeatureGeometry result;
        // A null argument gives null. Non-null geometries with disjoint envelopes give an empty
        // multi-feature geometry without running the intersection.
        if ((first == null) || (second == null)) {
            result = null;
        } else if (!envelopesIntersect(first, second)) {
            result = new MultiFeatureGeometry(first.getSpatialInfo());
        } else {
            Intersection intersection = new Intersection(new GeometryFactory(first.getSpatialInfo()));
            intersection.add(first);
            intersection.add(second);
            result = intersection.result();
        }
        return result;
    }
    

    // / <inheritdoc/>
    public IFeatureGeometry clip( final IGeometry geometry, final Envelope env ){
        final Geometry geometryJTS;
        // An envelope that misses the geometry gives an empty result in the envelope's spatial
        // info. An envelope that contains it returns the geometry as a feature geometry without
        // clipping.
        if( !geometry.getEnvelope().intersects( env ) ){
            return new GeometryFactory( env.getSpatialInfo() ).newMultiFeatureGeometry();
        }else if( env.contains( geometry.getEnvelope() ) ){
            return GeometryUtilities.convertToFeatureGeometry( geometry );
        }else if(geometry.getType() == GeometryType.MULTI_FEATURE_GEOMETRY ){
        	IMultiFeatureGeometry mfg2 = (IMultiFeatureGeometry)geometry;
        	final List<IFeatureGeometry>
            newGeometries = new ArrayList<IFeatureGeometry>(mfg2.getFeatureGeometryCount());
           // Each component of a multi-feature geometry is clipped on its own, so the result keeps
           // one entry per component in the original order.
           for( IFeatureGeometry fg : mfg2 ){
                newGeometries.add( clip( fg, env ) );
               }
               return new GeometryFactory( env.getSpatialInfo() ).newMultiFeatureGeometry(newGeometries);
           }
            // Copy geometry to environment coordinate system, then convert to JTS.
            geometryJTS = JTSGeometryConvertor.convert( geometry.getCopy( env.getSpatialInfo().getCoordSys() ) );
            // Then intersect with XY rectangle envelope
        final Geometry geom;
        // The geometry was copied into the envelope's coordinate system before conversion, so the
        // JTS intersection compares like coordinates. A TopologyException from JTS propagates to
        // the caller.
        try {
            geom = geometryJTS.intersection( JTSGeometryConvertor.convert( env ) );
        } catch (TopologyException e) {
            throw e;
        }
        // then convert back to IFeatureGeometry.
        // Should possibly be returning IMultiCurve here instead, but I can't work out the rules for when to return
        // multiple geometries on the MI Pro side and I don't want to write it all again here!
        return JTSGeometryConvertor.convert( geom, new GeometryFactory( env.getSpatialInfo() ) );
    }
          


    // / <inheritdoc/>
    public IMultiPolygon newMultiPolygon(Iterable<IRing> rings) {
        // Each ring's area is cached once, so the sort does not recompute it on every comparison.
        // The absolute value makes the area independent of the ring's winding direction.
        class RingWithArea {

            private final IRing m_ring;
            private final double m_area;


            public RingWithArea( IRing ring ) {
                m_ring = ring;
                m_area = Math.abs( Cartesian.signedArea( ring.asLineString().getControlPoints() ) );
            }

            public IRing getRing() {
                return m_ring;
            }


            public double getArea() {
                return m_area;
            }

        };

        List<RingWithArea> ringList = new ArrayList<RingWithArea>();
        // The spatial info of the first ring is used for every polygon built. With no rings, the
        // factory gets null spatial info and is asked for a multipolygon from an empty list.
        SpatialInfo spatialInfo = null;

        for ( IRing ring : rings ){
            if ( spatialInfo == null ){
                spatialInfo = ring.getSpatialInfo();
            }
            ringList.add( new RingWithArea( ring ) );
        }

        final GeometryFactory geometryFactory = new GeometryFactory( spatialInfo );

        // Rings are sorted by decreasing area so every possible outer shell is placed before any
        // ring it could enclose. A ring can only become a hole of a larger ring already in the
        // list. Collections.sort is stable, so rings of equal area keep their input order.
        Collections.sort( ringList,
                          new Comparator<RingWithArea>(){
                public int compare( RingWithArea r1, RingWithArea r2 ) {
                    final double area1 = r1.getArea();
                    final double area2 = r2.getArea();
                    if ( area1 < area2 )
                        return 1;
                    if ( area1 > area2 )
                        return -1;
                    return 0;
                }
            });

        final List<IPolygon> polyList = new ArrayList<IPolygon>( ringList.size() );


        // Each ring either becomes a new hole of the first existing polygon that fully contains
        // it, or starts a new polygon of its own. The search stops at the first match, so a ring
        // inside two polygons only ever goes to the earlier, larger one.
        for ( RingWithArea ring : ringList ){
            IDirectPositionList pos = ring.getRing().asLineString().getControlPoints();
            int holeOf = -1;
            int polyNum = 0;
            while ( holeOf < 0 && polyNum < polyList.size() ){
                IPolygon poly = polyList.get( polyNum );
                // work out if it's a hole of this polygon.
                // Technically this is incorrect; if a ring overlaps more than one polygon then
                // it would do badly.

                boolean possibleHoleOfPoly = true;
                DirectPosition halfWay = new DirectPosition();
                // tmp is a shared buffer. Java evaluates the left operand fully before the right,
                // so the X and Y of vertex i-1 are read before tmp is refilled with vertex i. For
                // example, vertices (0,0) and (4,2) give a midpoint of (2,1).
                DirectPosition tmp = new DirectPosition();
                // A ring counts as inside when every vertex lies inside the polygon, and so does
                // the midpoint of every consecutive vertex pair. The segment from the last vertex
                // back to the first is not tested. One failing point ends the loop early.
                for ( int i = 0; possibleHoleOfPoly && i < pos.size(); i++ ){
                    if ( !poly.contains( pos.getDirectPosition( i, tmp ) ) ){
                        // a point is outside the poly, so not possible
                        possibleHoleOfPoly = false;
                    } else if ( i > 0 ) {
                        // check the half-way point between this (i) and last (i-1) position
                        // it's not our job to check the last with the first
                        halfWay.setX( ( pos.getDirectPosition( i - 1, tmp ).getX()
                                        + pos.getDirectPosition( i, tmp ).getX() ) / 2 );
                        halfWay.setY( ( pos.getDirectPosition( i - 1, tmp ).getY()
                                        + pos.getDirectPosition( i, tmp ).getY() ) / 2 );
                        if ( !poly.contains( halfWay ) ) {
                            possibleHoleOfPoly = false;
                        }
                    }
                }

                if ( possibleHoleOfPoly ){
                    holeOf = polyNum;
                }
                polyNum++;
            }

            if ( holeOf < 0 ){
                // not a hole of any existing polygon
                polyList.add( geometryFactory.newPolygon( ring.getRing() ) );
            } else {
                // new polygon created using existing exterior ring but adding the new ring to the inner ring list. 
                IPolygon poly = polyList.get( holeOf );
                // The polygon is rebuilt rather than changed in place. The new hole goes first,
                // then the holes it already had, and the rebuilt polygon replaces the old one at
                // the same index.
                List<IRing> holeList = new ArrayList<IRing>();
                holeList.add( ring.getRing() );
                Iterator<IRing> itr = poly.getInteriorRingIterator();
                while ( itr.hasNext() ){
                    holeList.add( itr.next() );
                }
                polyList.set( holeOf, geometryFactory.newPolygon( poly.getExteriorRing()
                                                                  , holeList ) );
            }
        }
        return geometryFactory.newMultiPolygon( polyList );

    }

    // / <inheritdoc/>
    public Length length(IGeometry geom, ComputationType model) {
        if (model == null)
            model = GeometryUtilities.getDefaultComputationType(geom.getCoordSys());

        Length result;
        switch (geom.getType()) {

        case CURVE:
        case LINE_STRING:
            // Both CURVE and LINE_STRING geometries are cast to ICurveSegment here.
            result = ((ICurveSegment) geom).getLength(model);
            break;

        case LEGACY_ARC:
            IMultiCurve converted = ((ILegacyArc) geom).asMultiCurve();
            result = length(converted, model);
            break;

        case MULTI_CURVE: {
            IMultiCurve mc = (IMultiCurve) geom;
            LengthAccumulator distance = new LengthAccumulator();
            for (ICurve c : mc)
                distance.add(c.getLength(model));
            result = distance.getLength(model);
        }
            break;
        case LEGACY_TEXT:
        case ELLIPSE:
        case RECTANGLE:
        case ROUNDED_RECTANGLE:
        case MULTI_POLYGON:
        case POLYGON:
        case RING:
            // The standard MI Pro behaviour is to treat polygons as if they
            // were degenerate curves. These are suppposed to have a vertex, both
            // beginning and ending at the node, with a zero length curve. Getting
            // length is fairly useless right now.
            result = new Length(0, LinearUnit.METER, model);
            break;
        case MULTI_FEATURE_GEOMETRY: {
            IMultiFeatureGeometry mfg = (IMultiFeatureGeometry) geom;
            LengthAccumulator distance = new LengthAccumulator();
            // Add up all of the components
            for (IFeatureGeometry fg : mfg)
                distance.add(length(fg, model));
            result = distance.getLength(model);
        }
            break;
        case MULTI_POINT:
        case POINT:
            result = new Length(0, LinearUnit.METER, model);
            break;
        default:
            throw new UnsupportedOperationException();

        }
        return result;
    }

    // / <inheritdoc/>
    public Length perimeter(IGeometry geom, ComputationType model) {
        // TODO move to own class?
        if (model == null) {
            model = GeometryUtilities.getDefaultComputationType(geom.getCoordSys());
        }

        // The empty check comes before the type switch, so an empty geometry of any type,
        // including legacy text, gives zero instead of an exception.
        if (geom.isEmpty()) {
            // If the geom is empty (e.g. empty multisurface) return zero length.
            return new Length(0, LinearUnit.METER, model);
        }

        Length result;
        switch (geom.getType()) {

        case MULTI_POINT: // drop through
        case POINT: // drop through
        case MULTI_CURVE: // drop through
        case LEGACY_ARC: // drop through
        case CURVE: // drop through
        case LINE_STRING:
            // No perimeter for these
            result = new Length(0, LinearUnit.METER, model);
            break;

        case LEGACY_TEXT:
            // Non-empty legacy text has no perimeter and is rejected.
            throw new GeometryUnsupportedOperationRuntimeException("GeoEx_InvalidGeometryType", geom.getType());

        case ELLIPSE:
            // An ellipse is measured through its polygon form, so its perimeter is that of the
            // polygons it converts to.
            final IMultiPolygon multiPolygon = ((ILegacyEllipse) geom).asMultiPolygon();
            result = perimeter(multiPolygon, model);
            break;

        case RING:
            // Note this ring may not necessarily be a line string ring.
            // For example it may be an arcRing.
            result = GeometryOperationsUtilities.curveFromRing((IRing) geom).getLength(model);
            break;

        case POLYGON: // fall through
        case RECTANGLE:
            // These will have different but working getPerimeter methods
            result = geom.getPerimeter(model);
            break;

        case ROUNDED_RECTANGLE:
            // A rounded rectangle is measured as its plain rectangle, so the rounded corners do
            // not change the result.
            result = perimeter(((ILegacyRoundedRectangle) geom).asRectangle(), model);
            break;

        case MULTI_POLYGON:
            IMultiPolygon mp = (IMultiPolygon) geom;
            LengthAccumulator total = new LengthAccumulator();
            for (IPolygon poly : mp)
                total.add(poly.getPerimeter(model));
            result = total.getLength(model);
            break;

        case MULTI_FEATURE_GEOMETRY:
            // For MFG, we add up all of the components
            IMultiFeatureGeometry mfg = (IMultiFeatureGeometry) geom;
            total = new LengthAccumulator();
            for (IFeatureGeometry fg : mfg)
                total.add(perimeter(fg, model));
            result = total.getLength(model);
            break;

        default:
            throw new UnsupportedOperationException();
        }
        return result;
    }

    /**
     * An accumulator for lengths/distances. This is a little tricky, because length can be
     * computed in different units, so to avoid losing information (in particular) this does
     * the following:
     * <ul>
     * <li>If nothing with a non-zero distance has been add()ed yet, the distance and units
     * are taken from the added length</li>
     * <li>Subsequent add()s add the contributed distances after conversion to the units
     * established so far</li>
     * <li>If no length was ever added, the result is 0 meters</li>
     * </ul>
     * The result of this, as you'd hope, is that adding a list of objects which all have the
     * same units will not alter the units. For example, objects of (1, feet), (2, feet) and
     * (10, feet) would result in a length of 13 feet.
     */
    private static class LengthAccumulator {
        private double m_distance = 0.0;
        private LinearUnit m_unit = null;


        /**
         * While the running total is zero, the next length replaces both value and unit. Once the
         * total is non-zero, later lengths are converted into the unit already set. For example,
         * adding (0 m), then (5 ft), then (1 m) gives 5 ft and then about 8.28 ft.
         */
        private void add(Length l) {
            if (m_unit != null && m_distance != 0.0)
                m_distance += l.getValue(m_unit);
            else {
                // Note that this is required to treat an initial lengths that are all 0
                // length properly. In this case, we want to make sure that the handling passes
                // to the branch below and we get the units of the added length, which are a
                // good enough approximation for the final units anyway.
                m_distance = l.getValue();
                m_unit = l.getUnit();
            }
        }


        /**
         * With nothing added the unit is still null, so an empty accumulation reports 0 metres.
         */
        private Length getLength(ComputationType ct) {
            if (m_unit == null) {
                m_unit = LinearUnit.METER;
            }
            return new Length(m_distance, m_unit, ct);
        }
    }

    // / <inheritdoc/>
    public IFeatureGeometry union(IGeometry first, IGeometry second) {
        if (first == null) {
            if (second == null)
                return null;
            // With one argument null, the other is returned wrapped as a feature geometry in its
            // own spatial info. With both null the result is null.
            return GeometryUtilities.formFeatureGeometry(new GeometryFactory(second.getSpatialInfo()),
                    Collections.singletonList(second));
        }

        if (second == null) {
            return GeometryUtilities.formFeatureGeometry(new GeometryFactory(first.getSpatialInfo()),
                    Collections.singletonList(first));
        }

        Union unioner = new Union(new GeometryFactory(first.getSpatialInfo()));
        unioner.add(first);
        unioner.add(second);
        IFeatureGeometry result = unioner.result();

        return result;
    }
    

    // / <inheritdoc/>
    public IFeatureGeometry union(Iterable<? extends IGeometry> geomList){
        // The list must hold at least one geometry, because its first element supplies the spatial
        // info. An empty list makes next() throw NoSuchElementException.
        IGeometry firstGeom = geomList.iterator().next();
        Union unioner = new Union(new GeometryFactory(firstGeom.getSpatialInfo()));
        unioner.addMultiple( geomList );
        return unioner.result();
    }
          

    // / <inheritdoc/>
    @Deprecated
    public IFeatureGeometry difference(IGeometry first, IGeometry second) {
        return m_differenceGeometryOperation.difference(first, second);
    }

    // / <inheritdoc/>
    public IFeatureGeometry symDifference(IGeometry first, IGeometry second) {
        // convert to JTS, convert second to first's coordinate system,
        final Geometry firstJTS = JTSGeometryConvertor.convert(first);
        // The second geometry is copied into the first's coordinate system, and the result is
        // built in the first's spatial info.
        final Geometry secondJTS = JTSGeometryConvertor.convert(second.getCopy(first.getCoordSys()));

        // These need to be combined to multi-geometries I think... no primitive differencing operation?
        IFeatureGeometry featureGeom = JTSGeometryConvertor.convert(firstJTS.symDifference(secondJTS),
                (IGeometryFactory) new GeometryFactory(first.getSpatialInfo()));

        return featureGeom;
    }

    // / <inheritdoc/>
    public boolean crosses(IGeometry first, IGeometry second) {
        return m_crossesComparator.compare( first, second );
    }
    
    private static class CrossesComparator implements IGeometryComparator {

        public boolean compares( IGeometry first, IGeometry second ) {
            // convert to JTS, convert second to first's coordinate system,
            final Geometry firstJTS = JTSGeometryConvertor.convert(first);
            final Geometry secondJTS = JTSGeometryConvertor.convert(second.getCopy(first.getCoordSys()));

            return firstJTS.crosses(secondJTS);            
        }
        
    }

     // / <inheritdoc/>
    public boolean equalsGeometry(IGeometry first, IGeometry second) {
        if( !envelopesIntersect( first, second) ){
            return false;
        }
        // convert to JTS, convert second to first's coordinate system,

        final Geometry firstJTS = JTSGeometryConvertor.convert(first);
        final Geometry secondJTS = JTSGeometryConvertor.convert(second.getCopy(first.getCoordSys()));

        // Equality is mutual coverage. Two geometries with the same point set count as equal even
        // when their vertices differ in order or number.
        return (firstJTS.covers(secondJTS) && secondJTS.covers(firstJTS));
    }

     // / <inheritdoc/>
    public boolean disjoint(IGeometry first, IGeometry second) {
        // Disjoint is the exact negation of intersects, including its envelope test and expansion
        // of multi-feature geometries.
        return !intersects(first, second);
    }

    // / <inheritdoc/>
    public boolean intersects(IGeometry first, IGeometry second) {
        return m_intersectsComparator.compare( first, second );
    }

    private static class IntersectsComparator implements IGeometryComparator {

        public boolean compares( IGeometry first, IGeometry second ) {
            // convert to JTS, convert second to first's coordinate system,
            final Geometry firstJTS = JTSGeometryConvertor.convert(first);
            final Geometry secondJTS = JTSGeometryConvertor.convert(second.getCopy(first.getCoordSys()));

            return firstJTS.intersects( secondJTS );            
        }
        
    }


    // / <inheritdoc/>
    public boolean overlaps(IGeometry first, IGeometry second) {
        return m_overlapsComparator.compare( first, second );
    }

    private static class OverlapsComparator implements IGeometryComparator {

        public boolean compares( IGeometry first, IGeometry second ) {
            final Geometry firstJTS = JTSGeometryConvertor.convert(first);
            final Geometry secondJTS = JTSGeometryConvertor.convert(second.getCopy(first.getCoordSys()));
            return (firstJTS.overlaps(secondJTS));            
        }
        
    }

     // / <inheritdoc/>
    public boolean touches(IGeometry first, IGeometry second) {
        return m_touchesComparator.compare( first, second );
    }

    private static class TouchesComparator implements IGeometryComparator {

        public boolean compares( IGeometry first, IGeometry second ) {
            // convert to JTS, convert second to first's coordinate system,
            final Geometry firstJTS = JTSGeometryConvertor.convert(first);
            final Geometry secondJTS = JTSGeometryConvertor.convert(second.getCopy(first.getCoordSys()));
            return (firstJTS.touches(secondJTS));
        }
        
    }


    /** does this envelope intersect the given geometry? */
    // / <inheritdoc/>
    public boolean intersects(Envelope env, IGeometry second) {

        if( !env.intersects( second.getEnvelope() ) ){
            return false;
        }

        // Everything is in terms of FGs so that we don't have to reimplement RectangleIntersects for every sub-type!
        final IMultiFeatureGeometry mfg2;
        // A single geometry is wrapped in a one-member multi-feature geometry so every type goes
        // through the same component loop.
        if ( second.getType() == GeometryType.MULTI_FEATURE_GEOMETRY) {
            mfg2 = (IMultiFeatureGeometry) second;
        } else {
            // Provide a view of the second geometry that can be iterated over...
            GeometryFactory geomFactory = new GeometryFactory(second.getSpatialInfo());
            mfg2 = geomFactory.newMultiFeatureGeometry( second );
        }

        for (IFeatureGeometry fg : mfg2) {
            final Geometry b1 = JTSGeometryConvertor.convert(fg);
            // The envelope is copied into each component's spatial info before the JTS rectangle
            // test. The first component it meets ends the search.
            if ( RectangleIntersects.intersects( JTSGeometryConvertor.convert( env.getCopy(fg.getSpatialInfo()) ), b1) ) {
                return true;
            }
        }
        return false;
    }


    // / <inheritdoc/>
    public boolean within(IGeometry first, IGeometry second) {
        // Within swaps the arguments: first lies within second exactly when second contains first.
        return m_containsGeometryOperation.contains(second, first);
    }

    // / <inheritdoc/>
    public boolean equivalentPositions(SpatialInfo sp1, SpatialInfo sp2) {
        return GeometryOperationsUtilities.equivalentPositions(sp1, sp2);
    }

    public void assertValidGeometry(IGeometry geom) {   
        final Geometry firstJTS = JTSGeometryConvertor.convert(geom);
        // Returns normally for a valid geometry. Otherwise the JTS validation error becomes the
        // exception message.
        IsValidOp validOp = new IsValidOp( firstJTS );
        TopologyValidationError err = validOp.getValidationError();
        if ( err != null ) {
            throw new GeometryRuntimeException( "GeoEx_InvalidGeometry", err.toString() );
        }
    }

    
    
    /**
     * The cheap pretest shared by the comparators and equalsGeometry; a false result skips all JTS
     * work.
     */
    public boolean envelopesIntersect( 
    		final IGeometry firstGeometry, 
    		final IGeometry secondGeometry) 
    {
    	Envelope first = firstGeometry.getEnvelope();
    	Envelope second = secondGeometry.getEnvelope();
    	return first.intersects( second );
    }
}
