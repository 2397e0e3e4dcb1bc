package com.zalberio.midev.geometry.operations.distance;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.DirectPosition;

/**
 * DistanceResult for two-component data over flat plane.
 */
class DistanceResult2D extends DistanceResult{

    public DistanceResult2D(final CoordSys coordsys) {
        super(coordsys);
    }
    /**
     * Computes the square of the minimum distance from a point to a vector.
     * @param pt a point.
     * @param vec a vector.
     * @param vectorPt receives the minimum point.
     */
    protected double distancePtVec2(final DirectPosition pt,
            final Edge vec, final DirectPosition vectorPt){

        double proj_pt_x     = 0.0;
        double proj_pt_y     = 0.0;

        double dx21         = 0.0;
        double dy21         = 0.0;
        double dx           = 0.0;
        double dy           = 0.0;
        double denom        = 0.0;     // squared length of vec
        double t = 0;

        dx21=        vec.m_transB.getX() -        vec.m_transA.getX();
        dy21=        vec.m_transB.getY() -        vec.m_transA.getY();
        dx=          vec.m_transA.getX() -        pt.getX();
        dy=          vec.m_transA.getY()-  pt.getY();
        // denom is the squared length of vec. For a zero-length vec it is 0, t becomes NaN, and
        // the final else branch picks the start point.
        denom=dx21*dx21+dy21*dy21;
        //t is the projection parameter of the point on vec
        t=-(dx21*dx+dy21*dy)/denom;
        // Example: vec from (0,0) to (10,0) and pt (4,3) give t = 0.4, a projection at (4,0) and a
        // squared distance of 9.
        if (t>0){
            if (t<1){
                //t is in ]0,1[, so choose the shortest dist. between point
                //and its projection (defined by t) on  vec
                proj_pt_x=        vec.m_transA.getX()+t*dx21;
                proj_pt_y=        vec.m_transA.getY()+t*dy21;
            }
            else {
                //t is >=1, so choose the shortest dist. between point
                //and ending point of  vec
                proj_pt_x=        vec.m_transB.getX();
                proj_pt_y=        vec.m_transB.getY();
            }
        }
        else {
            //otherwise choose the shortest dist. between point
            //and starting point of  vec
            proj_pt_x=        vec.m_transA.getX();
            proj_pt_y=        vec.m_transA.getY();
        }
        // vectorPt may be null when only the distance is wanted.
        if(vectorPt!=null){
            vectorPt.setXY(proj_pt_x,proj_pt_y);
        }
        //returns the distance
        return (proj_pt_x-pt.getX())*(proj_pt_x-pt.getX())+
            (proj_pt_y-pt.getY())*(proj_pt_y-pt.getY());
    }


    protected double distancePtPt2(final DirectPosition a, final DirectPosition b){
        return (a.getX()- b.getX())*(a.getX()- b.getX())+
            (a.getY()-b.getY())*(a.getY()-b.getY());
    }

    private static boolean intersectVecVec(
            final double v11_x, final double v11_y, final double v12_x, final double v12_y,
            final double v21_x, final double v21_y, final double v22_x, final double v22_y,
            final DirectPosition intersectionPoint){

        double dx1=v12_x - v11_x;
        double dy1= v12_y - v11_y;
        double dx2=v22_x-v21_x;
        double dy2=v22_y-v21_y;
        double alpha=0,beta=0;
        // detinv is the 2D cross product of the two directions. Parallel or collinear edges make
        // it zero, so alpha and beta become infinite or NaN and the range test below fails.
        double detinv=dx2*dy1-dy2*dx1;
        double dx21=v21_x-v11_x;
        double dy21=v21_y-v11_y;
        // alpha is the parameter along the first edge and beta the parameter along the second.
        // Both lying in [0,1] inclusive means the edges cross or touch, endpoints included.
        alpha=(dx2*dy21-dy2*dx21)/detinv;
        beta=(dx1*dy21-dy1*dx21)/detinv;
        if (alpha>=0 && alpha<=1 && beta>=0 && beta<=1){
            if(intersectionPoint!=null){
                intersectionPoint.setXY(v11_x+alpha*dx1,v11_y+alpha*dy1);
            }
            return true;
        }
        // edges don't intersect
        return false;
    }


    protected double distanceVecVec2(final Edge v0, final Edge v1,
            final DirectPosition ptOnV0, final DirectPosition ptOnV1) {

        // Crossing edges have distance zero and share one point, which is written to both outputs.
        if(intersectVecVec(
                v0.m_transA.getX(),v0.m_transA.getY(),v0.m_transB.getX(),v0.m_transB.getY(),
                v1.m_transA.getX(),v1.m_transA.getY(),v1.m_transB.getX(),v1.m_transB.getY(),
                ptOnV0)){
            if(ptOnV1!=null){
                ptOnV1.set(ptOnV0);
            }
            return 0.0;
        }
        double min,newmin;
        // Otherwise the minimum is reached at an endpoint of one edge. Each of the four endpoints
        // is tried against the other edge, and on a tie the earlier candidate is kept.
        min=distancePtVec2(v0.m_transA, v1,ptOnV1);
		
        if (ptOnV0!=null){
		    ptOnV0.setXY(v0.m_transA.getX(),v0.m_transA.getY());
        }
		
		// Scratch point, so the outputs are only overwritten when a candidate is strictly smaller.
		DirectPosition p = new DirectPosition();
		
        if ((newmin=distancePtVec2(v0.m_transB, v1,p))<min){
            min=newmin;
            if (ptOnV0!=null){
                ptOnV0.setXY(v0.m_transB.getX(),v0.m_transB.getY());
		    }
            if (ptOnV1!=null){
				ptOnV1.set(p);
		    }
        }
        if ((newmin=distancePtVec2(v1.m_transA, v0,p))<min){
            min=newmin;
            if (ptOnV1!=null){
                ptOnV1.setXY(v1.m_transA.getX(),v1.m_transA.getY());
		    }
            if (ptOnV0!=null){
				ptOnV0.set(p);
		    }
        }
        if ((newmin=distancePtVec2(v1.m_transB, v0,p))<min){
            min=newmin;
            if (ptOnV1!=null){
				ptOnV1.setXY(v1.m_transB.getX(),v1.m_transB.getY());
		    }
            if (ptOnV0!=null){
				ptOnV0.set(p);
			}
        }
        return min;
    }

	/**
	 * Returns a copy of this object.
	 * 
	 * @see com.zalberio.midev.geometry.operations.distance.DistanceResult#getCopy()
	 */
	public DistanceResult getCopy() {
		DistanceResult2D copy;
		// The constructor makes fresh points, and copying values into them keeps the copy
		// independent of this result.
		copy = new DistanceResult2D(m_coordsys);
		copy.m_a.set(m_a);
        copy.m_b.set(m_b);
        copy.m_coordsys = m_coordsys;
        copy.m_dist = m_dist;
        copy.m_dist2 = m_dist2;
		
		return copy;
	}
}
