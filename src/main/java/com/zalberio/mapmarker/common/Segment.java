package com.zalberio.mapmarker.common;

import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.ICompressedSegment;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.util.DoublePoint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Internal class that represents a map segment (or polyline). Contains the
 * address information for the ranges on the segment and the segment points.
 * 
 */
public class Segment {

    /**
     * Expanded point list. It stays null until a point is added or the compressed form is
     * expanded. getSegmentPointCount treats null and empty differently.
     */
    private List segmentPoints;
    /**
     * Range lists are created on the first add or getRanges call. Null means no range has been
     * added to that side yet.
     */
    private List leftRanges;
    private List rightRanges;
    private String leftPostCode1;
    private String leftPostCode2;
    private String rightPostCode1;
    private String rightPostCode2;
    private String coordSysInfo;
    private String segmentId;
    private String leftAreaName1;
    private String rightAreaName1;
    private String leftAreaName2;
    private String rightAreaName2;
    private String leftAreaName3;
    private String rightAreaName3;
    private String leftAreaName4;
    private String rightAreaName4;

    /**
     * Stays -1 until setSegmentOffset is called. copy() carries the value over.
     */
    private long segmentOffset = -1L;

    /**
     * Segment Points in compressed form
     */
    private ICompressedSegment compressedPoints;

    /**
     * A GeoInfoRecord can be associated with a segment.
     */
    private GeoInfoRecord geoInfoRecord;

    /**
     * Segment Points for House geocodes in compressed form
     */
    private ICompressedSegment housePointsCompressed;

    /**
     * Points for House points
     */
    private DirectPosition[] housePointCache;

    /**
     * Constant to designate the left side of the segment
     */
    public static final int SEGMENT_SIDE_LEFT = 0;

    /**
     * Constant to designate the right side of the segment
     */
    public static final int SEGMENT_SIDE_RIGHT = 1;

    /**
     * Constructor
     */
    public Segment() {
    }

    /**
     * Constructor that clones an existing Segment.
     * 
     * @param segment
     *            the Segment object to clone.
     */
    public Segment(Segment segment) {
        // Goes through copy(), so a null source leaves a Segment with every field unset and
        // segmentOffset at -1.
        this();
        copy(segment);
    }

    /**
     * Sets the postcode representing the lower address bound on the left side
     * of the segment.
     * 
     * @param leftPostCode1
     *            the postcode for the lower bound.
     */
    public void setLeftPostCode1(String leftPostCode1) {
        this.leftPostCode1 = leftPostCode1;
    }

    public String getLeftPostCode1() {
        return this.leftPostCode1;
    }

    public void setLeftPostCode2(String leftPostCode2) {
        this.leftPostCode2 = leftPostCode2;
    }

    public String getLeftPostCode2() {
        return this.leftPostCode2;
    }

    public void setRightPostCode1(String rightPostCode1) {
        this.rightPostCode1 = rightPostCode1;
    }

    public String getRightPostCode1() {
        return this.rightPostCode1;
    }

    public void setRightPostCode2(String rightPostCode2) {
        this.rightPostCode2 = rightPostCode2;
    }

    public String getRightPostCode2() {
        return this.rightPostCode2;
    }

    public void setCoordSysInfo(String coordSysInfo) {
        this.coordSysInfo = coordSysInfo;
    }

    public String getCoordSysInfo() {
        return this.coordSysInfo;
    }

    public void setLeftAreaName1(String leftAreaName1) {
        this.leftAreaName1 = leftAreaName1;
    }

    public String getLeftAreaName1() {
        return this.leftAreaName1;
    }

    public void setRightAreaName1(String rightAreaName1) {
        this.rightAreaName1 = rightAreaName1;
    }

    public String getRightAreaName1() {
        return this.rightAreaName1;
    }

    public void setLeftAreaName2(String leftAreaName2) {
        this.leftAreaName2 = leftAreaName2;
    }

    public String getLeftAreaName2() {
        return this.leftAreaName2;
    }

    public void setRightAreaName2(String rightAreaName2) {
        this.rightAreaName2 = rightAreaName2;
    }

    public String getRightAreaName2() {
        return this.rightAreaName2;
    }

    public void setLeftAreaName3(String leftAreaName3) {
        this.leftAreaName3 = leftAreaName3;
    }

    public String getLeftAreaName3() {
        return this.leftAreaName3;
    }

    public void setRightAreaName3(String rightAreaName3) {
        this.rightAreaName3 = rightAreaName3;
    }

    public String getRightAreaName3() {
        return this.rightAreaName3;
    }

    public void setLeftAreaName4(String leftAreaName4) {
        this.leftAreaName4 = leftAreaName4;
    }

    public String getLeftAreaName4() {
        return this.leftAreaName4;
    }

    public void setRightAreaName4(String rightAreaName4) {
        this.rightAreaName4 = rightAreaName4;
    }

    public String getRightAreaName4() {
        return this.rightAreaName4;
    }

    public void setGeoInfoRecord(GeoInfoRecord geoInfoRecord) {
        this.geoInfoRecord = geoInfoRecord;
    }

    public GeoInfoRecord getGeoInfoRecord() {
        return this.geoInfoRecord;
    }

    /**
     * Returns null when no GeoInfoRecord is set. Otherwise it reads the record's third alternate
     * area name.
     */
    public String getLeftAltAreaName() {
        String altName = null;
        if (geoInfoRecord != null) {
            altName = geoInfoRecord.getAltAreaName3();
        }
        return altName;
    }

    public String getRightAltAreaName() {
        String altName = null;
        if (geoInfoRecord != null) {
            altName = geoInfoRecord.getAltAreaName3();
        }
        return altName;
    }

    /**
     * Adds the <code>range</code> for the specified <code>side</code> of the
     * segment.
     * 
     * @param range
     *            the Range object to add to the Segment.
     * @param side
     *            the side of the segment to which the range applies. Valid side
     *            values are SEGMENT_SIDE_LEFT and SEGMENT_SIDE_RIGHT.
     */
    public void addRange(Range range, int side) {
        // A side other than the two constants matches no case, so the range is dropped without
        // error.
        switch (side) {
        case SEGMENT_SIDE_LEFT:
            if (leftRanges == null) {
                leftRanges = new ArrayList();
            }
            leftRanges.add(range);
            break;
        case SEGMENT_SIDE_RIGHT:
            if (rightRanges == null) {
                rightRanges = new ArrayList();
            }
            rightRanges.add(range);
            break;
        }
    }

    /**
     * Adds a new range description to the ranges for the specified
     * <code>side</code> of the segment.
     * 
     * @param lowerBound
     *            the lower bound of the range.
     * @param upperbound
     *            the upper bound of the range.
     * @param side
     *            the side of the segment to which the range applies. Valid side
     *            values are SEGMENT_SIDE_LEFT and SEGMENT_SIDE_RIGHT.
     */
    public void addRange(String lowerBound, String upperbound, int side) {
        // Uses odd/even 0 and direction 2. The five-argument overload lets callers choose both
        // values.
        Range range = makeRange(lowerBound, upperbound);
        range.setOddEven(0);
        range.setRangeDirection(2);
        addRange(range, side);
    }

    public void addRange(String lowerBound, String upperBound, int side,
            int direction, int oddEven) {
        Range range = makeRange(lowerBound, upperBound);
        // Setting direction and odd/even after the add still takes effect, because the list holds
        // this same Range object.
        addRange(range, side);
        range.setRangeDirection(direction);
        range.setOddEven(oddEven);
    }

    /**
     * Returns 0 for an unknown side or a side with no ranges, and does not create the list.
     */
    public int getRangeCount(int side) {
        switch (side) {
        case SEGMENT_SIDE_LEFT:
            if (leftRanges == null) {
                return 0;
            }
            return leftRanges.size();
        case SEGMENT_SIDE_RIGHT:
            if (rightRanges == null) {
                return 0;
            }
            return rightRanges.size();
        default:
            return 0;
        }
    }

    /**
     * Returns the range at <code>index</code> of <code>side</code> of the
     * segment.
     * 
     * @param index
     *            the index of the Range object to return.
     * @param side
     *            the side of the segment to which the range applies. Valid side
     *            values are SEGMENT_SIDE_LEFT and SEGMENT_SIDE_RIGHT.
     * @return returns the range or null if that side has no ranges.
     * 
     */
    public Range getRangeAt(int index, int side) {
        // An empty side yields null. On a non-empty side, an index outside 0..size-1 throws
        // IndexOutOfBoundsException from the list.
        switch (side) {
        case SEGMENT_SIDE_LEFT:
            if (leftRanges == null || leftRanges.size() == 0) {
                return null;
            }
            return (Range) leftRanges.get(index);
        case SEGMENT_SIDE_RIGHT:
            if (rightRanges == null || rightRanges.size() == 0) {
                return null;
            }
            return (Range) rightRanges.get(index);
        default:
            return null;
        }
    }

    /**
     * Returns a list of all ranges on <code>side</code> of the segment.
     * 
     * @param side
     *            the side of the segment to which the range applies. Valid side
     *            values are SEGMENT_SIDE_LEFT and SEGMENT_SIDE_RIGHT.
     * @return the list of Range objects for the specified side.
     */
    public List getRanges(int side) {
        // Returns the live list, so a caller's changes alter this segment. The list is created
        // empty on first access. An unknown side returns null.
        switch (side) {
        case SEGMENT_SIDE_LEFT:
            if (leftRanges == null) {
                leftRanges = new ArrayList();
            }
            return leftRanges;
        case SEGMENT_SIDE_RIGHT:
            if (rightRanges == null) {
                rightRanges = new ArrayList();
            }
            return rightRanges;
        default:
            return null;
        }
    }

    /**
     * Adds a segment point to the list of points describing the segment.
     * 
     * @param point
     *            the Point to be added to the list.
     */
    public void addSegmentPoint(DoublePoint point) {
        if (segmentPoints == null) {
            segmentPoints = new ArrayList();
        }
        segmentPoints.add(point);
    }

    /**
     * Adds a new Point represented by the specified <code>x</code> and
     * <code>y</code> values to the list of points describing the segment.
     * 
     * @param x
     *            the X value of the Point to be added to the list.
     * @param y
     *            the Y value of the Point to be added to the list.
     */
    public void addSegmentPoint(double x, double y) {
        if (segmentPoints == null) {
            segmentPoints = new ArrayList();
        }
        DoublePoint point = new DoublePoint(x, y);
        segmentPoints.add(point);
    }

    /**
     * Returns the total number of segment points describing the segment.
     */
    public int getSegmentPointCount() {
        // Before expansion the count comes from the compressed form, so counting never forces
        // decompression. Once the list exists, its size is used and the compressed form is no
        // longer consulted, even if the points were added by hand.
        if (segmentPoints == null) {
            if (compressedPoints != null) {
                return compressedPoints.getNumberPoints();
            } else {
                return 0;
            }
        }
        return segmentPoints.size();
    }

    /**
     * Sets the segment points in compressed form
     * 
     * @param compact
     */
    public void setPointsAsCompressed(ICompressedSegment compact) {
        // Does not clear an already built point list. getSegmentPoints and getSegmentPointAt keep
        // returning that list.
        compressedPoints = compact;
    }

    /**
     * Returns the segment point at the specified <code>index</code> position in
     * the list of segment points.
     * 
     * @param index
     *            the index where the segment point resides in the list.
     */
    public DirectPosition getSegmentPointAt(int index) {
        // The list is created before expanding. With no compressed form, the empty list then marks
        // expansion as done, so it is not retried on every call.
        if (segmentPoints == null) {
            segmentPoints = new ArrayList();
            buildSegmentPointsFromCompressed();
        }
        DoublePoint point = (DoublePoint) segmentPoints.get(index);
        return new DirectPosition(point.x, point.y);
    }

    protected void buildSegmentPointsFromCompressed() {
        ICompressedSegment compressed = getSegmentPointsAsCompressed();
        if (compressed == null) {
            return;
        }
        // Points are appended to whatever the list already holds. Both callers run this only on a
        // freshly created empty list.
        DirectPosition[] points = compressed.convert();
        for (int i = 0; i < points.length; i++) {
            addSegmentPoint(new DoublePoint(points[i].getX(), points[i].getY()));
        }
    }

    /**
     * Returns a list of segment points that describe this segment.
     */
    public List getSegmentPoints() {
        // Expands lazily, as getSegmentPointAt does. The returned list is live, not a snapshot.
        if (segmentPoints == null) {
            segmentPoints = new ArrayList();
            buildSegmentPointsFromCompressed();
        }
        return segmentPoints;
    }

    /**
     * Returns the segment points that describe this segment in compressed
     * form.
     */
    public ICompressedSegment getSegmentPointsAsCompressed() {
        return compressedPoints;
    }

    public long getSegmentOffset() {
        return this.segmentOffset;
    }

    public void setSegmentOffset(long segmentOffset) {
        this.segmentOffset = segmentOffset;
    }

    /**
     * Copies the information from <code>segment</code> into the current
     * Segment.
     * 
     * @param segment
     *            the Segment object to be copied.
     */
    public void copy(Segment segment) {
        if (segment != null) {
            this.setCoordSysInfo(segment.getCoordSysInfo());
            this.setSegmentId(segment.getSegmentId());
            this.setLeftPostCode1(segment.getLeftPostCode1());
            this.setLeftPostCode2(segment.getLeftPostCode2());
            this.setRightPostCode1(segment.getRightPostCode1());
            this.setRightPostCode2(segment.getRightPostCode2());
            this.setLeftAreaName1(segment.getLeftAreaName1());
            this.setRightAreaName1(segment.getRightAreaName1());
            this.setLeftAreaName2(segment.getLeftAreaName2());
            this.setRightAreaName2(segment.getRightAreaName2());
            this.setLeftAreaName3(segment.getLeftAreaName3());
            this.setRightAreaName3(segment.getRightAreaName3());
            this.setLeftAreaName4(segment.getLeftAreaName4());
            this.setRightAreaName4(segment.getRightAreaName4());
            this.setCoordSysInfo(segment.getCoordSysInfo());
            // The compressed form is shared by reference, not duplicated. The expanded list is
            // copied only when the source has no compressed form. Otherwise this segment's
            // existing list is left as it was.
            this.compressedPoints = segment.getSegmentPointsAsCompressed();
            if (this.compressedPoints == null) {
                this.segmentPoints = new ArrayList();

                // getSegmentPoints may expand the source's points. Each point is copied, so the
                // two segments never share DoublePoint objects.
                if (segment.getSegmentPointCount() > 0) {
                    Iterator iter = segment.getSegmentPoints().iterator();
                    while (iter.hasNext()) {
                        DoublePoint nextPoint = (DoublePoint) iter.next();
                        this.addSegmentPoint(new DoublePoint(nextPoint));
                    }
                }
            }
            // Existing ranges are discarded. Each source range is then duplicated through
            // makeRange, so a subclass override decides the copy's Range type.
            this.leftRanges = new ArrayList();
            if (segment.getRangeCount(SEGMENT_SIDE_LEFT) > 0) {
                List lr = segment.getRanges(SEGMENT_SIDE_LEFT);
                Iterator iter = lr.iterator();
                while (iter.hasNext()) {
                    Range nextLRange = (Range) iter.next();
                    addRange(makeRange(nextLRange), SEGMENT_SIDE_LEFT);
                }
            }
            rightRanges = new ArrayList();
            if (segment.getRangeCount(SEGMENT_SIDE_RIGHT) > 0) {
                List rr = segment.getRanges(SEGMENT_SIDE_RIGHT);
                Iterator iter = rr.iterator();
                while (iter.hasNext()) {
                    Range nextRRange = (Range) iter.next();
                    addRange(makeRange(nextRRange), SEGMENT_SIDE_RIGHT);
                }
            }

            // Read straight from the source's fields. The GeoInfoRecord is shared, not duplicated.
            // House points are not carried over.
            this.segmentOffset = segment.segmentOffset;
            this.geoInfoRecord = segment.geoInfoRecord;

        }

    }

    /**
     * Returns the internal content as a string value
     */
    public String toString() {
        String lineSeparator = java.lang.System.getProperty("line.separator");
        StringBuffer sb = new StringBuffer("Segment Object");
        sb.append(lineSeparator);

        sb.append("leftPostCode1: " + getLeftPostCode1());
        sb.append(lineSeparator);

        sb.append("leftPostCode2: " + getLeftPostCode2());
        sb.append(lineSeparator);

        sb.append("leftAreaName1: " + getLeftAreaName1());
        sb.append(lineSeparator);

        sb.append("leftAreaName2: " + getLeftAreaName2());
        sb.append(lineSeparator);

        sb.append("leftAreaName3: " + getLeftAreaName3());
        sb.append(lineSeparator);

        sb.append("leftAreaName4: " + getLeftAreaName4());
        sb.append(lineSeparator);

        sb.append("rightPostCode1: " + getRightPostCode1());
        sb.append(lineSeparator);

        sb.append("rightPostCode2: " + getRightPostCode2());
        sb.append(lineSeparator);

        sb.append("rightAreaName1: " + getRightAreaName1());
        sb.append(lineSeparator);

        sb.append("rightAreaName2: " + getRightAreaName2());
        sb.append(lineSeparator);

        sb.append("rightAreaName3: " + getRightAreaName3());
        sb.append(lineSeparator);

        sb.append("rightAreaName4: " + getRightAreaName4());
        if (geoInfoRecord != null) {
            sb.append(lineSeparator);
            sb.append(geoInfoRecord.toString());
        }
        sb.append(lineSeparator);

        sb.append("coordSysInfo: " + getCoordSysInfo());
        sb.append(lineSeparator);

        sb.append("SEGMENT POINTS: ");
        DirectPosition nextPoint;
        // getSegmentPointAt expands compressed points, so printing a segment builds and keeps the
        // point list as a side effect.
        for (int i = 0; i < getSegmentPointCount(); i++) {
            nextPoint = getSegmentPointAt(i);
            sb.append(lineSeparator);
            sb.append(nextPoint.getX() + "," + nextPoint.getY());
        }
        sb.append(lineSeparator);

        if (leftRanges != null) {
            sb.append("Left Ranges:");
            sb.append(lineSeparator);
            List lr = leftRanges;
            Range nextLRange;
            for (int i = 0; i < lr.size(); i++) {
                nextLRange = (Range) lr.get(i);
                sb.append(nextLRange.toString());
            }
            sb.append(lineSeparator);

        }

        if (rightRanges != null) {
            sb.append("Right Ranges:");
            sb.append(lineSeparator);
            List rr = rightRanges;
            Range nextRRange;
            for (int i = 0; i < rr.size(); i++) {
                nextRRange = (Range) rr.get(i);
                sb.append(nextRRange.toString());
            }
        }

        return sb.toString();
    }

    /**
     * Add a list of house points to this segment and mark as a house segment
     * 
     * @param points
     */
    public void setHousePoints(ICompressedSegment points) {
        housePointsCompressed = points;
    }

    /**
     * is a house segment
     * 
     * @return true if house points have been set
     */
    public boolean isHouseSegment() {
        return (housePointsCompressed != null);
    }

    public DirectPosition getHousePoint(int index) {
        if (!isHouseSegment()) {
            return null;
        }
        // Decompressed on first access and cached; later calls reuse the array. An index outside
        // the array throws ArrayIndexOutOfBoundsException.
        if (housePointCache == null) {
            housePointCache = housePointsCompressed.convert();
        }
        return housePointCache[index];
    }

    /**
     * Make a new range. This may be overridden.
     */
    protected Range makeRange(Range r) {
        // copy() duplicates ranges through this method, so an override also controls what copies
        // contain.
        return new Range(r);
    }

    /**
     * Make a new range. This may be overridden.
     */
    protected Range makeRange(String lowerBound, String UpperBound) {
        return new Range(lowerBound, UpperBound);
    }


    /**
     * @return the identifier of the segment in its source data, or null
     */
    public String getSegmentId() {
        return segmentId;
    }

    public void setSegmentId(String segmentId) {
        this.segmentId = segmentId;
    }
}
