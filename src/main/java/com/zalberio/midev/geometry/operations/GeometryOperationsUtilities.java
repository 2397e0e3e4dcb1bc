package com.zalberio.midev.geometry.operations;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryConstants;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.ICurve;
import com.zalberio.midev.geometry.ICurveSegment;
import com.zalberio.midev.geometry.IDirectPositionList;
import com.zalberio.midev.geometry.IPolygon;
import com.zalberio.midev.geometry.IRing;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.DirectPositionArray;
import com.zalberio.midev.geometry.impl.GeometryFactory;
import com.zalberio.midev.unit.Area;
import com.zalberio.midev.unit.AreaUnit;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.unit.Offset;
import com.zalberio.midev.util.DoubleRect;

import java.util.ArrayList;
import java.util.List;

/**
 * A collection of methods that are useful in the implementation of {@code IGeometryOperations}.
 */
public final class GeometryOperationsUtilities {

    /**
     * Tests whether the the SpatialRef's have the same coordinate system and z values are both null or
     * have the same unit.
     */
    static boolean equivalentPositions(SpatialInfo sp1, SpatialInfo sp2) {
        // The same reference, including two nulls, is equivalent. Otherwise a single null is not
        // equivalent.
        if (sp1 == sp2) {
            return true;
        }
        else if ((sp1 == null) || (sp2 == null)) {
            return false;
        }
        else {
            if (!sp1.getCoordSys().equivalent(sp2.getCoordSys())) {
                return false;
            }
            if (!equivalentZUnits(sp1.getZUnit(), sp2.getZUnit())) {
                return false;
            }
            return true;
        }
    }

    /**
     * Null Z units match only each other. Two non-null units are compared with equals().
     */
    private static boolean equivalentZUnits(LinearUnit z1, LinearUnit z2) {
        if (z1 == z2) {
            return true;
        }
        else if ((z1 == null) || (z2 == null)) {
            return false;
        }
        else {
            return z1.equals(z2);
        }
    }

    /**
     * Converts an Envelope to a simple polygon.  Used to make the Envelope fit the 
     * IGeometry contract.  Sets the Z value of any positions in the polygon to 
     * the mid point of the Z value of the envelope.
     */
    static IPolygon polygonFromEnvelope(GeometryFactory factory, Envelope e) {
        DirectPosition ll = e.getLowerLeft();
        DirectPosition ur = e.getUpperRight();
        // With no Z extent both corners get a NaN Z, so the midpoint Z computed below is NaN as
        // well.
        if (e.isExtentZEmpty()) {
            ll.setZ(Double.NaN);
            ur.setZ(Double.NaN);
        }
        DirectPosition dp = new DirectPosition();
        dp.setZ(0.5 * (ll.getZ() + ur.getZ()));
        // Five positions close the ring by repeating the lower left. For ll (0,0) and ur (2,1) the
        // ring is (0,0), (0,1), (2,1), (2,0), (0,0).
        DirectPositionArray dplist = new DirectPositionArray(5);
        dplist.add(ll);
        dp.setX(ll.getX());
        dp.setY(ur.getY());
        dplist.add(dp);
        dplist.add(ur);
        dp.setX(ur.getX());
        dp.setY(ll.getY());
        dplist.add(dp);
        dplist.add(ll);

        return factory.newPolygon(dplist, GeometryType.LINE_STRING);
    }


    /**
     * Returns the input points adjusted using goal distance and specified
     * adjustment mode.  Iterates up to 10 times to adjust to goal value.
     * Point(s) are kept within the bounds of the coordinate system.
     * @param pnt1 One ends of the line.
     * @param pnt2 The other end of the line.
     * @param goal The target distance, expressed as an Offset.
     * @param bMoveBoth Set to true to move both points, set to false to
     *        move only the last one.
     * @param bAdjustX Set to true for X direction adjustment, false for Y
     *        direction adjustment.
     * @param computationType The way in which the distance is measured.
     *
     */
    public static void adjustPointsUsingDistance(final DirectPosition pnt1,
                                                 final DirectPosition pnt2,
                                                 final CoordSys csys,
                                                 final Offset goal,
                                                 final boolean bMoveBoth,
                                                 final boolean bAdjustX,
                                                 final ComputationType computationType) {
        double dDistance = goal.getValue();
        final DoubleRect userBounds = csys.getMBR();
        boolean bDone = false;

        // The sign of the goal is ignored. Only its magnitude is matched, measured in the goal's
        // own unit.
        dDistance = Math.abs(dDistance);
        // The loop runs at most 10 passes. It ends early once the length is within a relative 1e-6
        // of the goal, or as soon as a point had to be clipped, so the result can fall short of
        // the goal.
        for (int i = 0; (i < 10) && !bDone; i++) {
            double curdist = GeometryUtilities.length(pnt1, pnt2, csys, computationType).getValue(goal.getUnit());

            // Coincident points give no direction to scale along. They are first pushed apart on
            // the chosen axis by 1% of pnt1's coordinate, or by 1.0 when that is zero, and the
            // next pass scales them. bAdjustX only matters here.
            if (curdist == 0) {
                double deltax, deltay;
                if (bAdjustX) {
                    deltax = pnt1.getX() != 0 ? pnt1.getX() / 100.0 : 1.0;
                    if (bMoveBoth) {
                        pnt1.setX(pnt1.getX() + deltax);
                    }
                    pnt2.setX(pnt2.getX() - deltax);
                } else {
                    deltay = pnt1.getY() != 0 ? pnt1.getY() / 100.0 : 1.0;
                    if (bMoveBoth) {
                        pnt1.setY(pnt1.getY() + deltay);
                    }
                    pnt2.setY(pnt2.getY() - deltay);
                }
            } else {
                // The relative error is used as a scale factor along the line. A goal of 10 and a
                // current length of 8 give 0.25: with pnt1 (0,0) and pnt2 (8,0), pnt2 moves to
                // (10,0), and moving both sends each end 1 unit outward. Coordinates scale
                // linearly but length is measured in csys, which is why several passes may be
                // needed.
                final double dMult = dDistance / curdist - 1.0;
                if (Math.abs(dMult) < 1.0e-6) {
                    bDone = true;
                } else {
                    double deltax = (pnt2.getX() - pnt1.getX()) * dMult;
                    double deltay = (pnt2.getY() - pnt1.getY()) * dMult;

                    if (bMoveBoth) {
                        deltax /= 2.0;
                        deltay /= 2.0;

                        pnt1.setX(pnt1.getX() - deltax);
                        pnt1.setY(pnt1.getY() - deltay);
                    }

                    pnt2.setX(pnt2.getX() + deltax);
                    pnt2.setY(pnt2.getY() + deltay);
                }

                if (bMoveBoth && !userBounds.contains(pnt1)) {
                    clip(pnt1, userBounds);
                    bDone = true;
                }

                if (!userBounds.contains(pnt2)) {
                    clip(pnt2, userBounds);
                    bDone = true;
                }
            }
        }
    }

    /**
     * clip point to given bounds.
     **/
    private static void clip(final DirectPosition pnt,
                             final DoubleRect bounds) {
        /* clip to boundary */
        pnt.setX(Math.min(pnt.getX(), bounds.getMaxX()));
        // Taking min then max clamps each axis into [min, max].
        pnt.setX(Math.max(pnt.getX(), bounds.getMinX()));
        pnt.setY(Math.min(pnt.getY(), bounds.getMaxY()));
        pnt.setY(Math.max(pnt.getY(), bounds.getMinY()));
    }

    /**
     * Builds a curve from the ring's segments, in ring order, with the ring's SpatialInfo.
     */
    public static ICurve curveFromRing(IRing ring) {
        final List<ICurveSegment> segs = new ArrayList<ICurveSegment>(ring.getCurveSegmentCount());
        for (final ICurveSegment c : ring) {
            segs.add(c);
        }
        return new GeometryFactory(ring.getSpatialInfo()).newCurve(segs);
    }



    /**
     * Truncate the LatLon position to lat +/-90 degrees.
     * @param inPos Input position.
     * @param outPos Output position. If null, a new position will be allocated.
     * @return The truncated position.
     */
    private static DirectPosition truncLL(DirectPosition inPos, DirectPosition outPos) {
        // Only latitude is clamped; longitude passes through unchanged. inPos and outPos may be
        // the same object.
        if (outPos == null) {
            outPos = new DirectPosition();
        }
        outPos.set(inPos);
        double y = outPos.getY();
        if (y < -90.0) {
            outPos.setY(-90.0);
        }
        else if (y > 90.0) {
            outPos.setY(90.0);
        }
        return outPos;
    }

    /**
     * Computes the great circle distance between two positions on a sphere.
     * @param posA One position.
     * @param posB The other position.
     * @return The angle defined by the pair of points and the center of the sphere.
     */
    private static double greatCircleRadians(DirectPosition posA, DirectPosition posB) {
        // This is the haversine form. Two equator points 90 degrees apart give sinx 0.7071 and
        // alpha 0.5, then sqrt 0.7071, then asin pi/4, so the result is pi/2.
        double sinx = Math.sin(degToRad(posA.getX() - posB.getX()) / 2.0);
        double siny = Math.sin(degToRad(posA.getY() - posB.getY()) / 2.0);
        double alpha = siny * siny +
            Math.cos(degToRad(posB.getY())) * Math.cos(degToRad(posA.getY())) * sinx * sinx;
        // Rounding can push the value slightly below 0 or above 1. Clamping keeps sqrt and asin
        // defined.
        alpha = Math.sqrt(Math.max(alpha, 0.0));
        alpha = Math.asin(Math.min(alpha, 1.0)) * 2.0;
        return alpha;
    }    
    
    private static double degToRad(double deg){
        return deg / 180.0 * Math.PI;
    }



    /**
     * Computes area of a polygon on a sphere.
     *
     * @param dpl List of polygon ring positions. Positions should be {longitude,latitude} in degrees.
     * @param refPos Reference position.  Should be the average lat and lon of the polygon for best accuracy.
     * @return  spherical area with the result in square meters.
     */
    public static Area signedSphericalArea(final IDirectPositionList dpl, final DirectPosition refPos) {
        // The reference position is clamped like the vertices. Area is summed over the fan of
        // triangles (center, previous vertex, current vertex).
        DirectPosition center = truncLL(refPos, new DirectPosition());
        DirectPosition LLcoord = new DirectPosition();
        DirectPosition prevLLcoord = new DirectPosition();
        DirectPosition curVec = new DirectPosition();
        DirectPosition prevVec = new DirectPosition();
        double prevA = 0.0;
        double area = 0.0;
        // Fewer than two positions give zero area. The first vertex only seeds the previous
        // values.
        for (int i = 0; i < dpl.size(); i++) {
            LLcoord = truncLL(dpl.getDirectPosition(i, LLcoord), LLcoord);

            // Creates a vector leading from the center to the LLcoord
            curVec.setX(LLcoord.getX() - center.getX());
            curVec.setY(LLcoord.getY() - center.getY());

            double a = greatCircleRadians(LLcoord, center);
            if (i > 0) {

                double b = greatCircleRadians(LLcoord, prevLLcoord);

                //uses l'Huillier's Triangle Spherical Area Formula
                double c = prevA;
                // The sides are a (center to current), b (previous to current) and c (center to
                // previous), in radians. E is the triangle's spherical excess, which equals its
                // area on the unit sphere.
                double s = (a+b+c)/2;
                double t =  Math.tan(s/2) * Math.tan((s-a)/2) * Math.tan((s-b)/2) * Math.tan((s-c)/2);
                // abs(t) keeps sqrt defined when rounding makes t slightly negative.
                double E = Math.abs(4*Math.atan(Math.sqrt(Math.abs(t))));
                // The sign comes from the planar cross product of the center-relative lon/lat
                // vectors. A step from previous to current that turns clockwise around the center
                // adds area, so clockwise rings come out positive.
                if ((curVec.getX() * prevVec.getY() - curVec.getY() * prevVec.getX()) > 0) {
                    area += E;
                } else {
                    area -= E;
                }
            } 

            prevA = a;
            prevLLcoord.set(LLcoord);
            prevVec.set(curVec);
        }
        double earthRadiusMeters = GeometryConstants.EARTH_RADIUS.getValue(LinearUnit.METER);
        // Scaling the unit-sphere area by the squared earth radius gives square meters.
        return new Area(area * earthRadiusMeters * earthRadiusMeters, AreaUnit.SQUARE_METER, ComputationType.SPHERICAL);

    }
}
