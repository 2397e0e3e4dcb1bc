/*
 * Holds one road segment: up to four area names and two postal codes per side, a polyline of
 * points, a list of address ranges, and flags for sorted ranges and house point segments. Callers
 * fill it through setters, addPoint and addRange; copy builds one record from another, reverse
 * swaps sides and flips point order, and getIntersectionCase classifies how two segments' end
 * points meet. For a house point segment the geometry lives on each range's point instead of the
 * points list, and getPointHouseGeometry collects it. The sorted flag starts true and is cleared
 * when the first range is added.
 */
package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.util.DoublePoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * MMJSegmentRecord
 * This class represents a segment record of the .mmj file
 */
public class MMJSegmentRecord extends 
    AbstractMMJAlternateDataRecord
{
    /**
     * Result codes of getIntersectionCase, one for each pair of end points that can coincide, plus
     * one for none.
     */
    public final static int NO_INTERSECTION = 0;
    public final static int COLINEAR = 1;
    public final static int REVERSE_COLINEAR = 2;
    public final static int CONVERGENT = 3;
    public final static int DIVERGENT = 4;

    private String leftPostalCode1 = null;
    private String rightPostalCode1 = null;
    private String leftPostalCode2 = null;
    private String rightPostalCode2 = null;
    private String leftAreaName1 = null;
    private String rightAreaName1 = null;
    private String leftAreaName2 = null;
    private String rightAreaName2 = null;
    private String leftAreaName3 = null;
    private String rightAreaName3 = null;
    private String leftAreaName4 = null;
    private String rightAreaName4 = null;
    /**
     * Both lists stay null until their first add, so getPoints and getRanges return null, not an
     * empty list, on a fresh record.
     */
    private ArrayList points = null;
    private ArrayList ranges = null;
    /**
     * Only the first addRange clears this, so ranges added after setRangesSorted leave it true.
     */
    private boolean rangesAreSorted = true;
    private boolean pointHouseSegment = false;
    /** The segment's id in the source data, or null when it has none. */
    private String id = null;

    public void setId(String segmentId)
    {
        id = segmentId;
    }
    public String getId()
    {
        return id;
    }

    public void setLeftPostalCode1(String code)
    {
        leftPostalCode1 = code;
    }
    public String getLeftPostalCode1()
    {
        return leftPostalCode1;
    }
    public void setRightPostalCode1(String code)
    {
        rightPostalCode1 = code;
    }
    public String getRightPostalCode1()
    {
        return rightPostalCode1;
    }
    public void setLeftPostalCode2(String code)
    {
        leftPostalCode2 = code;
    }
    public String getLeftPostalCode2()
    {
        return leftPostalCode2;
    }
    public void setRightPostalCode2(String code)
    {
        rightPostalCode2 = code;
    }
    public String getRightPostalCode2()
    {
        return rightPostalCode2;
    }

    public void setLeftAreaName1(String area)
    {
        leftAreaName1 = area;
    }
    public String getLeftAreaName1()
    {
        return leftAreaName1;
    }
    public void setRightAreaName1(String area)
    {
        rightAreaName1 = area;
    }
    public String getRightAreaName1()
    {
        return rightAreaName1;
    }
    public void setLeftAreaName2(String area)
    {
        leftAreaName2 = area;
    }
    public String getLeftAreaName2()
    {
        return leftAreaName2;
    }
    public void setRightAreaName2(String area)
    {
        rightAreaName2 = area;
    }
    public String getRightAreaName2()
    {
        return rightAreaName2;
    }
    public void setLeftAreaName3(String area)
    {
        leftAreaName3 = area;
    }
    public String getLeftAreaName3()
    {
        return leftAreaName3;
    }
    public void setRightAreaName3(String area)
    {
        rightAreaName3 = area;
    }
    public String getRightAreaName3()
    {
        return rightAreaName3;
    }
    public void setLeftAreaName4(String area)
    {
        leftAreaName4 = area;
    }
    public String getLeftAreaName4()
    {
        return leftAreaName4;
    }
    public void setRightAreaName4(String area)
    {
        rightAreaName4 = area;
    }
    public String getRightAreaName4()
    {
        return rightAreaName4;
    }
    public void addPoint(DoublePoint point)
    {
        if (points == null)
        {
            points = new ArrayList();
        }
        points.add(point);
    }
    public List getPoints()
    {
        return points;
    }

    /**
     * add a new range to the address range list.
     * if right away the ranges were set to sorted -- the sort flag will be reset.
     * @param range an MMJRangeRecord to add to the ranges list
     */
    public void addRange(MMJRangeRecord range)
    {
        if (ranges == null)
        {
            ranges = new ArrayList();
            rangesAreSorted = false;
        }
        ranges.add(range);
    }

    public List getRanges()
    {
        return ranges;
    }

    /**
     * For each range the lower end is taken, fromHouse when ascending and toHouse when descending,
     * and the smallest by compareTo is kept, the earlier one on ties. Ranges 10 to 2 and 4 to 8
     * give candidates 2 and 4, so 2 is returned. With no ranges added the list is null and the
     * loop throws NullPointerException.
     */
    public ParsedNumber getLowestHouse()
    {
        ParsedNumber lowHouse = null;
        ParsedNumber curHouse = null;
        for (MMJRangeRecord r : (ArrayList<MMJRangeRecord>) ranges)
        {
            if (r.isAscending())
                curHouse = new ParsedNumber(r.getFromHouse());
            else
                curHouse = new ParsedNumber(r.getToHouse());
            if (lowHouse == null)
                lowHouse = curHouse;
            else
                if (lowHouse.compareTo(curHouse) > 0)
                    lowHouse = curHouse;
        }
        return lowHouse;
    }
    /**
     * Have the ranges for this segment been sorted
     * @return true if the range list has been sorted.
     */
    public boolean rangesSorted()
    {
        return rangesAreSorted;
    }

    /**
     * set the ranges sorted flag.
     */
    public void setRangesSorted()
    {
        rangesAreSorted = true;
    }

    public MMJSegmentRecord()
    {
        leftPostalCode1 = null;
        rightPostalCode1 = null;
        leftPostalCode2 = null;
        rightPostalCode2 = null;
        leftAreaName1 = null;
        rightAreaName1 = null;
        leftAreaName2 = null;
        rightAreaName2 = null;
        leftAreaName3 = null;
        rightAreaName3 = null;
        leftAreaName4 = null;
        rightAreaName4 = null;
        points = null;
        ranges = null;
        rangesAreSorted = true;
        pointHouseSegment = false;        
    }


    public MMJSegmentRecord(MMJSegmentRecord rec)
    {
        this();
        copy(rec);
    }

    /**
     * Copies the passed in record to this.
     * @param rec a MMJSegmentRecord to copy
     */
    protected void copy(MMJSegmentRecord rec)
    {
        // A null rec leaves this record as constructed, and the superclass copy is skipped too.
        if(rec==null)
            return;
        setLeftAreaName1(rec.getLeftAreaName1());
        setLeftAreaName2(rec.getLeftAreaName2());
        setLeftAreaName3(rec.getLeftAreaName3());
        setLeftAreaName4(rec.getLeftAreaName4());
        setLeftPostalCode1(rec.getLeftPostalCode1());
        setLeftPostalCode2(rec.getLeftPostalCode2());

        setRightAreaName1(rec.getRightAreaName1());
        setRightAreaName2(rec.getRightAreaName2());
        setRightAreaName3(rec.getRightAreaName3());
        setRightAreaName4(rec.getRightAreaName4());
        setRightPostalCode1(rec.getRightPostalCode1());
        setRightPostalCode2(rec.getRightPostalCode2());

        // When rec has no ranges this is the only step that carries its flag over, and a clear
        // flag is not copied then, so this record keeps its own value.
        if (rec.rangesAreSorted)
        {
            setRangesSorted();
        }
        
        // adds ranges
        if (rec.ranges != null)
        {
            // The new list holds the same range objects as rec, so changing a range through either
            // record shows in both; points below are shared the same way.
            for (int i = 0; i < rec.ranges.size(); i++)
                addRange((MMJRangeRecord)rec.ranges.get(i));
            // The first addRange above clears the flag, so it is set back to rec's value here.
            rangesAreSorted = rec.rangesAreSorted;
        }
        // Adds points.
        if (rec.points != null)
        {
            for (int i = 0; i < rec.points.size(); i++)
                addPoint((DoublePoint)rec.points.get(i));
        }
        // Assigned directly rather than through setIsPointHouseSegment, which would also discard
        // the points just copied.
        pointHouseSegment = rec.pointHouseSegment;
        
        super.copy(rec);
    }

    /**
     * Determine the type of intersection with the passed segment
     * @param segment MMJSegmentRecord to test intersection with
     * @return integer value representing the type of intersection
     */
    public int getIntersectionCase(MMJSegmentRecord segment)
    {
        // Only the first and last points are used, so the shape in between is ignored. Both
        // segments need at least one point: a null list or an empty one throws here or at index 0.
        Object [] p1 = getPoints().toArray();
        Object [] p2 = segment.getPoints().toArray();

        DoublePoint thisStart = (DoublePoint)p1[0];
        DoublePoint thisEnd = (DoublePoint)p1[p1.length-1];
        DoublePoint segStart = (DoublePoint)p2[0];
        DoublePoint segEnd = (DoublePoint)p2[p2.length-1];

        // Matching uses DoublePoint.equals, and the checks run in this order with the first match
        // winning. For this segment A to B: other A to C gives DIVERGENT, C to A gives
        // REVERSE_COLINEAR, B to C gives COLINEAR, C to B gives CONVERGENT.
        if(thisStart.equals(segStart))
        {
            return DIVERGENT;
        }
        else if(thisStart.equals(segEnd))
        {
            return REVERSE_COLINEAR;
        }
        else if(thisEnd.equals(segStart))
        {
            return COLINEAR;
        }
        else if(thisEnd.equals(segEnd))
        {
            return CONVERGENT;
        }
        else
        {
            return NO_INTERSECTION;
        }
    }

    /**
     * reverse all of the areaValues, postal codes and the segments points
     */
    public void reverse()
    {
        // Every left and right pair is swapped, but the ranges are not touched, including their
        // side flag and house numbers.
        String temp = null;

        temp = leftAreaName1;
        leftAreaName1 = rightAreaName1;
        rightAreaName1 = temp;

        temp = leftAreaName2;
        leftAreaName2 = rightAreaName2;
        rightAreaName2 = temp;

        temp = leftAreaName3;
        leftAreaName3 = rightAreaName3;
        rightAreaName3 = temp;

        temp = leftAreaName4;
        leftAreaName4 = rightAreaName4;
        rightAreaName4 = temp;

        temp = leftPostalCode1;
        leftPostalCode1 = rightPostalCode1;
        rightPostalCode1 = temp;

        temp = leftPostalCode2;
        leftPostalCode2 = rightPostalCode2;
        rightPostalCode2 = temp;

        // A house point segment has no points list, so only the side swap takes effect.
        if (points != null)
            Collections.reverse(points);
    }

    public String toString()
    {
        return "MMJSegmentRecord: \n"+
        "\tLeftPostCode1: "+leftPostalCode1+"\n"+
"\tLeftPostCode2: "+leftPostalCode2+"\n"+
"\tLeftAreaName1: "+leftAreaName1+"\n"+
"\tLeftAreaName2: "+leftAreaName2+"\n"+
"\tLeftAreaName3: "+leftAreaName3+"\n"+
"\tLeftAreaName4: "+leftAreaName4+"\n"+

"\tRitghtPostCode1: "+rightPostalCode1+"\n"+
"\tRightPostCode2: "+rightPostalCode2+"\n"+
"\tRightAreaName1: "+rightAreaName1+"\n"+
"\tRightAreaName2: "+rightAreaName2+"\n"+
"\tRightAreaName3: "+rightAreaName3+"\n"+
"\tRightAreaName4: "+rightAreaName4;

    }

    /**
     * Flag the segment record as being a <B>House Point segment</B>.
     * The DoublePoint is stored on the MMJRangeRecord
     */
    public void setIsPointHouseSegment()
    {
        // After this getPoints returns null and the geometry has to come from
        // getPointHouseGeometry; a later addPoint would start a new list.
        this.pointHouseSegment = true;
        this.points = null;
    }

    /**
     * This method tests whether the flag is set.
     * @return true if it is a <B>House Point segment</B>, false if it isn't
     */
    public boolean isPointHouseSegment()
    {
        return this.pointHouseSegment;
    }

    public List getPointHouseGeometry()
    {
        // Returns null when there are no ranges, or when there is more than one and they are not
        // marked sorted; a single range is accepted whatever the flag says. An empty list with the
        // flag set returns null with no log entry.
        if (ranges == null || ranges.isEmpty() || (!rangesAreSorted && ranges.size() != 1))
        {
            if (ranges == null)
                DataCreationLogger.getLogger().logInternalError("\tranges are null.");
            else if (!rangesAreSorted)
                DataCreationLogger.getLogger().logInternalError("\tranges not sorted.");
            return null;
        }
        // One point per range in list order, including null for any range whose point was never
        // set.
        List pointGeometry = new LinkedList();
        MMJRangeRecord rr;
        for (Iterator i = ranges.iterator(); i.hasNext(); )
        {
            rr = (MMJRangeRecord)i.next();
            pointGeometry.add(rr.getPoint());
        }
        return pointGeometry;
    }
}
