package com.zalberio.midev.geometry.operations.distance;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.DirectPosition;

/**
 * DistanceResult for three-component data over a spherical plane.
 */
class DistanceResult3D extends DistanceResult{

    protected Edge newEdge(){
        return new Edge(3);
    }
    protected  Edge newEdge(final double xa, final double ya, final double xb, final double yb){
        return new Edge(3,xa,ya,xb,yb);
    }
    /**
     * Squared chord length. For points on the same sphere it orders the same way as arc length, so
     * it serves for picking minima.
     */
    protected double distancePtPt2(final DirectPosition a, final DirectPosition b) {
        return (a.getX()-b.getX())*(a.getX()-b.getX())+
            (a.getY()-b.getY())*(a.getY()-b.getY())+
            (a.getZ()-b.getZ())*(a.getZ()-b.getZ());
    }

    protected double distancePtVec2(final DirectPosition pt, final Edge vec,
            final DirectPosition returned_proj_pt) {

        double temp = 0.0;
        DirectPosition projected_pt = new DirectPosition();
        boolean projection_ok = false;
        double distproxy =0.0;
        double newdist = 0.0;
        double k=0.0;
        double k_coef=0.0;
        double const_coef=0.0;
        // Vk = pt x (B - A) and Vc = pt x A, where A and B are the edge's 3D ends.
        DirectPosition Vk = new DirectPosition(
                pt.getY()*vec.m_transB.getZ()-  pt.getY()*vec.m_transA.getZ()
                + pt.getZ()*vec.m_transA.getY()-pt.getZ()*vec.m_transB.getY(),

                pt.getZ()*vec.m_transB.getX()-pt.getZ()*vec. m_transA.getX()+
                pt.getX()*vec.m_transA.getZ()-pt.getX()*vec.m_transB.getZ(),

                pt.getX()*vec.m_transB.getY()-pt.getX()*vec.m_transA.getY()+
                pt.getY()*vec.m_transA.getX()-pt.getY()*vec.m_transB.getX()
        );

        DirectPosition Vc =new DirectPosition(
            pt.getY()*vec.m_transA.getZ()-pt.getZ()*vec.m_transA.getY(),
            pt.getZ()*vec.m_transA.getX()-pt.getX()*vec.m_transA.getZ(),
            pt.getX()*vec.m_transA.getY()-pt.getY()*vec.m_transA.getX());

        // Solves (pt x (A + k(B - A))) . m_cross = 0 for k, with m_cross the cross product the
        // edge keeps for its two ends. k places the foot of pt's perpendicular on the chord from A
        // to B.
        k_coef=
            Vk.getX()*vec.m_cross.getX()
            +Vk.getY()*vec.m_cross.getY()
            +Vk.getZ()*vec.m_cross.getZ();
        const_coef=
            Vc.getX()*vec.m_cross.getX()
            +Vc.getY()*vec.m_cross.getY()
            +Vc.getZ()*vec.m_cross.getZ();
        // If k_coef is zero, k is infinite or NaN, the range test fails, and only the endpoints
        // are considered.
        k=-const_coef/k_coef;

        if (k>0 && k<1){
            projection_ok=true;
            // A point strictly inside the chord lies inside the sphere. Dividing by its length
            // puts it back on the unit sphere, so its distance compares fairly with the
            // endpoints'.
            projected_pt.setX( (1-k)*vec.m_transA.getX() + k*vec.m_transB.getX());
            projected_pt.setY( (1-k)*vec.m_transA.getY() + k*vec.m_transB.getY());
            projected_pt.setZ( (1-k)*vec.m_transA.getZ() + k*vec.m_transB.getZ());
            // renormalize
		    // result should always be != 0.0
            temp=Math.sqrt(projected_pt.getX()*projected_pt.getX()
                    +projected_pt.getY()*projected_pt.getY()
                    +projected_pt.getZ()*projected_pt.getZ());
            if(temp!=1.0){
                // only change if necessary to limit roundoff error
                projected_pt.setX(projected_pt.getX()/temp);
                projected_pt.setY(projected_pt.getY()/temp);
                projected_pt.setZ(projected_pt.getZ()/temp);
            }
            distproxy=distancePtPt2(projected_pt,pt);
        }
        //compute the distance between pt and A and B, keep the shortest

        newdist=distancePtPt2(vec.m_transA,pt);
        // Without a valid projection distproxy is still 0.0, so the projection_ok test forces the
        // start point to be taken.
        if (newdist<distproxy || !projection_ok){
            distproxy=newdist;
            projected_pt.set(vec.m_transA);
        }
        newdist=distancePtPt2(vec.m_transB,pt);
        if (newdist<distproxy){
            distproxy=newdist;
            projected_pt.set(vec.m_transB);
        }
        if(projected_pt!=null){
            returned_proj_pt.set(projected_pt);
        }
        return distproxy;
    }

    /**
     * Calculates the square of the minimum distance between two edges A and B on the sphere.
     */
    protected double distanceVecVec2(
            final Edge A, final Edge B,
            DirectPosition ptOnA, DirectPosition ptOnB){

        double dist;
        double newdist;
        DirectPosition newPt = new DirectPosition();
        // When no output points are wanted, both outputs alias the scratch point. The writes below
        // then land in scratch space, and only the returned distance matters.
        if(ptOnA==null){
            ptOnA = newPt;
            ptOnB = newPt;
        }
        // need not test for two same points = among A and B
        // because there not intersection ( no CDESCprime in //A//B)
        if (intersectEdgeEdge(A,B,newPt)){
        ptOnA.set(newPt);ptOnB.set(newPt);
        return 0.0;
        }
        // Otherwise the closest pair involves an endpoint. Each of the four endpoints is tested
        // against the other edge, keeping the first strict minimum.
        dist=distancePtVec2(A.m_transA,B,newPt);
        ptOnB.set(newPt);ptOnA.set(A.m_transA);
        newdist=distancePtVec2(A.m_transB,B,newPt);
        if(newdist<dist)
            { dist=newdist;ptOnB.set(newPt);ptOnA.set(A.m_transB); }
        newdist=distancePtVec2(B.m_transA,A,newPt);
        if(newdist<dist)
            { dist=newdist;ptOnA.set(newPt);ptOnB.set(B.m_transA); }
        newdist=distancePtVec2(B.m_transB,A,newPt);
        if(newdist<dist)
            { dist=newdist;ptOnA.set(newPt);ptOnB.set(B.m_transB); }
        return dist;
    }


    private boolean intersectEdgeEdge(Edge A,Edge B,DirectPosition intersectionPt){
        // //AB will intersect cdescPrime
        // //CD will intersect cdesc
        // gives a vec3d normal to intersection CDESCprime
        DirectPosition intr = null;
        double intr_len2 = 0.0;
        // A positive product means both ends of A lie strictly on one side of B's plane. An end
        // lying on the plane gives zero and still counts as a possible crossing.
        if (dotProduct(A.m_transA,B.m_cross) * dotProduct(A.m_transB,B.m_cross) >0){
            /// points A and B are at the same side of CDESCprime plane
            /// no intersection
            return false;
        }
        // same test for C and D ( in fact, should be unnecessary )
        if (dotProduct(B.m_transA,A.m_cross) * dotProduct(B.m_transB,A.m_cross)>0){
            // no intersection
            return false;
        }

        // The line shared by both planes meets the sphere at two opposite points; intr points to
        // one of them and is not normalized.
        intr=crossProduct(A.m_cross,B.m_cross,intr);
        intr_len2 = intr.getX()*intr.getX()+
                intr.getY()*intr.getY()+
                intr.getZ()*intr.getZ();
        // A near-zero length means the two normals are (almost) parallel. No single crossing can
        // be found, so the endpoint search handles this case.
        if (intr_len2<SPHERICAL_VECTOR_TOO_SMALL) {

            //vectors are too close to be intersecting
            return false;
        }
        // The sum of A's ends points toward the middle of edge A. Flipping intr to that side
        // selects the candidate near A rather than its antipode.
        DirectPosition mid2 = new DirectPosition(
            A.m_transA.getX() + A.m_transB.getX(),
            A.m_transA.getY() + A.m_transB.getY(),
            A.m_transA.getZ() + A.m_transB.getZ());
            
        // restore orientation of vector
        if (dotProduct(mid2,intr)<0 ){
            intr.setX(-intr.getX());
            intr.setY(-intr.getY());
            intr.setZ(-intr.getZ());
        }
        mid2.setX(B.m_transA.getX() + B.m_transB.getX());
        mid2.setY(B.m_transA.getY() + B.m_transB.getY());
        mid2.setZ(B.m_transA.getZ() + B.m_transB.getZ());
        // If B's middle faces away from intr, the crossing lies on the far side from edge B, so
        // the edges do not meet.
        if (dotProduct(mid2,intr)<0) {
            return false;
        }
        intersectionPt.set(intr);
        return true;
    }


    private double dotProduct(
            final DirectPosition a,
            final DirectPosition b){
        return a.getX()*b.getX()+
        a.getY()*b.getY()+
        a.getZ()*b.getZ();
    }
    private DirectPosition crossProduct(
            final DirectPosition A,
            final DirectPosition B,
            DirectPosition result){
        if(result==null){
            result = new DirectPosition();
        }
        result.setX(A.getY()*B.getZ()-A.getZ()*B.getY());
        result.setY(A.getZ()*B.getX()-A.getX()*B.getZ());
        result.setZ(A.getX()*B.getY()-A.getY()*B.getX());
        return result;
    }


    /**
     * Threshold on the squared length of intr, not on its length.
     */
    private static final double SPHERICAL_VECTOR_TOO_SMALL = 1.0E-20;


    /**
     * Two point forms of object are taken as input to this result, so the
     * properly transformed arrays need to be stored.  In both cases, the components
     * of the points might be longitude/latitude values, and in the 3d case they must
     * be remapped.
     */
    protected boolean aIs3D = false;
    protected boolean bIs3D = false;


    /**
     * Returns the point for 'A' in original frame.
     * @return The new Position.
     */
    public DirectPosition getA(){
        // Only a point stored in 3D form is converted back. A point set from x,y is already in the
        // original frame.
        if( aIs3D ){
            return Ops.toLLFrom3D( m_a, null );
        }else{
            return new DirectPosition(m_a);
        }
    }

    /**
     * Returns the point for 'B' in original frame.
     * @return The new Position.
     */
    public DirectPosition getB() {
        if( bIs3D ){
            return Ops.toLLFrom3D( m_b, null );
        }else{
            return new DirectPosition(m_b);
        }
    }
    /**
     * @return if true, this object holds the Geometry as stored in a 3D
     * system.  Points will actually have 3 components.
     */
    public boolean getTransformed(){
        return true;
    }
    /**
     * @return a copy of this object.
     */
    public DistanceResult getCopy(){
        DistanceResult3D copy;

        copy = new DistanceResult3D(m_coordsys);
        copy.m_a.set(m_a);
        copy.m_b.set(m_b);
        // The frame flags must be copied with the points, or getA/getB would misread them.
        copy.aIs3D  = aIs3D;
        copy.bIs3D  = bIs3D;
        copy.m_coordsys = m_coordsys;
        copy.m_dist = m_dist;
        copy.m_dist2= m_dist2;
        return copy;
    }
    public DistanceResult3D(final CoordSys coordsys) {
        super(coordsys);
    }


    /**
     * @param newA point to set as first of two for this result.
     * @param transformed true if the point in stored in a transformed form, else original.
     */
    public void setA(final DirectPosition newA, final boolean transformed){
        m_a.set(newA);
        // Records whether m_a is in 3D form, which getA relies on.
        aIs3D=transformed;
    }
    /**
     * @param newB point to set as the second of two for this result.
     * @param transformed true if the point in stored in a transformed form, else original.
     */
    public void setB(final DirectPosition newB, final boolean transformed){
        m_b.set(newB);
        bIs3D=transformed;
    }
    /**
     * @param x x component for the point to set as first of two for this result.
     * @param y y component for the point to set as first of two for this result.
     */
    public void setA(final double x, final double y){
        m_a.setXY(x,y);
        // x,y are original-frame values, so the 3D flag is cleared.
        aIs3D=false;
    }
    /**
     * @param x x component for the point to set as second of two for this result.
     * @param y y component for the point to set as second of two for this result.
     */
    public void setB(final double x, final double y){
        m_b.setXY(x,y);
        bIs3D=false;
    }


}
