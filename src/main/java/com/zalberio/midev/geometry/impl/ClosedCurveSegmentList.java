package com.zalberio.midev.geometry.impl;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.GeometryNotContiguousRuntimeException;

import java.util.Iterator;
import java.util.List;

/**
 * This is an implementation of CurveSegmentList that will only work if the contained {@link CurveSegment}s are contiguous and start and end to
 * form a closed geometry.
 */
class ClosedCurveSegmentList extends CurveSegmentList {

    ClosedCurveSegmentList(CurveSegment cs) throws GeometryNotContiguousRuntimeException {
        super(cs);
        // The list is first built and checked for contiguity by the superclass, then it is
        // rejected if its last position does not return to the first.
        if(!isClosed()){
            throw new GeometryNotContiguousRuntimeException("GeoEx_CurveSegNotClosed", cs.getStartPosition(), cs.getEndPosition());
        }
    }

    ClosedCurveSegmentList(List<CurveSegment> curveSegments) throws GeometryNotContiguousRuntimeException {
        super(curveSegments);
        if(!isClosed()){
            throw new GeometryNotContiguousRuntimeException("GeoEx_CurveSegListNotClosed", getStartPosition(), getEndPosition());
        }
    }

    /**
     * This constructor skips the closure check. It is only used by the copy and reverse methods,
     * whose source list is already closed.
     */
    private ClosedCurveSegmentList(int size){
        super(size);
    }

    @Override
    public boolean contains(DirectPosition dp) {
        return super.contains(dp);
    }

    /**
     * Returns a deep copy of the ClosedCurveSegmentList
     * @return the copy of the structure.
     */
    @Override
    public ClosedCurveSegmentList getCopy(){
        // The segments are re-added into a new instance so that the result keeps the closed type.
        // The size argument only presizes the list.
        ClosedCurveSegmentList ccsl = new ClosedCurveSegmentList(size());
        Iterator<CurveSegment> iter = super.getCopy().iterator();
        while(iter.hasNext()){
            ccsl.addCurveSegment(iter.next());
        }
        return ccsl;
    }

    /**
     * Returns a deep copy of the ClosedCurveSegmentList using the provided CoordSys
     * @param newCoordSys the coordinate system of the copied structure
     * @return the copy of the list
     */
    @Override
    public ClosedCurveSegmentList getCopy(CoordSys newCoordSys) {
        ClosedCurveSegmentList ccsl = new ClosedCurveSegmentList(size());
        Iterator<CurveSegment> iter = super.getCopy(newCoordSys).iterator();
        while(iter.hasNext()){
            ccsl.addCurveSegment(iter.next());
        }
        return ccsl;
    }

    @Override
    public ClosedCurveSegmentList reverse() {
        // Reversing a closed list leaves it closed, so no check is repeated.
        ClosedCurveSegmentList ccsl = new ClosedCurveSegmentList(size());
        Iterator<CurveSegment> iter = super.reverse().iterator();
        while(iter.hasNext()){
            ccsl.addCurveSegment(iter.next());
        }
        return ccsl;
    }
}
