/*
 * Delegates to the records' own compareTo, so sorting with this comparator matches sorting the
 * records directly.
 */
package com.zalberio.mapmarker.common.dp.binary;

import java.util.Comparator;

/**
 * Orders MMJGeo2SacRecords by base, then by sac.
 */
public class MMJGeo2SacRecordComparator implements Comparator
{
    public int compare(Object o1, Object o2)
    {
        MMJGeo2SacRecord left = (MMJGeo2SacRecord) o1;
        MMJGeo2SacRecord right = (MMJGeo2SacRecord) o2;
        return left.compareTo(right);
    }
}
