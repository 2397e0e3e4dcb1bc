/*
 * Decides whether two segment records carry the same area names and postal codes, comparing the
 * six left-side fields and then the six right-side fields pair by pair and stopping at the first
 * difference. Sides are compared as they stand, so a segment whose left and right values are
 * swapped relative to the other will generally not match.
 */
package com.zalberio.mapmarker.common.dp.binary;

/**
 * Compares two segments for areas. If all areas match segments compare
 */
public class MMJSegmentComparer
{
    // house numbers have to be compared later.

    public boolean segmentsCompare(MMJSegmentRecord left, MMJSegmentRecord right)
    {
        if (!stringsMatch(left.getLeftAreaName1(), right.getLeftAreaName1()))
            return false;
        if (!stringsMatch(left.getLeftAreaName2(), right.getLeftAreaName2()))
            return false;
        if (!stringsMatch(left.getLeftAreaName3(), right.getLeftAreaName3()))
            return false;
        if (!stringsMatch(left.getLeftAreaName4(), right.getLeftAreaName4()))
            return false;
        if (!stringsMatch(left.getLeftPostalCode1(), right.getLeftPostalCode1()))
            return false;
        if (!stringsMatch(left.getLeftPostalCode2(), right.getLeftPostalCode2()))
            return false;
        if (!stringsMatch(left.getRightAreaName1(), right.getRightAreaName1()))
            return false;
        if (!stringsMatch(left.getRightAreaName2(), right.getRightAreaName2()))
            return false;
        if (!stringsMatch(left.getRightAreaName3(), right.getRightAreaName3()))
            return false;
        if (!stringsMatch(left.getRightAreaName4(), right.getRightAreaName4()))
            return false;
        if (!stringsMatch(left.getRightPostalCode1(), right.getRightPostalCode1()))
            return false;
        if (!stringsMatch(left.getRightPostalCode2(), right.getRightPostalCode2()))
            return false;
        return true;
    }


    /**
     * Two nulls count as a match and one null against a value does not; otherwise String.equals
     * decides, so "Main" and "main" differ.
     */
    private boolean stringsMatch(String s1, String s2)
    {
        if ((s1 == null) && (s2 == null))
            return true;
        if ((s1 == null) || (s2 == null))
            return false;
        else
            return s1.equals(s2);
    }
}
